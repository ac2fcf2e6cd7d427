/*
 * Parcelable bundling a result code, a request code and an Intent, written as three numbered
 * fields.
 */
package parcel;

import creators.CreatorFactory;
import base.SafeParcelBase;
import util.CardUtils;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ResultIntent extends SafeParcelBase {
    public static final Parcelable.Creator<ResultIntent> CREATOR = new CreatorFactory(13);
    public final int code;
    public final Intent data;
    public final int requestCode;

    /**
     * The constructor takes requestCode before data, but the parcel holds code, requestCode and
     * data as ids 1, 2 and 3.
     */
    public ResultIntent(int code, int requestCode, Intent data) {
        this.code = code;
        this.requestCode = requestCode;
        this.data = data;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Each int field gets its own header call immediately before its raw value.
        int start = CardUtils.beginObject(dest, 20293);
        CardUtils.writeHeader(dest, 1, 4);
        dest.writeInt(this.code);
        CardUtils.writeHeader(dest, 2, 4);
        dest.writeInt(this.requestCode);
        CardUtils.writeParcelable(dest, 3, this.data, flags);
        CardUtils.finishObject(dest, start);
    }
}
