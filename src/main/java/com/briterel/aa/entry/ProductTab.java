/*
 * A node of the product theme tree that can be parcelled together with its whole subtree, because
 * each child is written and read with this same class's CREATOR, recursively.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品主题树的一个节点（getThemeTree）：没有 children 的节点是一个产品列表页，code "01" 是礼品页。
 */
public class ProductTab implements Parcelable {
    public String id;
    public String code;
    public String name;
    public List<ProductTab> children;

    public ProductTab() {
    }

    protected ProductTab(Parcel in) {
        id = in.readString();
        code = in.readString();
        name = in.readString();
        // Rebuilds the child list with CREATOR and recurses into each child; a list that was
        // written as null comes back as null.
        children = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(code);
        dest.writeString(name);
        // A null children list is written as null, so a leaf node round-trips with null children
        // rather than with an empty list.
        dest.writeTypedList(children == null ? null : new ArrayList<>(children));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductTab> CREATOR = new Creator<ProductTab>() {
        @Override
        public ProductTab createFromParcel(Parcel in) {
            return new ProductTab(in);
        }

        @Override
        public ProductTab[] newArray(int size) {
            return new ProductTab[size];
        }
    };
}
