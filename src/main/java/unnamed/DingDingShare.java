/*
 * Builds a DingTalk media message for a "web" or "image" share, checks that the DingTalk app is
 * installed, and sends the request through the DingTalk share SDK. It returns false for any other
 * type or when the app is missing; otherwise it returns the result of sendReq.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

/**
 * 钉钉分享：type 为 "web"（链接、标题、描述、图标）或 "image"（第 6 个参数为图片地址）。钉钉 SDK 没有文件消息，"file" 不发送。
 */
public final class DingDingShare {
    public static final String APP_ID = "YOUR_DINGTALK_APP_ID";

    private DingDingShare() {
    }

    public static boolean share(Activity activity, String type, String url, String title, String content, String image, Object extra) {
        DDMediaMessage message = new DDMediaMessage();
        // Type names are compared exactly and case-sensitively. An unknown type returns false
        // before the install check, so no toast appears.
        if ("web".equals(type)) {
            DDWebpageMessage webpage = new DDWebpageMessage();
            webpage.mUrl = url;
            message.mMediaObject = webpage;
            message.mTitle = title;
            message.mContent = content;
            message.mThumbUrl = image;
        } else if ("image".equals(type)) {
            DDImageMessage imageMessage = new DDImageMessage();
            if (image != null && (image.startsWith("http://") || image.startsWith("https://"))) {
                imageMessage.mImageUrl = image;
            } else {
                imageMessage.mImagePath = image;
            }
            message.mMediaObject = imageMessage;
        } else {
            return false;
        }

        IDDShareApi api = DDShareApiFactory.createDDShareApi(activity, APP_ID, false);
        if (!api.isDDAppInstalled()) {
            Toast.makeText(activity, "您还没有安装钉钉", Toast.LENGTH_SHORT).show();
            return false;
        }
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = message;
        return api.sendReq(req);
    }
}
