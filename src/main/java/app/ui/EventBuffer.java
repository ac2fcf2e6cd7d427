/*
 * The same four fields take a different meaning for each constructor. The read methods treat slots
 * as a byte array and count as the read position, which each read advances. The write methods
 * expect entries to hold a Vector of byte chunks and keep head as the running byte total. The
 * no-argument form turns entries into timestamps and slots into values, with head as the oldest
 * index and count as the size, and offer, poll and pollUntil lock on the instance.
 */
package app.ui;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.internal.ads.i4;
import com.google.android.gms.internal.ads.jw;
import com.google.android.gms.internal.ads.yw;

import util.CardUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * Shared holder used as a byte reader/writer, a timestamped ring buffer
 * and a log sender, depending on the constructor used.
 */
public final class EventBuffer {
    /**
     * Read position for byte reads, or the number of stored items in the ring buffer.
     */
    public int count;
    public Object entries;
    /**
     * Bytes appended so far by the write methods, or the slot index of the oldest ring entry.
     */
    public int head;
    public Object slots;

    public EventBuffer(int size, ArrayList queue, int originalSize, i4 metrics) {
        this.head = size;
        this.entries = queue;
        this.count = originalSize;
        this.slots = metrics;
    }

    public EventBuffer(int i) {
    }

    public EventBuffer(yw logger, byte[] payload) {
        this.entries = logger;
        this.slots = payload;
    }

    public EventBuffer() {
        // The ring buffer starts with ten slots and doubles each time it fills.
        long[] times = new long[10];
        this.entries = times;
        this.slots = new Object[10];
    }

    public final int[] readIntArray() {
        // Length-prefixed: one int gives the count, then that many ints follow, matching what
        // writeIntArray produces.
        int length = readInt();
        int[] values = new int[length];
        for (int i = 0; i < length; i++) {
            values[i] = readInt();
        }
        return values;
    }

    public final boolean readBoolean() {
        int i = this.count;
        boolean result = true;
        // Only a byte of exactly 1 reads as true, and one byte is consumed either way.
        if (((byte[]) this.slots)[i] != 1) {
            result = false;
        }
        this.count = i + 1;
        return result;
    }

    public final int readInt() {
        byte[] bytes = (byte[]) this.slots;
        int i = this.count;
        int value = CardUtils.toInt(i, bytes);
        this.count = i + 4;
        return value;
    }

    public final String readString() {
        int length = readInt();
        byte[] bytes = (byte[]) this.slots;
        int i = this.count;
        // Decodes with the platform default charset, the same one writeString encodes with, after
        // a length prefix in bytes.
        String text = new String(bytes, i, length);
        this.count = i + length;
        return text;
    }

    public final void writeIntArray(int[] values) {
        int length = values.length;
        writeInt(length);
        for (int i = 0; i < length; i++) {
            writeInt(values[i]);
        }
    }

    public final void writeBoolean(boolean value) {
        // Stored as a single 0 or 1 byte, the form readBoolean expects.
        byte[] bytes = {0};
        if (value) {
            bytes[0] = 1;
        }
        ((Vector) this.entries).add(bytes);
        this.head++;
    }

    public final void writeInt(int value) {
        ((Vector) this.entries).add(CardUtils.toBytes(value));
        // head counts bytes, not chunks, so it ends as the total payload length.
        this.head += 4;
    }

    public final void writeString(String text) {
        byte[] bytes = text.getBytes();
        int length = bytes.length;
        writeInt(length);
        ((Vector) this.entries).add(bytes);
        this.head += length;
    }

    public final synchronized int size() {
        return this.count;
    }

    public final synchronized Object poll() {
        if (this.count == 0) {
            return null;
        }
        return removeFirst();
    }

    public final synchronized Object pollUntil(long time) {
        Object value = null;
        // Removes every entry timed at or before the given time and returns the last one removed,
        // or null if none is due; times 5, 7, 9 with time 8 remove 5 and 7 and return the value
        // stored with 7.
        while (this.count > 0) {
            long delta = time - ((long[]) this.entries)[this.head];
            if (delta < 0) {
                break;
            }
            value = removeFirst();
        }
        return value;
    }

    public final synchronized void flush() {
        try {
            // Sends only when the stored object's b field is true; a RemoteException is logged and
            // swallowed, so callers never see a failure.
            yw logger = (yw) this.entries;
            if (logger.b) {
                logger.a.B1((byte[]) this.slots);
                logger.a.i1(this.head);
                logger.a.y(this.count);
                logger.a.w0();
                logger.a.c();
            }
        } catch (RemoteException e) {
            Log.d("GASS", "Clearcut log failed", e);
        }
    }

    public final synchronized void offer(long time, Object value) {
        if (this.count > 0) {
            int first = this.head;
            int size = this.count;
            // A time no later than the newest stored one empties the buffer first, so stored times
            // stay strictly increasing; holding 5 and 7, offering 7 clears both and stores it
            // alone.
            if (time <= ((long[]) this.entries)[((first + size) - 1) % ((Object[]) this.slots).length]) {
                clear();
            }
        }
        int length = ((Object[]) this.slots).length;
        if (this.count >= length) {
            // Doubling unwraps the ring: with 10 slots and head 4, slots 4..9 move to 0..5 and
            // slots 0..3 to 6..9, and head resets to 0.
            int newLength = length + length;
            long[] newTimes = new long[newLength];
            Object[] newValues = new Object[newLength];
            int start = this.head;
            int tail = length - start;
            System.arraycopy((long[]) this.entries, start, newTimes, 0, tail);
            System.arraycopy((Object[]) this.slots, this.head, newValues, 0, tail);
            start = this.head;
            if (start > 0) {
                System.arraycopy((long[]) this.entries, 0, newTimes, tail, start);
                System.arraycopy((Object[]) this.slots, 0, newValues, tail, this.head);
            }
            this.entries = newTimes;
            this.slots = newValues;
            this.head = 0;
        }
        int first = this.head;
        int size = this.count;
        Object[] values = (Object[]) this.slots;
        // The new item goes just past the newest one, wrapping modulo the capacity.
        int index = (first + size) % values.length;
        ((long[]) this.entries)[index] = time;
        values[index] = value;
        this.count = size + 1;
    }

    public final synchronized void clear() {
        this.head = 0;
        this.count = 0;
        // Only the values are nulled, dropping the buffer's references; old times remain but are
        // never read because count is zero.
        Arrays.fill((Object[]) this.slots, null);
    }

    /**
     * Not synchronized itself; it runs under the lock held by poll or pollUntil, which both check
     * count before calling it.
     */
    public final Object removeFirst() {
        boolean nonEmpty = true;
        if (this.count <= 0) {
            nonEmpty = false;
        }
        jw.f0(nonEmpty);
        Object[] values = (Object[]) this.slots;
        int i = this.head;
        Object value = values[i];
        // Nulling the slot drops the buffer's reference to the removed value.
        values[i] = null;
        this.head = ((i + 1) % values.length);
        this.count--;
        return value;
    }
}
