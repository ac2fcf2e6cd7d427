/*
 * Parcelable pairing an int code with a TypedValue payload, written as two numbered fields between
 * the CardUtils begin and finish calls.
 */
package parcel;

import creators.CreatorFactory;
import model.TypedValue;
import base.SafeParcelBase;
import util.CardUtils;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableStatus extends SafeParcelBase {
    public static final Parcelable.Creator<ParcelableStatus> CREATOR = new CreatorFactory(15);
    public final int code;
    public final TypedValue payload;

    public ParcelableStatus(int code, TypedValue payload) {
        this.code = code;
        this.payload = payload;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = CardUtils.beginObject(dest, 20293);
        // The int field needs its own header call with id 1 before the raw value, while
        // writeParcelable receives id 2 directly.
        CardUtils.writeHeader(dest, 1, 4);
        dest.writeInt(this.code);
        CardUtils.writeParcelable(dest, 2, this.payload, flags);
        CardUtils.finishObject(dest, start);
    }
}
