/*
 * Holds one chat conversation's summary and moves it between Android components as a Parcelable.
 * The summary covers counts, the talker, details of the last message and two server-id markers.
 * Instances come from the full constructor, from a Message plus counts, or from the
 * default-conversation factories. The two server-id fields are set only by the clone-based
 * factories or when the object is read from a parcel. writeToParcel and CREATOR handle the
 * thirteen fields in one fixed order, so the two must change together.
 */
package com.briterel.aa.entry.fans;

import android.os.Parcel;
import android.os.Parcelable;

import com.briterel.aa.entry.MsgItem;

public class Conversation implements Parcelable, Cloneable {
    /**
     * Rebuilds a conversation by reading fields in exactly the order writeToParcel wrote them; a
     * Parcel carries no field names, so any mismatch would shift values into the wrong fields.
     */
    public static final Parcelable.Creator<Conversation> CREATOR = new Parcelable.Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel in) {
            Conversation m = new Conversation();
            m.msgCount = in.readInt();
            m.talker = in.readString();
            m.talkerFlags = in.readInt();
            m.unread = in.readInt();
            m.status = in.readInt();
            // isSend travels as an int, 1 for true and 0 for false; any other value reads back as
            // false.
            m.isSend = in.readInt() == 1;
            m.conversationTime = in.readLong();
            m.content = in.readString();
            m.msgType = in.readInt();
            m.digest = in.readString();
            m.digestUser = in.readString();
            m.lastMsgSvrId = in.readString();
            m.syncMsgSvrIdCursor = in.readString();
            return m;
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };

    /**
     * Each key string equals the name of the field it labels.
     */
    public static final String MSG_COUNT = "msgCount";
    public static final String TALKER = "talker";
    public static final String TALKER_FLAGS = "talkerFlags";
    public static final String UNREAD = "unread";
    public static final String STATUS = "status";
    public static final String IS_SEND = "isSend";
    public static final String CONVERSATION_TIME = "conversationTime";
    public static final String CONTENT = "content";
    public static final String MSG_TYPE = "msgType";
    public static final String DIGEST = "digest";
    public static final String DIGEST_USER = "digestUser";
    public static final String LAST_MSG_SVR_ID = "lastMsgSvrId";
    public static final String SYNC_MSG_SVR_ID_CURSOR = "syncMsgSvrIdCursor";

    private int msgCount;
    private String talker;
    private int talkerFlags;
    private int unread;
    private int status;
    private boolean isSend;
    private long conversationTime;
    private String content;
    private int msgType;
    private String digest; // 摘要
    private String digestUser;
    /**
     * Both server-id fields stay null unless set through makeLastMsgSvrIdConversation,
     * makeSyncCursorConversation or a parcel, because neither public constructor assigns them.
     */
    private String lastMsgSvrId;
    private String syncMsgSvrIdCursor;


    /**
     * Used by CREATOR, which assigns every field itself.
     */
    private Conversation() {
    }

    /**
     * Object.clone makes a shallow field copy; since the class implements Cloneable the checked
     * exception cannot occur and is only rethrown unchecked to satisfy the compiler.
     */
    @Override
    public Conversation clone() {
        try {
            return (Conversation) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public Conversation(int msgCount, String talker, int talkerFlags, int unread, int status, boolean isSend,
                        long conversationTime, String content, int msgType, String digest, String digestUser) {
        this.msgCount = msgCount;
        this.talker = talker;
        this.talkerFlags = talkerFlags;
        this.unread = unread;
        this.status = status;
        this.isSend = isSend;
        this.conversationTime = conversationTime;
        this.content = content;
        this.msgType = msgType;
        this.digest = digest;
        this.digestUser = digestUser;
    }

    /**
     * Takes talker, status, direction, time, content and type from the message, computes the
     * digest through toDigest and leaves digestUser empty; a null message throws
     * NullPointerException.
     */
    public Conversation(int msgCount, int talkerFlags, int unread, Message message) {
        this(msgCount, message.getTalker(), talkerFlags, unread, message.getStatus(), message.isSend(),
                message.getCreateTime(), message.getContent(), message.getType(), Conversation.toDigest(message), "");
    }

    /**
     * Builds a placeholder with zero counts and status, isSend true, empty content, type
     * Message.UNKNOWN and the given tip as digest, stamped with the current time.
     */
    public static Conversation makeDefConversation(String talker, int talkerFlags, String defaultTip) {
        return new Conversation(0, talker, talkerFlags, 0, 0, true,
                System.currentTimeMillis(), "", Message.UNKNOWN, defaultTip, "");
    }

    /**
     * Same placeholder as the other overload, but with the caller's createTime as
     * conversationTime.
     */
    public static Conversation makeDefConversation(String talker, int talkerFlags, String defaultTip, long createTime) {
        return new Conversation(0, talker, talkerFlags, 0, 0, true,
                createTime, "", Message.UNKNOWN, defaultTip, "");
    }

    /**
     * Returns a modified copy and leaves the passed conversation unchanged; all fields are
     * primitives or Strings, so the shallow clone shares nothing that can be mutated.
     */
    public static Conversation makeLastMsgSvrIdConversation(Conversation conversation, String lastMsgSvrId) {
        Conversation conversation1 = conversation.clone();
        conversation1.lastMsgSvrId = lastMsgSvrId;
        return conversation1;
    }

    /**
     * Same copy-and-replace pattern as makeLastMsgSvrIdConversation, here for the sync cursor.
     */
    public static Conversation makeSyncCursorConversation(Conversation conversation, String syncCursor) {
        Conversation conversation1 = conversation.clone();
        conversation1.syncMsgSvrIdCursor = syncCursor;
        return conversation1;
    }

    /**
     * Wraps the message in a MsgItem and returns the digest of its item, so the text comes from
     * MsgItem's handling of the message.
     */
    public static String toDigest(Message message) {
        return new MsgItem<>(message).item.getDigest();
    }

    public String getContent() {
        return this.content;
    }

    public long getConversationTime() {
        return this.conversationTime;
    }

    public String getDigest() {
        return this.digest;
    }

    public String getDigestUser() {
        return this.digestUser;
    }

    public String getLastMsgSvrId() {
        return lastMsgSvrId;
    }

    public int getMsgCount() {
        return this.msgCount;
    }

    public int getMsgType() {
        return this.msgType;
    }

    public int getStatus() {
        return this.status;
    }

    public String getSyncMsgSvrIdCursor() {
        return syncMsgSvrIdCursor;
    }

    public int getTalkerFlags() {
        return this.talkerFlags;
    }

    public String getTalker() {
        return this.talker;
    }

    public int getUnread() {
        return this.unread;
    }

    public boolean isSend() {
        return this.isSend;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTalker(String talker) {
        this.talker = talker;
    }

    public void setTalkerFlags(int talkerFlags) {
        this.talkerFlags = talkerFlags;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(msgCount);
        dest.writeString(talker);
        dest.writeInt(talkerFlags);
        dest.writeInt(unread);
        dest.writeInt(status);
        dest.writeInt(isSend ? 1 : 0);
        dest.writeLong(conversationTime);
        dest.writeString(content);
        dest.writeInt(msgType);
        dest.writeString(digest);
        dest.writeString(digestUser);
        dest.writeString(lastMsgSvrId);
        dest.writeString(syncMsgSvrIdCursor);
    }
}
