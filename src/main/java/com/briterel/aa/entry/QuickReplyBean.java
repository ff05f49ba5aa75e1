/*
 * Holds one quick-reply entry (text, ids and a selection flag) and moves it across Android
 * Parcels. The constructor and writeToParcel must read and write the same five values in the same
 * order.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class QuickReplyBean implements Parcelable {

    private String content;
    private String createTime;
    private String id;
    private boolean isChoose;
    private long subscriptionId;

    /**
     * Reads in the exact order writeToParcel writes: three strings, a long, then one byte.
     * Reordering either side shifts every later field.
     */
    public QuickReplyBean(Parcel in) {
        content = in.readString();
        createTime = in.readString();
        id = in.readString();
        subscriptionId = in.readLong();
        // The flag travels as one byte, 1 for true and 0 for false, so any nonzero byte reads back
        // as true.
        isChoose = in.readByte() != 0;
    }

    public static final Creator<QuickReplyBean> CREATOR = new Creator<QuickReplyBean>() {
        @Override
        public QuickReplyBean createFromParcel(Parcel in) {
            return new QuickReplyBean(in);
        }

        @Override
        public QuickReplyBean[] newArray(int size) {
            return new QuickReplyBean[size];
        }
    };

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public long getSubscriptionId() {
        return subscriptionId;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(createTime);
        dest.writeString(id);
        dest.writeLong(subscriptionId);
        dest.writeByte((byte) (isChoose ? 1 : 0));
    }
}
