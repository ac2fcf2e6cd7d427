/*
 * Carries a single int result code through an Android Parcel, written by writeToParcel and read
 * back by CREATOR.
 */
package result;

import android.os.Parcel;
import android.os.Parcelable;

// Written plainly: the SafeParcel field holding it already carries the size.
public final class ResultCode implements Parcelable {
    public static final Parcelable.Creator<ResultCode> CREATOR = new Parcelable.Creator<>() {
        @Override
        public ResultCode createFromParcel(Parcel in) {
            // Reads the one int writeToParcel wrote; any field added later must be written and
            // read in the same order on both sides.
            return new ResultCode(in.readInt());
        }

        @Override
        public ResultCode[] newArray(int size) {
            return new ResultCode[size];
        }
    };
    public final int code;

    public ResultCode(int code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
    }
}
