/*
 * Fixes describeContents at 0 for every subclass; because the method is final, no subclass can
 * change that.
 */
package base;

import android.os.Parcelable;

/**
 * Common base of the SafeParcel objects; each subclass writes its own fields.
 */
public abstract class SafeParcelBase implements Parcelable {
    @Override
    public final int describeContents() {
        // No object writes file descriptors.
        return 0;
    }
}
