/*
 * Identifies a chat party by a subscription id, an app id and an open id. It is built from those
 * parts or parsed from one underscore-joined user id string, and toString gives back the joined
 * form. equals compares all three parts null-safely and hashCode combines the same parts, so equal
 * talkers hash alike. The Parcelable methods copy the three strings in a fixed order.
 */
package com.briterel.aa.entry.fans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class Talker implements Parcelable, Serializable {
    public static final Parcelable.Creator<Talker> CREATOR = new Parcelable.Creator<Talker>() {
        @Override
        public Talker createFromParcel(Parcel in) {
            return new Talker(in);
        }

        @Override
        public Talker[] newArray(int size) {
            return new Talker[size];
        }
    };

    private String subscriptionId;
    private String appId;
    private String openId;

    public Talker(String subscriptionId, String appId, String openId) {
        this.subscriptionId = subscriptionId;
        this.appId = appId;
        this.openId = openId;
    }

    /**
     * Parses the fan's userid, so the same format rules apply as for the String constructor.
     */
    public Talker(Fans fans) {
        this(fans.getUserid());
    }

    /**
     * Splits into at most three parts, so "s_a_o_x" gives "s", "a" and "o_x" and openId keeps any
     * later underscores. With fewer than two underscores the array is shorter than three and
     * indexing throws ArrayIndexOutOfBoundsException; a null userid throws NullPointerException.
     */
    public Talker(String userid) {
        String[] ss = userid.split("_", 3);
        this.subscriptionId = ss[0];
        this.appId = ss[1];
        this.openId = ss[2];
    }

    /**
     * Used by CREATOR.
     */
    private Talker(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Talker)) {
            return false;
        }
        Talker other = (Talker) obj;
        return TextUtils.equals(subscriptionId, other.subscriptionId) &&
                TextUtils.equals(appId, other.appId) &&
                TextUtils.equals(openId, other.openId);
    }

    @Override
    public int hashCode() {
        int result = subscriptionId != null ? subscriptionId.hashCode() : 0;
        result = 31 * result + (appId != null ? appId.hashCode() : 0);
        result = 31 * result + (openId != null ? openId.hashCode() : 0);
        return result;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    /**
     * The platform id is the subscription id.
     */
    public String getPlatformId() {
        return getSubscriptionId();
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subscriptionId);
        dest.writeString(appId);
        dest.writeString(openId);
    }

    public void readFromParcel(Parcel in) {
        subscriptionId = in.readString();
        appId = in.readString();
        openId = in.readString();
    }

    @Override
    public String toString() {
        if (TextUtils.isEmpty(subscriptionId) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(openId)) {
            return "";
        }
        return subscriptionId + "_" + appId + "_" + openId;
    }
}
