/*
 * Describes a fan's profile and packs four independent flag groups into one int. The profile holds
 * text fields, gender and last-activity time. Line state uses bits 0–7, the related category bits
 * 8–15, an unrelated marker bits 16–19 and follow state bits 20–23. Predicates mask out one group
 * and test it, while mutators clear a group before setting new bits so the other groups survive.
 * Instances travel as Parcelable, and clone gives an independent shallow copy.
 */
package com.briterel.aa.entry.fans;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Fans implements Parcelable, Cloneable {
    /**
     * Java evaluates arguments left to right, so these reads follow the constructor's parameter
     * order, which matches the order in writeToParcel.
     */
    public static final Parcelable.Creator<Fans> CREATOR = new Parcelable.Creator<Fans>() {
        @Override
        public Fans createFromParcel(Parcel in) {
            return new Fans(
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readInt(),
                    in.readString(),
                    in.readInt(),
                    in.readLong());
        }

        @Override
        public Fans[] newArray(int size) {
            return new Fans[size];
        }
    };

    public static final String USER_ID = "userid";
    public static final String NICK_NAME = "nickname";
    public static final String AVATAR = "avatar";
    public static final String PLATFORM_ID = "platformId";
    public static final String REMARK = "remark";
    public static final String FLAGS = "flags";
    public static final String REGION = "region";
    public static final String GENDER = "gender";
    public static final String ACTIVE_TIME = "activeTime";

    private String userid;
    private String nickname;
    private String avatar;
    private String platformId;
    private String remark;
    private int flags;
    private String region;
    private int gender;
    private long activeTime;

    /**
     * Values for the gender field.
     */
    public static final int UNKNOWN = 0;
    public static final int MALE = 1;
    public static final int FEMALE = 2;

    /**
     * Line group in the low byte; each state is a single bit, and the predicates expect exactly
     * one of them to be set.
     */
    public static final int FLAGS_LINE_MASK = 0x000000ff;
    public static final int FLAGS_LINE_UNKNOWN = 0x00000001;
    public static final int FLAGS_LINE_ONLINE = 0x00000002;
    public static final int FLAGS_LINE_OFFLINE = 0x00000004;

    /**
     * Related group; isRelated counts any bit in this byte, including FLAGS_RELATED_UNKNOWN.
     */
    public static final int FLAGS_RELATED_MASK = 0x0000ff00;
    public static final int FLAGS_RELATED_UNKNOWN = 0x00000100;
    public static final int FLAGS_RELATED_INVITED = 0x00000200;
    public static final int FLAGS_RELATED_CHATTING = 0x00000400;
    public static final int FLAGS_RELATED_MISSING = 0x00000800;
    public static final int FLAGS_RELATED_PEER = 0x00001000;

    /**
     * The unrelated group has no named values; delete sets all four of its bits at once.
     */
    public static final int FLAGS_UNRELATED_MASK = 0x000f0000;

    public static final int FLAGS_FOLLOW_MASK = 0x00f00000;
    public static final int FLAGS_FOLLOW_UNKNOWN = 0x00200000;
    public static final int FLAGS_FOLLOW_UNFOLLOW = 0x00400000;
    public static final int FLAGS_FOLLOW_NONREPLY = 0x00800000;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Category {
    }

    private Fans() {

    }

    /**
     * Sets only flags; the strings stay null, gender is 0 (UNKNOWN) and activeTime is 0.
     */
    public static Fans makeTmpFans(int flags) {
        Fans fans = new Fans();
        fans.setFlags(flags);
        return fans;
    }

    public Fans(String userid, String nickname, String avatar, String platformId, String remark, int flags,
                String region, int gender, long activeTime) {
        this.userid = userid;
        this.nickname = nickname;
        this.avatar = avatar;
        this.platformId = platformId;
        this.remark = remark;
        this.flags = flags;
        this.region = region;
        this.gender = gender;
        this.activeTime = activeTime;
    }

    @Override
    public Fans clone() {
        try {
            return (Fans) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public long getActiveTime() {
        return activeTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFlags() {
        return flags;
    }

    public int getGender() {
        return gender;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getRegion() {
        return region;
    }

    public String getRemark() {
        return remark;
    }

    public String getUserid() {
        return userid;
    }

    /**
     * Compares for exact equality after masking, so flags 0x03 is neither unknown nor online nor
     * offline because two line bits are set.
     */
    public boolean isLineUnknown() {
        return (flags & FLAGS_LINE_MASK) == FLAGS_LINE_UNKNOWN;
    }

    public boolean isOnline() {
        return (flags & FLAGS_LINE_MASK) == FLAGS_LINE_ONLINE;
    }

    public boolean isOffline() {
        return (flags & FLAGS_LINE_MASK) == FLAGS_LINE_OFFLINE;
    }

    public boolean isUnfollow() {
        return (flags & FLAGS_FOLLOW_MASK) == FLAGS_FOLLOW_UNFOLLOW;
    }

    public boolean isNonreply() {
        return (flags & FLAGS_FOLLOW_MASK) == FLAGS_FOLLOW_NONREPLY;
    }

    public boolean isRelated() {
        return (flags & FLAGS_RELATED_MASK) != 0;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Replaces only the line group; for example 0x00400402 becomes 0x00400401.
     */
    public void setLineUnknown() {
        this.flags = (this.flags & ~FLAGS_LINE_MASK) | FLAGS_LINE_UNKNOWN;
    }

    /**
     * Clears the line group first so online and offline are never both set; 0x0402 with false
     * becomes 0x0404.
     */
    public void setOnline(boolean online) {
        this.flags &= ~FLAGS_LINE_MASK;
        if (online) {
            this.flags |= FLAGS_LINE_ONLINE;
        } else {
            this.flags |= FLAGS_LINE_OFFLINE;
        }
    }

    /**
     * Clears both the related and unrelated groups, then marks related-unknown, so isRelated
     * becomes true.
     */
    public void setRelatedUnknown() {
        this.flags &= ~FLAGS_UNRELATED_MASK & ~FLAGS_RELATED_MASK;
        this.flags |= FLAGS_RELATED_UNKNOWN;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Clears the follow group and ORs in the argument as given; pass one of the FLAGS_FOLLOW_
     * constants, because any bits outside the follow group would be ORed in too.
     */
    public void setFollow(int flags) {
        this.flags &= ~FLAGS_FOLLOW_MASK;
        this.flags |= flags;
    }

    /**
     * Silently ignores a value with any bit outside the related group; otherwise it replaces the
     * whole related group rather than adding to it, and clears the unrelated marker. Flags
     * 0x000f0002 with 0x00000400 become 0x00000402; passing 0 leaves both groups empty.
     */
    public void addAndSetCategory(int flags) {
        if ((flags & ~FLAGS_RELATED_MASK) != 0) {
            return;
        }

        this.flags &= ~FLAGS_UNRELATED_MASK;
        this.flags &= ~FLAGS_RELATED_MASK;
        this.flags |= flags;
    }

    /**
     * Clears the related group and sets every unrelated bit, so 0x00000402 becomes 0x000f0002 and
     * isRelated returns false afterwards.
     */
    public void delete() {
        this.flags &= ~FLAGS_RELATED_MASK;
        this.flags |= FLAGS_UNRELATED_MASK;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userid);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(platformId);
        dest.writeString(remark);
        dest.writeInt(this.flags);
        dest.writeString(region);
        dest.writeInt(gender);
        dest.writeLong(activeTime);
    }
}
