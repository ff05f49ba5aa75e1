/*
 * Bundles integer flags and string settings, all public, that can be passed between Android
 * components as a Parcel and duplicated with clone. writeToParcel and the Parcel constructor share
 * one fixed order, six ints then thirteen strings, and must be changed together. clone makes a
 * shallow copy: ints are copied and string references are shared, which works because Strings are
 * immutable.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceAuth implements Cloneable, Parcelable {

    /**
     * Creates an empty instance in which every int field is 0 and every String is null until
     * assigned.
     */
    public ServiceAuth() {
    }

    public int isAdviser;
    public int isFollow;
    public int isRenewalAuthorized;
    public int isServer;
    public int isWechat;
    public int ishowMobile;
    public String mechanMobile;
    public String adviserBanner;
    public String paymentPlanAuthorized;
    public String wechatQrcode;
    public String claimTelephone;
    public String mechanId;
    public String remark;
    public String wechatGuide;
    public String serverUrl;
    public String logo;
    public String id;
    public String keyword;
    public String wechatNo;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: the constructor below reads the same six ints, then the
        // same thirteen strings. A new field must go in at the same position on both sides.
        dest.writeInt(this.isAdviser);
        dest.writeInt(this.isFollow);
        dest.writeInt(this.isRenewalAuthorized);
        dest.writeInt(this.isServer);
        dest.writeInt(this.isWechat);
        dest.writeInt(this.ishowMobile);
        dest.writeString(this.mechanMobile);
        dest.writeString(this.adviserBanner);
        dest.writeString(this.paymentPlanAuthorized);
        dest.writeString(this.wechatQrcode);
        dest.writeString(this.claimTelephone);
        dest.writeString(this.mechanId);
        dest.writeString(this.remark);
        dest.writeString(this.wechatGuide);
        dest.writeString(this.serverUrl);
        dest.writeString(this.logo);
        dest.writeString(this.id);
        dest.writeString(this.keyword);
        dest.writeString(this.wechatNo);
    }

    public ServiceAuth(Parcel in) {
        this.isAdviser = in.readInt();
        this.isFollow = in.readInt();
        this.isRenewalAuthorized = in.readInt();
        this.isServer = in.readInt();
        this.isWechat = in.readInt();
        this.ishowMobile = in.readInt();
        this.mechanMobile = in.readString();
        this.adviserBanner = in.readString();
        this.paymentPlanAuthorized = in.readString();
        this.wechatQrcode = in.readString();
        this.claimTelephone = in.readString();
        this.mechanId = in.readString();
        this.remark = in.readString();
        this.wechatGuide = in.readString();
        this.serverUrl = in.readString();
        this.logo = in.readString();
        this.id = in.readString();
        this.keyword = in.readString();
        this.wechatNo = in.readString();
    }

    public static final Creator<ServiceAuth> CREATOR = new Creator<ServiceAuth>() {
        @Override
        public ServiceAuth createFromParcel(Parcel source) {
            return new ServiceAuth(source);
        }

        @Override
        public ServiceAuth[] newArray(int size) {
            return new ServiceAuth[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ServiceAuth clone() {
        try {
            // Object.clone copies every field as it stands. Because the class implements
            // Cloneable, the catch branch does not run in normal use; it only rethrows as
            // unchecked, so callers need no try block.
            return (ServiceAuth) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
