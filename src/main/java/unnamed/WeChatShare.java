package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 微信分享：网页、图片、文件发给好友或朋友圈，小程序卡片发给好友。图标与图片在后台线程读取（网络地址或本地路径）后再发送。
 */
public final class WeChatShare {
    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final int THUMB_SIZE = 150;

    private WeChatShare() {
    }

    /**
     * 注册并返回微信接口；未安装微信时提示并返回 null。appId 为空时用 App 的 APP_ID。
     */
    public static IWXAPI getApi(Activity activity, String appId) {
        String id = TextUtils.isEmpty(appId) ? APP_ID : appId;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, id, false);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return null;
        }
        api.registerApp(id);
        return api;
    }

    public static void shareWebpageToSession(Activity activity, IWXAPI api, String title, String content, String link, String logo) {
        shareWebpage(api, title, content, link, logo, SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareWebpageToTimeline(Activity activity, IWXAPI api, String title, String content, String link, String logo) {
        shareWebpage(api, title, content, link, logo, SendMessageToWX.Req.WXSceneTimeline);
    }

    public static void shareImageToSession(Activity activity, IWXAPI api, String image, String description) {
        shareImage(api, image, description, SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareImageToTimeline(Activity activity, IWXAPI api, String image, String description) {
        shareImage(api, image, description, SendMessageToWX.Req.WXSceneTimeline);
    }

    public static void shareFileToSession(Activity activity, IWXAPI api, String path, String title) {
        shareFile(api, path, title, SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareFileToTimeline(Activity activity, IWXAPI api, String path, String title) {
        shareFile(api, path, title, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * 小程序卡片只能发给好友；低版本微信打开 webpageUrl。
     */
    public static void shareMiniProgram(Activity activity, IWXAPI api, String title, String description, String webpageUrl,
                                        String userName, String path, String logo) {
        new Thread(() -> {
            WXMiniProgramObject object = new WXMiniProgramObject();
            object.webpageUrl = webpageUrl;
            object.userName = userName;
            object.path = path;
            object.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            WXMediaMessage message = new WXMediaMessage(object);
            message.title = title;
            message.description = description;
            message.thumbData = thumbData(loadBitmap(logo));
            send(api, message, "miniProgram", SendMessageToWX.Req.WXSceneSession);
        }).start();
    }

    private static void shareWebpage(IWXAPI api, String title, String content, String link, String logo, int scene) {
        new Thread(() -> {
            WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(link));
            message.title = title;
            message.description = content;
            message.thumbData = thumbData(loadBitmap(logo));
            send(api, message, "webpage", scene);
        }).start();
    }

    private static void shareImage(IWXAPI api, String image, String description, int scene) {
        new Thread(() -> {
            Bitmap bitmap = loadBitmap(image);
            if (bitmap == null) {
                return;
            }
            WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
            message.description = description;
            message.thumbData = thumbData(bitmap);
            send(api, message, "img", scene);
        }).start();
    }

    private static void shareFile(IWXAPI api, String path, String title, int scene) {
        WXMediaMessage message = new WXMediaMessage(new WXFileObject(path));
        message.title = title;
        send(api, message, "file", scene);
    }

    private static void send(IWXAPI api, WXMediaMessage message, String type, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * http(s) 地址下载，其它按本地文件路径读取；失败返回 null（消息不带缩略图）。
     */
    private static Bitmap loadBitmap(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        try {
            if (source.startsWith("http://") || source.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(source).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                try (InputStream in = conn.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    conn.disconnect();
                }
            }
            return BitmapFactory.decodeFile(source);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 缩到 THUMB_SIZE 见方以内的 JPEG，微信要求缩略图不超过 32KB。
     */
    private static byte[] thumbData(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > WXMediaMessage.THUMB_LENGTH_LIMIT && quality > 10) {
            out.reset();
            quality -= 20;
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /**
     * 打开微信小程序：userName 为小程序原始 id，path 为页面路径，type 为版本（0 正式、1 开发、2 体验），extData 随请求带给小程序。
     */
    public static void openMiniProgram(Activity activity, String userName, String path, int type, String extData) {
        IWXAPI api = getApi(activity, null);
        if (api == null) {
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = type;
        req.extData = extData;
        api.sendReq(req);
    }
}
