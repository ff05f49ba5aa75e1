/*
 * Describes a tree of tabs and moves it through an Android Parcel; each tab holds id, name,
 * platCode, remark and its child tabs. The constructor reads fields in the same order
 * writeToParcel writes them. Children go out through writeTypedList and come back through CREATOR,
 * so a whole subtree crosses in one pass. clone is shallow, so the copy shares the same children
 * list.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShareHelperTab implements Parcelable, Cloneable {

    public String id;
    public String name;

    public String platCode;
    public String remark;
    public ArrayList<ShareHelperTab> children;


    public ShareHelperTab(Parcel in) {
        id = in.readString();
        name = in.readString();
        platCode = in.readString();
        remark = in.readString();
        // Rebuilds each child through CREATOR. A null list written by writeTypedList comes back as
        // null, not as an empty list.
        children = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(platCode);
        dest.writeString(remark);
        dest.writeTypedList(children);
    }

    public static final Creator<ShareHelperTab> CREATOR = new Creator<ShareHelperTab>() {
        @Override
        public ShareHelperTab createFromParcel(Parcel in) {
            return new ShareHelperTab(in);
        }

        @Override
        public ShareHelperTab[] newArray(int size) {
            return new ShareHelperTab[size];
        }
    };


    @Override
    public ShareHelperTab clone() {
        try {
            return (ShareHelperTab) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
