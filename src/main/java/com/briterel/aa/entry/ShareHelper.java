/*
 * Represents one shared post and converts some of its raw fields on demand. linkContent and tags
 * hold JSON string arrays that getImages and getTags parse once through JsonHelper and cache in
 * private lists, and getTime turns publishTime into text precise to the minute. The whole object,
 * including the two caches and a nested Article, can cross component boundaries as a Parcel, so
 * the constructor and writeToParcel must keep one shared field order.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonHelper;
import unnamed.DateUtils;
import com.google.gson.reflect.TypeToken;

public class ShareHelper implements Parcelable {

    public String auditStatus;
    public String avatar;
    public String collectTimes;
    public String content;
    public String createBy;
    public String createTime;
    public String headImage;
    public String id;
    public int isCollent;
    public boolean isShare;
    public String linkContent;
    public String auditStamomentsTypetus;
    public String nickname;
    public String publishTime;
    public String readTimes;
    public String roleName;
    public String sign;
    public int shareTimes;
    public String spreadUser;
    public String tags;
    public String updateBy;
    public String updateTime;
    public String url;
    public Article article;
    /**
     * Caches for the parsed lists; null means not parsed yet. A parcel that carried null caches
     * leaves them to be parsed lazily after unparcelling.
     */
    private ArrayList<String> imageList;
    private List<String> tagsList;
    public String showSign;
    public int momentsType; //数据类型

    public ArrayList<String> getImages() {
        // Parses only once: later calls return the same cached list even if linkContent changes,
        // and callers that edit the returned list edit the cache. For example, linkContent
        // ["a.png","b.png"] yields a two-element list.
        if (imageList == null) {
            // The anonymous TypeToken subclass keeps the generic type ArrayList<String> at
            // runtime, so Gson can build the list despite type erasure.
            imageList = JsonHelper.getInstance().fromJson(linkContent, new TypeToken<ArrayList<String>>() {
            }.getType());
            // A null parse result becomes an empty list, so this getter never returns null and a
            // missing value is not parsed again on every call.
            if (imageList == null) {
                imageList = new ArrayList<>();
            }
        }
        return imageList;
    }

    public List<String> getTags() {
        if (tagsList == null) {
            // Same lazy pattern as getImages, applied to the tags JSON; a null result caches an
            // empty list.
            tagsList = JsonHelper.getInstance().fromJson(tags, new TypeToken<List<String>>() {
            }.getType());
            if (tagsList == null) {
                tagsList = new ArrayList<>();
            }
        }
        return tagsList;
    }

    public String getTime() {
        try {
            // Tries publishTime as epoch milliseconds first. A non-numeric value makes
            // Long.parseLong throw, which sends control to the fallback. Either way the output
            // drops seconds by using the yyyy-MM-dd HH:mm pattern. An exception thrown inside the
            // fallback is not caught here and reaches the caller.
            return DateUtils.format(Long.parseLong(publishTime), "yyyy-MM-dd HH:mm");
        } catch (Exception e) {
            // publishTime may be a formatted date instead of epoch millis
            return DateUtils.format(DateUtils.parseMillis(publishTime, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm");
        }
    }

    /**
     * Field order here must match writeToParcel exactly. momentsType and showSign come after
     * article, and the two cached lists come last, tags before images.
     */
    public ShareHelper(Parcel in) {
        this.auditStatus = in.readString();
        this.avatar = in.readString();
        this.collectTimes = in.readString();
        this.content = in.readString();
        this.createBy = in.readString();
        this.createTime = in.readString();
        this.headImage = in.readString();
        this.id = in.readString();
        this.isCollent = in.readInt();
        this.isShare = in.readByte() != 0;
        this.linkContent = in.readString();
        this.auditStamomentsTypetus = in.readString();
        this.nickname = in.readString();
        this.publishTime = in.readString();
        this.readTimes = in.readString();
        this.roleName = in.readString();
        this.sign = in.readString();
        this.shareTimes = in.readInt();
        this.spreadUser = in.readString();
        this.tags = in.readString();
        this.updateBy = in.readString();
        this.updateTime = in.readString();
        this.url = in.readString();
        // Article is read with its own class loader so the nested Parcelable resolves; a null
        // article written by writeParcelable reads back as null.
        this.article = in.readParcelable(Article.class.getClassLoader());
        this.momentsType = in.readInt();
        this.showSign = in.readString();
        // createStringArrayList returns null when writeStringList wrote a null list, which keeps
        // the not-yet-parsed state.
        this.tagsList = in.createStringArrayList();
        this.imageList = in.createStringArrayList();
    }

    public static final Creator<ShareHelper> CREATOR = new Creator<ShareHelper>() {
        @Override
        public ShareHelper createFromParcel(Parcel source) {
            return new ShareHelper(source);
        }

        @Override
        public ShareHelper[] newArray(int size) {
            return new ShareHelper[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.auditStatus);
        dest.writeString(this.avatar);
        dest.writeString(this.collectTimes);
        dest.writeString(this.content);
        dest.writeString(this.createBy);
        dest.writeString(this.createTime);
        dest.writeString(this.headImage);
        dest.writeString(this.id);
        dest.writeInt(this.isCollent);
        // The boolean is written as one byte, 1 or 0, matching the readByte() != 0 test in the
        // constructor.
        dest.writeByte(this.isShare ? (byte) 1 : (byte) 0);
        dest.writeString(this.linkContent);
        dest.writeString(this.auditStamomentsTypetus);
        dest.writeString(this.nickname);
        dest.writeString(this.publishTime);
        dest.writeString(this.readTimes);
        dest.writeString(this.roleName);
        dest.writeString(this.sign);
        dest.writeInt(this.shareTimes);
        dest.writeString(this.spreadUser);
        dest.writeString(this.tags);
        dest.writeString(this.updateBy);
        dest.writeString(this.updateTime);
        dest.writeString(this.url);
        dest.writeParcelable(this.article, flags);
        dest.writeInt(this.momentsType);
        dest.writeString(this.showSign);
        dest.writeStringList(this.tagsList);
        dest.writeStringList(this.imageList);
    }

    /**
     * Nested article summary that travels inside ShareHelper's parcel; its six strings are written
     * and read in the same order.
     */
    public static class Article implements Parcelable {

        public String title;
        public String publishTime;
        public String id;
        public String customReadTimes;
        public String coverImg;
        public String readTimes;

        public Article(Parcel in) {
            this.title = in.readString();
            this.publishTime = in.readString();
            this.id = in.readString();
            this.customReadTimes = in.readString();
            this.coverImg = in.readString();
            this.readTimes = in.readString();
        }

        public static final Creator<Article> CREATOR = new Creator<Article>() {
            @Override
            public Article createFromParcel(Parcel source) {
                return new Article(source);
            }

            @Override
            public Article[] newArray(int size) {
                return new Article[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.publishTime);
            dest.writeString(this.id);
            dest.writeString(this.customReadTimes);
            dest.writeString(this.coverImg);
            dest.writeString(this.readTimes);
        }
    }
}
