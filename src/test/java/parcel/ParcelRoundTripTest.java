/*
 * Round-trip tests for four Parcelable result types: each value goes out through writeParcelable,
 * the parcel is rewound and read back, and the fields are compared. roundTrip also checks that
 * reading stopped exactly where writing ended, which catches a type that reads fields in a
 * different order or count than it writes.
 */
package parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

import model.ExtraData;
import model.TypedValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import result.ResultCode;

@RunWith(RobolectricTestRunner.class)
public final class ParcelRoundTripTest {
    private <T extends Parcelable> T roundTrip(T value) {
        Parcel parcel = Parcel.obtain();
        try {
            // writeParcelable writes the class name first, and readParcelable uses it with the
            // given class loader to find the CREATOR.
            parcel.writeParcelable(value, 0);
            parcel.setDataPosition(0);
            T read = parcel.readParcelable(getClass().getClassLoader());
            // Reading must consume exactly what was written.
            assertEquals(parcel.dataSize(), parcel.dataPosition());
            return read;
        } finally {
            // Recycled in finally, so a failed assertion still returns the parcel to the pool.
            parcel.recycle();
        }
    }

    @Test
    public void resultIntent() {
        ResultIntent read = roundTrip(new ResultIntent(-1, 7, new Intent("game.PLAY").putExtra("seat", 2)));
        assertEquals(-1, read.code);
        assertEquals(7, read.requestCode);
        assertEquals("game.PLAY", read.data.getAction());
        assertEquals(2, read.data.getIntExtra("seat", 0));
    }

    @Test
    public void stringList() {
        StringList read = roundTrip(new StringList("hand", new ArrayList<>(Arrays.asList("3C", "4D", "AS"))));
        assertEquals("hand", read.title);
        assertEquals(Arrays.asList("3C", "4D", "AS"), read.items);
    }

    @Test
    public void parcelableStatus() {
        ParcelableStatus read = roundTrip(new ParcelableStatus(5, new TypedValue(3, "ready")));
        assertEquals(5, read.code);
        assertEquals(3, read.payload.type);
        assertEquals("ready", read.payload.value);
    }

    @Test
    public void compositeResult() {
        CompositeResult read = roundTrip(new CompositeResult(2, new ResultCode(9), new ExtraData("k", "v")));
        assertEquals(2, read.code);
        assertEquals(9, read.first.code);
        assertEquals("k", read.second.key);
        assertEquals("v", read.second.value);

        // A null second object must come back as null with the size check still passing.
        read = roundTrip(new CompositeResult(4, new ResultCode(1), null));
        assertEquals(4, read.code);
        assertEquals(1, read.first.code);
        assertNull(read.second);
    }
}
