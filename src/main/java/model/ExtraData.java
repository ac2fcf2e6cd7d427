/*
 * Carries a key string and a value string through a Parcel, writing and reading them in that
 * order.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

// Written plainly: the SafeParcel field holding it already carries the size.
public final class ExtraData implements Parcelable {
    public static final Parcelable.Creator<ExtraData> CREATOR = new Parcelable.Creator<>() {
        @Override
        public ExtraData createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so key is read before value, as writeToParcel
            // writes them. Either may be null, since readString gives back a null that writeString
            // was given.
            return new ExtraData(in.readString(), in.readString());
        }

        @Override
        public ExtraData[] newArray(int size) {
            return new ExtraData[size];
        }
    };
    public final String key;
    public final String value;

    public ExtraData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
    }
}
