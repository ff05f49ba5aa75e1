/*
 * Holds one template message's text (a first line, five keyword values each with a matching Const
 * text, remark, title, URL and subscription details) plus a selection flag, and moves it through
 * an Android Parcel as a Parcelable. The Parcel constructor and writeToParcel walk the fields in
 * the same order, strings first and the flag last as one byte. The two time values are kept as the
 * text given to their setters and turned into epoch milliseconds only when their getters run,
 * through DateUtils with a fixed pattern.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DateUtils;

public class TemplateMessageBean implements Parcelable {

    private String color;
    /**
     * Stored as text, but getCreateTime returns a long, so the setter and getter use different
     * types for the same value.
     */
    private String createTime;
    private String first;
    private String id;
    private String keyword1;
    private String keyword1Const;
    private String keyword2;
    private String keyword2Const;
    private String keyword3;
    private String keyword3Const;
    private String keyword4;
    private String keyword4Const;
    private String keyword5;
    private String keyword5Const;
    private String remark;
    private String subscriptionId;
    private String subscriptionName;
    private String templateId;
    private String title;
    private String updateTime;
    private String url;
    /**
     * Travels in the parcel as one byte, after all the string fields.
     */
    private boolean isChoose;

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field in
     * only one of the two shifts every later value into the wrong field.
     */
    public TemplateMessageBean(Parcel in) {
        color = in.readString();
        createTime = in.readString();
        first = in.readString();
        id = in.readString();
        keyword1 = in.readString();
        keyword1Const = in.readString();
        keyword2 = in.readString();
        keyword2Const = in.readString();
        keyword3 = in.readString();
        keyword3Const = in.readString();
        keyword4 = in.readString();
        keyword4Const = in.readString();
        keyword5 = in.readString();
        keyword5Const = in.readString();
        remark = in.readString();
        subscriptionId = in.readString();
        subscriptionName = in.readString();
        templateId = in.readString();
        title = in.readString();
        updateTime = in.readString();
        url = in.readString();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        isChoose = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a Parcel;
     * it hands the parcel straight to the constructor above.
     */
    public static final Creator<TemplateMessageBean> CREATOR = new Creator<TemplateMessageBean>() {
        @Override
        public TemplateMessageBean createFromParcel(Parcel in) {
            return new TemplateMessageBean(in);
        }

        @Override
        public TemplateMessageBean[] newArray(int size) {
            return new TemplateMessageBean[size];
        }
    };

    public String getColor() {
        return color;
    }

    /**
     * Returns epoch milliseconds parsed from the stored text with the pattern yyyy-MM-dd HH:mm:ss.
     * The setter takes the raw text, so text in any other layout depends on how DateUtils handles
     * it.
     */
    public long getCreateTime() {
        return DateUtils.parseMillis(createTime, "yyyy-MM-dd HH:mm:ss");
    }

    public String getFirst() {
        return first;
    }

    public String getId() {
        return id;
    }

    public String getKeyword1() {
        return keyword1;
    }

    public String getKeyword1Const() {
        return keyword1Const;
    }

    public String getKeyword2() {
        return keyword2;
    }

    public String getKeyword2Const() {
        return keyword2Const;
    }

    public String getKeyword3() {
        return keyword3;
    }

    public String getKeyword3Const() {
        return keyword3Const;
    }

    public String getKeyword4() {
        return keyword4;
    }

    public String getKeyword4Const() {
        return keyword4Const;
    }

    public String getKeyword5() {
        return keyword5;
    }

    public String getKeyword5Const() {
        return keyword5Const;
    }

    public String getRemark() {
        return remark;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public String getSubscriptionName() {
        return subscriptionName;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Parses updateTime again on every call rather than caching it, so the stored text is re-read
     * each time; the setter's text and this long are the same value in two types.
     */
    public long getUpdateTime() {
        return DateUtils.parseMillis(updateTime, "yyyy-MM-dd HH:mm:ss");
    }

    public String getUrl() {
        return url;
    }

    public boolean isChoose() {
        return isChoose;
    }

    /**
     * The parameter choose differs in name from the field isChoose, so the assignment needs no
     * this qualifier.
     */
    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Takes the raw text; nothing is parsed until getCreateTime is called, so badly formed text
     * only shows up there.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKeyword1(String keyword1) {
        this.keyword1 = keyword1;
    }

    public void setKeyword1Const(String keyword1Const) {
        this.keyword1Const = keyword1Const;
    }

    public void setKeyword2(String keyword2) {
        this.keyword2 = keyword2;
    }

    public void setKeyword2Const(String keyword2Const) {
        this.keyword2Const = keyword2Const;
    }

    public void setKeyword3(String keyword3) {
        this.keyword3 = keyword3;
    }

    public void setKeyword3Const(String keyword3Const) {
        this.keyword3Const = keyword3Const;
    }

    public void setKeyword4(String keyword4) {
        this.keyword4 = keyword4;
    }

    public void setKeyword4Const(String keyword4Const) {
        this.keyword4Const = keyword4Const;
    }

    public void setKeyword5(String keyword5) {
        this.keyword5 = keyword5;
    }

    public void setKeyword5Const(String keyword5Const) {
        this.keyword5Const = keyword5Const;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setSubscriptionName(String subscriptionName) {
        this.subscriptionName = subscriptionName;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(color);
        dest.writeString(createTime);
        dest.writeString(first);
        dest.writeString(id);
        dest.writeString(keyword1);
        dest.writeString(keyword1Const);
        dest.writeString(keyword2);
        dest.writeString(keyword2Const);
        dest.writeString(keyword3);
        dest.writeString(keyword3Const);
        dest.writeString(keyword4);
        dest.writeString(keyword4Const);
        dest.writeString(keyword5);
        dest.writeString(keyword5Const);
        dest.writeString(remark);
        dest.writeString(subscriptionId);
        dest.writeString(subscriptionName);
        dest.writeString(templateId);
        dest.writeString(title);
        dest.writeString(updateTime);
        dest.writeString(url);
        // 1 for true and 0 for false, read back by the constructor's non-zero test.
        dest.writeByte((byte) (isChoose ? 1 : 0));
    }
}
