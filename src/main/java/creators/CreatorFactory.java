/*
 * Rebuilds one of four Parcelable result classes from a SafeParcel-style parcel. createFromParcel
 * checks the object header and walks the field headers, keeping fields with ids below 4 as
 * readField reads them for this kind. It then passes them to the chosen class's constructor, and
 * newArray picks the array type by kind the same way.
 */
package creators;

import model.ExtraData;
import model.TypedValue;
import parcel.CompositeResult;
import parcel.ParcelableStatus;
import parcel.ResultIntent;
import parcel.StringList;
import result.ResultCode;
import util.CardUtils;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

// kind picks the class: 13 ResultIntent, 14 StringList, 15 ParcelableStatus, 16 CompositeResult.
public final class CreatorFactory<T> implements Parcelable.Creator<T> {
    public final int kind;

    public CreatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T createFromParcel(Parcel in) {
        int header = in.readInt();
        // The low 16 bits must hold the fixed object marker; the high 16 bits give the size.
        if ((header & 0xFFFF) != 20293) {
            throw new IllegalArgumentException("Not a SafeParcel object");
        }
        // size is called before dataPosition is read: when the size is stored as a separate int,
        // reading it moves the position, and end must count from after that int.
        int end = size(in, header) + in.dataPosition();
        // Indexed by field id; absent fields stay null.
        Object[] f = new Object[4];
        while (in.dataPosition() < end) {
            header = in.readInt();
            int id = header & 0xFFFF;
            int fieldEnd = size(in, header) + in.dataPosition();
            // Ids of 4 and above are not stored, and an id this kind does not use is stored as
            // null.
            if (id < f.length) {
                f[id] = readField(in, id);
            }
            // Also skips fields this version does not know.
            in.setDataPosition(fieldEnd);
        }
        in.setDataPosition(end);
        switch (kind) {
            case 13:
                return (T) new ResultIntent(num(f[1]), num(f[2]), (Intent) f[3]);
            case 14:
                // StringList takes the text from field 2 before the list from field 1.
                return (T) new StringList((String) f[2], (ArrayList) f[1]);
            case 15:
                return (T) new ParcelableStatus(num(f[1]), (TypedValue) f[2]);
            default:
                // Any kind other than 13, 14 or 15 builds a CompositeResult.
                return (T) new CompositeResult(num(f[1]), (ResultCode) f[2], (ExtraData) f[3]);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public T[] newArray(int size) {
        switch (kind) {
            case 13:
                return (T[]) new ResultIntent[size];
            case 14:
                return (T[]) new StringList[size];
            case 15:
                return (T[]) new ParcelableStatus[size];
            default:
                return (T[]) new CompositeResult[size];
        }
    }

    // The key is kind * 10 + field id; each case mirrors that class's writeToParcel.
    public Object readField(Parcel in, int id) {
        // For kind 15, field 2 gives key 152 and reads a TypedValue. An unknown pair returns null,
        // and the caller's skip passes over its bytes.
        switch (kind * 10 + id) {
            case 131:
            case 132:
            case 151:
            case 161:
                return in.readInt();
            case 133:
                return Intent.CREATOR.createFromParcel(in);
            case 141:
                return in.createStringArrayList();
            case 142:
                return in.readString();
            case 152:
                return TypedValue.CREATOR.createFromParcel(in);
            case 162:
                return ResultCode.CREATOR.createFromParcel(in);
            case 163:
                return ExtraData.CREATOR.createFromParcel(in);
            default:
                return null;
        }
    }

    public static int size(Parcel in, int header) {
        int size = header >>> 16;
        return size == CardUtils.VARIABLE_SIZE ? in.readInt() : size;
    }

    public static int num(Object value) {
        // An int field that was absent reads as 0.
        return value == null ? 0 : (Integer) value;
    }
}
