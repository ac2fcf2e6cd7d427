/*
 * Parcelable holding an int code and two nested parcelable results, written SafeParcel-style
 * through CardUtils helpers inside one begin and finish pair.
 */
package parcel;

import creators.CreatorFactory;
import model.ExtraData;
import base.SafeParcelBase;
import util.CardUtils;
import result.ResultCode;

import android.os.Parcel;
import android.os.Parcelable;

public final class CompositeResult extends SafeParcelBase {
    /**
     * CREATOR comes from CreatorFactory with this class's own number; the other parcel classes
     * here each pass a different one.
     */
    public static final Parcelable.Creator<CompositeResult> CREATOR = new CreatorFactory(16);
    public final int code;
    public final ResultCode first;
    public final ExtraData second;

    public CompositeResult(int code, ResultCode first, ExtraData second) {
        this.code = code;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // beginObject returns the start position that finishObject needs to close the object; the
        // fields are written as ids 1 to 3 in the order code, first, second.
        int start = CardUtils.beginObject(dest, 20293);
        CardUtils.writeHeader(dest, 1, 4);
        dest.writeInt(this.code);
        CardUtils.writeParcelable(dest, 2, this.first, flags);
        CardUtils.writeParcelable(dest, 3, this.second, flags);
        CardUtils.finishObject(dest, start);
    }
}
