/*
 * Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule, vendor jar not served on Maven):
 * message.DDMediaMessage, the shared content with its media object.
 */
package com.android.dingtalk.share.ddsharemodule.message;

public class DDMediaMessage {
    public String mTitle;
    public String mContent;
    public String mThumbUrl;
    public IMediaObject mMediaObject;

    public interface IMediaObject {
    }
}
