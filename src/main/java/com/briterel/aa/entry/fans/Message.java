/*
 * Holds one chat message and passes it across components as a Parcelable. The message carries
 * local and server ids, a type code, send status, direction, creation time, talker and content.
 * writeToParcel and readFromParcel use the same eight-field order, and CREATOR builds a message
 * through the private constructor and then readFromParcel. compareTo orders messages by createTime
 * alone, so sorting a list puts the oldest first. Conversation builds its summary from these
 * getters.
 */
package com.briterel.aa.entry.fans;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Message implements Parcelable, Cloneable, Comparable<Message> {
    /**
     * Delegates to readFromParcel so that parcel reading lives in one method.
     */
    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            Message message = new Message();
            message.readFromParcel(in);
            return message;
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public static final String MSG_ID = "msgId";
    public static final String MSG_SVR_ID = "msgSvrId";
    public static final String TYPE = "type";
    public static final String STATUS = "status";
    public static final String IS_SEND = "isSend";
    public static final String CREATE_TIME = "createTime";
    public static final String TALKER = "talker";
    public static final String CONTENT = "content";

    /**
     * Type codes; UNKNOWN is also what Conversation uses for placeholders.
     */
    public static final int UNKNOWN = 0;
    public static final int MSG_TEXT = 1;
    public static final int MSG_IMAGE = 2;
    public static final int MSG_VOICE = 3;
    public static final int MSG_STICKER = 4;
    public static final int MSG_LINK = 5;
    public static final int MSG_GZH = 6;
    public static final int MSG_TEMPLATE = 7;
    public static final int MSG_SYSTEM = 1000;

    public static final int STATUS_SENDING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILED = 3;

    private String msgId;
    private String msgSvrId;
    private int type;
    private int status;
    private boolean isSend;
    private long createTime;
    private String talker;
    private String content;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    /**
     * Leaves every field at its default (null, 0 or false); CREATOR fills them right away.
     */
    private Message() {

    }

    public Message(String msgId, String msgSvrId, int type, int status, boolean isSend, long createTime, String talker,
                   String content) {
        this.msgId = msgId;
        this.msgSvrId = msgSvrId;
        this.type = type;
        this.status = status;
        this.isSend = isSend;
        this.createTime = createTime;
        this.talker = talker;
        this.content = content;
    }

    /**
     * For a new outgoing message: both ids null, status STATUS_SENDING, isSend true and a
     * timestamp of now; the ids can be filled in later through the setters.
     */
    public Message(int type, String talker, String content) {
        this(null, null, type, STATUS_SENDING, true, System.currentTimeMillis(), talker, content);
    }

    /**
     * Shallow copy; all fields are primitives or Strings, so calling setters on the copy leaves
     * the original unchanged.
     */
    @Override
    public Message clone() {
        try {
            return (Message) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgSvrId() {
        return msgSvrId;
    }

    public int getStatus() {
        return status;
    }

    public String getTalker() {
        return talker;
    }

    public int getType() {
        return type;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgSvrId(String msgSvrId) {
        this.msgSvrId = msgSvrId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(msgSvrId);
        dest.writeInt(type);
        dest.writeInt(status);
        // isSend is encoded as 1 or 0, and readFromParcel treats only 1 as true.
        dest.writeInt(isSend ? 1 : 0);
        dest.writeLong(createTime);
        dest.writeString(talker);
        dest.writeString(content);
    }

    /**
     * Overwrites all eight fields, so it can also refill an existing instance; the parcel must be
     * positioned at the start of data that writeToParcel wrote.
     */
    public void readFromParcel(Parcel in) {
        msgId = in.readString();
        msgSvrId = in.readString();
        type = in.readInt();
        status = in.readInt();
        isSend = in.readInt() == 1;
        createTime = in.readLong();
        talker = in.readString();
        content = in.readString();
    }

    /**
     * Long.compare avoids the overflow that a subtraction cast to int could cause; two messages
     * with the same createTime compare as 0 even when their ids differ, and Collections.sort keeps
     * such ties in their list order.
     */
    @Override
    public int compareTo(Message another) {
        return Long.compare(createTime, another.createTime);
    }

    public static void main(String[] args) {
        List<Message> messageArrayList = new ArrayList<>();
        Message message1 = new Message();
        message1.createTime = 1;
        messageArrayList.add(message1);
        Message message2 = new Message();
        message2.createTime = 3;
        messageArrayList.add(message2);
        Message message3 = new Message();
        message3.createTime = 2;
        messageArrayList.add(message3);
        Collections.sort(messageArrayList);
        System.out.println("-------------");
    }
}
