/*
 * Carries an int type and a String value through an Android Parcel: writeToParcel writes them in
 * that order and CREATOR reads them back the same way.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

// Written plainly: the SafeParcel field holding it already carries the size.
public final class TypedValue implements Parcelable {
    public static final Parcelable.Creator<TypedValue> CREATOR = new Parcelable.Creator<>() {
        @Override
        public TypedValue createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so the int is read before the string,
            // matching writeToParcel; changing either order misreads both fields.
            return new TypedValue(in.readInt(), in.readString());
        }

        @Override
        public TypedValue[] newArray(int size) {
            return new TypedValue[size];
        }
    };
    public final int type;
    public final String value;

    public TypedValue(int type, String value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.value);
    }
}
