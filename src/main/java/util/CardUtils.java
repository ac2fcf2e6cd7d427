/*
 * Writes tagged fields into an Android Parcel and packs ints as big-endian bytes. Each field
 * starts with an int header holding its size in the high 16 bits and its id in the low 16.
 * beginField writes the marker header and a zero placeholder and returns the position after them.
 * The caller then writes the body, and finishObject goes back and stores the body's length. The
 * write helpers all follow that begin, write, finish order and write nothing for null.
 */
package util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class CardUtils {
    // Marks a header whose size does not fit in 16 bits and follows as its own int.
    public static final int VARIABLE_SIZE = 0xFFFF;

    // Big-endian, as EventBuffer frames ints on the network.
    public static byte[] toBytes(int value) {
        return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static int toInt(int offset, byte[] bytes) {
        // Each byte is masked with 0xFF so a negative byte does not sign-extend over the others:
        // {0, 0, 1, 0x80} gives 256 + 128 = 384.
        return (bytes[offset] & 0xFF) << 24 | (bytes[offset + 1] & 0xFF) << 16
                | (bytes[offset + 2] & 0xFF) << 8 | (bytes[offset + 3] & 0xFF);
    }

    // The returned position is handed to finishObject once the fields are written.
    public static int beginObject(Parcel parcel, int id) {
        return beginField(parcel, id);
    }

    public static void writeHeader(Parcel parcel, int id, int size) {
        if (size < VARIABLE_SIZE) {
            // Size 12 with id 3 packs to 0x000C0003; the id must fit in 16 bits or it spills into
            // the size bits.
            parcel.writeInt(size << 16 | id);
        } else {
            parcel.writeInt(VARIABLE_SIZE << 16 | id);
            parcel.writeInt(size);
        }
    }

    // A null value writes nothing, so the reader sees the field as absent.
    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        if (value != null) {
            int start = beginField(parcel, id);
            value.writeToParcel(parcel, flags);
            finishObject(parcel, start);
        }
    }

    @SuppressWarnings("unchecked")
    public static void writeList(Parcel parcel, int id, List strings) {
        if (strings != null) {
            int start = beginField(parcel, id);
            parcel.writeStringList(strings);
            finishObject(parcel, start);
        }
    }

    public static void writeString(Parcel parcel, int id, String value) {
        if (value != null) {
            int start = beginField(parcel, id);
            parcel.writeString(value);
            finishObject(parcel, start);
        }
    }

    // Fills in the size left open by beginField, then returns to the end.
    public static void finishObject(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        // start - 4 is the placeholder beginField wrote, so start must come from beginField on
        // this same parcel; the stored size, end - start, counts only the body and not the header
        // or placeholder.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    // The size is not known yet, so a placeholder int follows the header.
    public static int beginField(Parcel parcel, int id) {
        parcel.writeInt(VARIABLE_SIZE << 16 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }
}
