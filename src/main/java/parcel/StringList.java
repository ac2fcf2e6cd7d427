/*
 * Parcelable pairing a title with a list of items, written as field 1 for the list and field 2 for
 * the title.
 */
package parcel;

import creators.CreatorFactory;
import base.SafeParcelBase;
import util.CardUtils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class StringList extends SafeParcelBase {
    public static final Parcelable.Creator<StringList> CREATOR = new CreatorFactory(14);
    public final List items;
    public final String title;

    public StringList(String title, ArrayList items) {
        // The ArrayList passed in is kept by reference, not copied, so later changes to it show up
        // when this object is written.
        this.items = items;
        this.title = title;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = CardUtils.beginObject(dest, 20293);
        CardUtils.writeList(dest, 1, this.items);
        CardUtils.writeString(dest, 2, this.title);
        CardUtils.finishObject(dest, start);
    }
}
