/*
 * Carries a push dialog message as JSON text or through a Parcel. toPushDialog parses JSON through
 * JsonHelper, and toJson builds JSON with org.json. writeToParcel pairs with CREATOR in the same
 * six-field order.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.JsonHelper;

public class PushDialog implements Parcelable {
    public String messageId;
    public String appId;
    public String title;
    public String content;
    public String traceInfo;
    /**
     * -1 is the default when no delay is given; both toJson and the Parcel pair carry it as a
     * long.
     */
    public long delayed = -1;

    public static PushDialog toPushDialog(String json) {
        // Any exception during parsing, including malformed json, makes this return null, so
        // callers must check the result.
        try {
            return JsonHelper.getInstance().fromJson(json, PushDialog.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so null string fields are left out
            // of the output rather than written as null.
            json.put("messageId", messageId);
            json.put("appId", appId);
            json.put("title", title);
            json.put("content", content);
            json.put("traceInfo", traceInfo);
            json.put("delayed", delayed);
        } catch (Exception e) {
            ;
        }
        return json.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.messageId);
        dest.writeString(this.appId);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.traceInfo);
        dest.writeLong(this.delayed);
    }

    public static final Parcelable.Creator<PushDialog> CREATOR = new Parcelable.Creator<PushDialog>() {
        @Override
        public PushDialog createFromParcel(Parcel source) {
            // Uses the implicit no-arg constructor, then reads fields in writeToParcel's order.
            PushDialog dialog = new PushDialog();
            dialog.messageId = source.readString();
            dialog.appId = source.readString();
            dialog.title = source.readString();
            dialog.content = source.readString();
            dialog.traceInfo = source.readString();
            dialog.delayed = source.readLong();
            return dialog;
        }

        @Override
        public PushDialog[] newArray(int size) {
            return new PushDialog[size];
        }
    };
}
