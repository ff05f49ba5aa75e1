/*
 * Describes a platform by its id, logo, name and creation time, and moves it between components as
 * a Parcelable; CREATOR reads the four fields in the same order that writeToParcel writes them.
 */
package com.briterel.aa.entry.fans;

import android.os.Parcel;
import android.os.Parcelable;

public class Platform implements Parcelable {
    public static final Parcelable.Creator<Platform> CREATOR = new Parcelable.Creator<Platform>() {
        @Override
        public Platform createFromParcel(Parcel in) {
            Platform platform = new Platform();
            platform.platformId = in.readString();
            platform.logo = in.readString();
            platform.name = in.readString();
            platform.createTime = in.readLong();
            return platform;
        }

        @Override
        public Platform[] newArray(int size) {
            return new Platform[size];
        }
    };

    public static final String PLATFORM_ID = "platformId";
    public static final String LOGO = "logo";
    public static final String NAME = "name";
    public static final String CREATE_TIME = "createTime";

    private String platformId;
    private String logo;
    private String name;
    private long createTime;

    /**
     * Used by CREATOR, which sets every field.
     */
    private Platform() {

    }

    /**
     * Stamps the creation time with the current clock.
     */
    public Platform(String platformId, String logo, String name) {
        this.platformId = platformId;
        this.logo = logo;
        this.name = name;
        this.createTime = System.currentTimeMillis();
    }

    /**
     * Keeps a creation time supplied by the caller instead of the clock.
     */
    public Platform(String platformId, String logo, String name, long createTime) {
        this.platformId = platformId;
        this.logo = logo;
        this.name = name;
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getPlatformId() {
        return platformId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(platformId);
        dest.writeString(logo);
        dest.writeString(name);
        dest.writeLong(createTime);
    }
}
