/*
 * Base type for chat message items. makeItem picks a MsgItem variant from a Message's numeric type
 * and hands it the message content, while subclasses supply the message type, a per-message
 * layout, digest text and serialized content.
 */
package com.briterel.aa.entry;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.fans.Message;

import unnamed.BaseViewHolder;

public abstract class ObjectItem {

    public String content;

    public ObjectItem(String content) {
        this.content = content;
    }

    public CharSequence getContent() {
        return content;
    }

    public abstract int getMsgType();

    public abstract int getType(Message message);


    public abstract int getLayoutResId(Message message);

    public abstract String getDigest();

    public abstract String toContent();

    /**
     * Types 1, 2, 3, 5, 6, 7 and 1000 each map to their own item; any other value, such as 4 or 8,
     * yields an UnknownItem built without content.
     */
    public static ObjectItem makeItem(Message message) {
        switch (message.getType()) {
            case 1:
                return new MsgItem.TextItem(message.getContent());
            case 2:
                return new MsgItem.ImageItem(message.getContent());
            case 3:
                return new MsgItem.VoiceItem(message.getContent());
            case 5:
                return new MsgItem.LinkItem(message.getContent());
            case 6:
                return new MsgItem.GZHItem(message.getContent());
            case 7:
                return new MsgItem.TemplateItem(message.getContent());
            case 1000:
                return new MsgItem.SystemItem(message.getContent());
        }

        return new MsgItem.UnknownItem();
    }


    /**
     * Does nothing by default; subclasses may override it to fill the view holder.
     */
    public void onBindView(Context activity, RecyclerView.Adapter adapter, BaseViewHolder holder, MsgItem item, int msgType) {
    }


}
