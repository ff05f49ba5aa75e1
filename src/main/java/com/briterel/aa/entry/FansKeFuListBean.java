/*
 * Holds one record with two times, an enable flag, an avatar url, two long ids, a mobile, a name
 * and a user id, and moves it through Android Parcels. writeToParcel and the Parcel constructor
 * must handle the fields in the same order and with the same types, because a Parcel is read back
 * by position. CREATOR is the entry point the platform uses to rebuild single instances and
 * arrays.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class FansKeFuListBean implements Parcelable {
    private String createTime;
    private boolean enable;
    private String headimgurl;
    private long id;
    private long mechanId;
    private String mobile;
    private String name;
    private String updateTime;
    private String userId;

    /**
     * The only declared constructor. It reads the fields in the exact order writeToParcel wrote
     * them. Adding a field means inserting a read here and a write there at the same position.
     * Otherwise every later value is read from the wrong place.
     */
    public FansKeFuListBean(Parcel in) {
        this.createTime = in.readString();
        // The boolean travels as a byte. Any nonzero byte reads back as true, so the 1 written for
        // true round-trips correctly.
        this.enable = in.readByte() != 0;
        this.headimgurl = in.readString();
        this.id = in.readLong();
        this.mechanId = in.readLong();
        this.mobile = in.readString();
        this.name = in.readString();
        this.updateTime = in.readString();
        this.userId = in.readString();
    }

    /**
     * Static field that Parcelable requires. newArray only allocates an array of nulls of the
     * given size.
     */
    public static final Parcelable.Creator<FansKeFuListBean> CREATOR = new Parcelable.Creator<FansKeFuListBean>() {
        @Override
        public FansKeFuListBean createFromParcel(Parcel in) {
            return new FansKeFuListBean(in);
        }

        @Override
        public FansKeFuListBean[] newArray(int size) {
            return new FansKeFuListBean[size];
        }
    };


    public String getCreateTime() {
        return createTime;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public long getId() {
        return id;
    }

    public long getMechanId() {
        return mechanId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMechanId(long mechanId) {
        this.mechanId = mechanId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createTime);
        // Mirrors the read in the constructor: true writes 1 and false writes 0.
        dest.writeByte((byte) (this.enable ? 1 : 0));
        dest.writeString(this.headimgurl);
        dest.writeLong(this.id);
        dest.writeLong(this.mechanId);
        dest.writeString(this.mobile);
        dest.writeString(this.name);
        dest.writeString(this.updateTime);
        dest.writeString(this.userId);
    }
}
