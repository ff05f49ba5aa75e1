/*
 * Bundles a website header, its tab tree and a two-int position into one Parcelable, and clones
 * itself by writing to a Parcel and reading it back. That round trip produces new objects for
 * every parceled field, and copy() works the same way for any Parcelable.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WebsitePreview implements Parcelable {
    public WebsiteInfo header;
    public ArrayList<WebsiteInfo.Tabbar> tabs;
    /**
     * Starts as two zeros; after unparceling it holds whatever array was written.
     */
    public int[] position = new int[2];

    /**
     * Writes the object with its class name into a pooled Parcel, rewinds to position 0 so reading
     * starts at the beginning, then reads it back with the object's own class loader. The result
     * type is unchecked, so the caller's target type must match. The finally block returns the
     * Parcel to the pool.
     */
    public static <T> T copy(Parcelable parcelable) {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.writeParcelable(parcelable, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(parcelable.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(header, flags);
        dest.writeTypedList(tabs);
        dest.writeIntArray(position);
    }

    public static final Creator<WebsitePreview> CREATOR = new Creator<WebsitePreview>() {
        @Override
        public WebsitePreview createFromParcel(Parcel source) {
            WebsitePreview website = new WebsitePreview();
            website.header = source.readParcelable(WebsiteInfo.class.getClassLoader());
            website.tabs = source.createTypedArrayList(WebsiteInfo.Tabbar.CREATOR);
            website.position = source.createIntArray();
            return website;
        }

        @Override
        public WebsitePreview[] newArray(int size) {
            return new WebsitePreview[size];
        }
    };

    @Override
    public WebsitePreview clone() {
        // Goes through copy(), so header, tabs and position in the result are new objects rather
        // than shared references.
        return copy(this);
    }
}
