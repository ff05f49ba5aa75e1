package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An uploaded receipt picture of a withdrawal: its url (the upload reply's "wwwurl") and name;
 * isChoose marks it for deletion on the picture screen.
 */
public class OrderReceiptPicture implements Parcelable {

    public String url;
    public String name;
    /**
     * Parcelled along with url and name, so a selection survives when the list is handed to
     * another screen.
     */
    public boolean isChoose;

    public OrderReceiptPicture() {
    }

    /**
     * The read order url, name, isChoose must match writeToParcel.
     */
    protected OrderReceiptPicture(Parcel in) {
        url = in.readString();
        name = in.readString();
        isChoose = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(name);
        dest.writeByte((byte) (isChoose ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderReceiptPicture> CREATOR = new Creator<OrderReceiptPicture>() {
        @Override
        public OrderReceiptPicture createFromParcel(Parcel in) {
            return new OrderReceiptPicture(in);
        }

        @Override
        public OrderReceiptPicture[] newArray(int size) {
            return new OrderReceiptPicture[size];
        }
    };
}
