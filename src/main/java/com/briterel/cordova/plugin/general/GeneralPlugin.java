/*
 * Exposes native Android actions to a Cordova web page. `execute` routes each action name to a
 * method that reads the arguments and uses Android UI, preferences, activities or the contacts
 * provider, then replies through the `CallbackContext`, usually with keepCallback set so one JS
 * callback can get later results too. Actions that finish in another activity store their callback
 * in a field and start that activity with a request code; `onActivityResult` matches the code,
 * replies and clears the field. Permission-gated actions go through two
 * `RuntimePermissionHelper`s, whose grant callback leads to the picture selector or the contacts
 * read. `getCurrentUrl` and `checkAccount` block their caller until work posted to the UI thread
 * reports back.
 */
package com.briterel.cordova.plugin.general;

import android.Manifest;
import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureMimeType;
import com.briterel.aa.WtsApp;
import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.User2;
import com.briterel.aa.entry.WebMenu;
import com.briterel.aa.entry.Withdraw;
import com.briterel.aa.http.DataWrapperCallback;
import com.briterel.aa.ui.activities.DownLoadActivity;
import com.briterel.aa.ui.activities.ExcelViewActivity;
import com.briterel.aa.ui.activities.FansLinkSelectorActivity;
import com.briterel.aa.ui.activities.LogoutActivity;
import com.briterel.aa.ui.activities.PDFViewActivity;
import com.briterel.aa.ui.activities.ShowGalleryActivity;
import com.briterel.aa.ui.activities.VideoPlayerActivity;
import com.briterel.aa.ui.activities.WebActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PermissionHelper;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonHelper;
import unnamed.StringResources;
import unnamed.ReenterIntentProvider;
import unnamed.LoadingDialog;
import unnamed.FaceInitListener;
import unnamed.HttpManager;
import unnamed.FaceVerifySdk;
import unnamed.FaceError;
import unnamed.PictureTheme;
import unnamed.PermissionUtils;
import unnamed.RuntimePermissionHelper;
import unnamed.Router;
import unnamed.ApiEndpoints;
import unnamed.DensityUtils;
import unnamed.PreferenceStore2;
import unnamed.ViewIds;
import unnamed.FaceLogConfig;
import unnamed.FaceVerifyStatus;
import unnamed.CommonDialog;
import unnamed.DeviceUtils;
import androidx.core.view.ViewCompat;

/**
 * The plugin is its own `RuntimePermissionHelper.Callback`, so outcomes from both permission
 * helpers land in the overrides below. They are told apart by asking each helper whether the
 * request code is its own.
 */
public class GeneralPlugin extends CordovaPlugin implements RuntimePermissionHelper.Callback {
    /**
     * Holds only the dialog opened by `showLoading`. `checkAccount` and `startFaceAuth` create
     * their own local dialogs, which this field never references.
     */
    public LoadingDialog loadingDialog;
    /**
     * Created lazily by the first `getAddressBook` call and reused afterwards, so its rationale
     * strings are read from the activity only once.
     */
    public RuntimePermissionHelper contactsPermissionHelper;
    /**
     * Time of the last `uploadRecognition` call that was accepted, used for its 1000 ms debounce.
     */
    public long lastPermissionRequestTime;
    /**
     * The order must match the rationale array built in `uploadRecognition`: index 0 pairs the
     * camera with the general rationale, and indexes 1 and 2 pair storage with the storage
     * rationale.
     */
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Holds the `uploadRecognition` callback until the picture selector result (request code 188)
     * is answered in `onActivityResult`, which then sets it to null.
     */
    public CallbackContext permissionCallback;
    /**
     * Set by `getAddressBook` before permission is checked, then answered and cleared by
     * `readContacts`; a later `getAddressBook` call overwrites it.
     */
    public CallbackContext contactsCallback;
    /**
     * Time of the last accepted `playVideo` call, used for its 500 ms debounce.
     */
    public long lastVideoPlayTime;
    /**
     * Stays null until the runnable posted in `pluginInitialize` has run. `getCurrentUrl` compares
     * it with the current thread to decide whether it may read the URL directly.
     */
    public Thread uiThread;

    /**
     * Permission helper for camera and storage, created lazily by `uploadRecognition`.
     */
    public RuntimePermissionHelper permissionHelper;


    /**
     * Set by `logout` and answered under request code 4128 in `onActivityResult`; only the most
     * recent logout request is remembered.
     */
    public CallbackContext logoutCallback;
    //下载请求时间
    public long lastDownloadTime;

    //下载回调
    public CallbackContext downloadCallback;

    @Override
    public void pluginInitialize() {
        // Posting the capture to the UI thread, instead of recording the current thread here,
        // makes `uiThread` the thread that runs activity runnables.
        cordova.getActivity().runOnUiThread(this::captureUiThread);
    }

    private void captureUiThread() {
        uiThread = Thread.currentThread();
    }

    //dialogId的自增 id
    public final AtomicInteger dialogIdGenerator = new AtomicInteger(100);

    //dialogId -> dialog
    public final SparseArray<CommonDialog> dialogs = new SparseArray<>();

    /**
     * Static accessor that lets the anonymous dismiss listener reach the dialog map; it returns
     * the live map, not a copy.
     */
    public static SparseArray getDialogs(GeneralPlugin plugin) {
        return plugin.dialogs;
    }

    /**
     * Static bridge so the anonymous HTTP callback in `checkAccount` can show a toast through this
     * plugin.
     */
    public static void toastFromCallback(GeneralPlugin plugin, String msg) {
        plugin.showToast(msg);
    }

    /**
     * Returns true for every handled action and false for unknown names, which Cordova reports as
     * an invalid action. `fansChatSendLink` falls through to false when the host activity is not
     * the link selector. `checkAccount` and `uploadRecognition` return their own boolean.
     */
    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        if ("showToast".equals(action)) {
            String msg = args.getString(0);
            showToast(msg);
            return true;
        } else if ("showLoading".equals(action)) {
            String tips = args.getString(0);
            showLoading(tips);
            return true;
        } else if ("dismissLoading".equals(action)) {
            dismissLoading();
            return true;
        } else if ("showDialog".equals(action)) {
            String title = args.getString(0);
            String content = args.getString(1);
            String ok = args.getString(2);
            String cancel = args.getString(3);
            showDialog(title, content, ok, cancel, callbackContext);
            return true;
        } else if ("dismissDialog".equals(action)) {
            int dialogId = args.getInt(0);
            dismissDialog(dialogId, callbackContext);
            return true;
        } else if ("getDeviceInfo".equals(action)) {
            getDeviceInfo(callbackContext);
            return true;
        } else if ("router".equals(action)) {
            String url = args.getString(0);
            // `optInt` yields 0 when the second argument is absent, so the current page stays open
            // unless 1 is passed explicitly.
            int kill = args.optInt(1);
            openRouter(url, kill, callbackContext);
            return true;
        } else if ("readPdf".equals(action)) {
            String url = args.getString(0);
            String title = args.getString(1);
            openPdf(url, title);
            return true;
        } else if ("readExcel".equals(action)) {
            String url = args.getString(0);
            String title = args.getString(1);
            openExcel(url, title);
            return true;
        } else if ("getUserInfo".equals(action)) {
            getUserInfo(callbackContext);
            return true;
        } else if ("sendMate".equals(action)) {
            String index = args.getString(0);
            String title = args.getString(1);
            sendMate(index, title);
            return true;
        } else if ("download".equals(action)) {
            String url = args.getString(0);
            String mimeType = args.getString(1);
            // Loading is shown when the third argument is missing or null, and otherwise follows
            // its boolean value. For example, [url, mime] gives true, while [url, mime, false]
            // gives false.
            boolean showLoad = args.isNull(2) || args.optBoolean(2);
            download(url, mimeType, showLoad, callbackContext);
            return true;
        } else if ("logout".equals(action)) {
            logout(callbackContext);
            return true;
        } else if ("close".equals(action)) {
            close();
            return true;
        } else if ("playVideo".equals(action)) {
            // The third argument is a JSON rect in page coordinates. If it is missing or cannot be
            // parsed, an empty `Rect` is used, so the opening animation still runs, from a
            // zero-size rect.
            Rect r = null;
            try {
                r = JsonHelper.getInstance().fromJson(args.getString(2), Rect.class);
            } catch (Exception ex) {
            }
            if (r == null) {
                r = new Rect();
            }
            String url = args.getString(0);
            String snapshot = args.getString(1);
            int width = args.getInt(3);
            playVideo(url, snapshot, r, width);
            return true;
        } else if ("showGallery".equals(action)) {
            int position = args.getInt(0);
            String[] urls = JsonHelper.getInstance().fromJson(args.getString(1), String[].class);
            ArrayList<Rect> rects = JsonHelper.parseList(args.getString(2), Rect.class);
            // Throws only when the counts differ and the position indexes into urls. For example,
            // 3 urls, 2 rects and position 1 throw, and the `JSONException` reaches Cordova as a
            // failure.
            if (urls.length != rects.size() && urls.length > position) {
                throw new JSONException("urls != rects");
            }
            int width = args.getInt(3);
            showGallery(position, urls, rects, width);
            return true;
        } else if ("uploadRecognition".equals(action)) {
            // The helper returns true even when the call is debounced, so Cordova never treats
            // this action as unknown.
            return uploadRecognition(callbackContext);
        } else if ("getSystemReadDic".equals(action)) {
            getSystemReadDic(args.getString(0), callbackContext);
            return true;
        } else if ("getServicerPhone".equals(action)) {
            getServicerPhone(callbackContext);
            return true;
        } else if ("fansChatSendLink".equals(action)) {
            // Only honoured inside the link selector activity. Arguments 1, 2 and 3 come first and
            // argument 0 comes last in the call.
            if (cordova.getActivity() instanceof FansLinkSelectorActivity) {
                ((FansLinkSelectorActivity) cordova.getActivity()).returnShareResult(
                        args.getString(1),
                        args.getString(2),
                        args.getString(3),
                        args.getString(0));
                return true;
            }
        } else if ("checkAccount".equals(action)) {
            return checkAccount();
        } else if ("titleMenu".equals(action)) {
            showTitleMenu(callbackContext, args.optJSONArray(0));
            return true;
        } else if ("simpleHttpRequest".equals(action)) {
            return true;
        } else if ("faceAuthentication".equals(action)) {
            faceAuthentication(callbackContext, args.optJSONObject(0));
            return true;
        } else if ("getAddressBook".equals(action)) {
            getAddressBook(callbackContext);
            return true;
        }
        return false;
    }

    public final void getServicerPhone(CallbackContext callbackContext) {
        // The stored contact phone takes precedence. The string resource is used only when the
        // stored value is missing or empty.
        String dialPhone = cordova.getActivity().getString(StringResources.servicerPhone);
        String servicerPhone = PreferenceStore2.getDefault().getString(PreferenceStore2.KEY_CONTACT_PHONE, "");
        dialPhone = TextUtils.isEmpty(servicerPhone) ? dialPhone : servicerPhone;
        PluginResult result = new PluginResult(PluginResult.Status.OK, dialPhone);
        result.setKeepCallback(true);
        callbackContext.sendPluginResult(result);
    }

    /**
     * Blocks the calling thread until the UI-thread runnable reports back. The result is true when
     * the page URL matches the whitelist and the request finished, whether it succeeded or failed,
     * and false when the URL does not match. `checkConfirmed` 1 means pending and 0 means done;
     * the result is written under the mutex before `notifyAll`.
     */
    public final boolean checkAccount() {
        final boolean[] checkResult = new boolean[]{false};
        Object checkAccountMutex = new Object();
        int[] checkConfirmed = new int[]{1};
        cordova.getActivity().runOnUiThread(() -> {
            // This runs on the UI thread, so `getCurrentUrl` reads the URL directly instead of
            // posting and waiting on the thread it is already on.
            String url = getCurrentUrl();
            Pattern pattern = WebActivity.getWhitelistPattern();
            // The URL is lowercased before matching, so the whitelist pattern is only ever tested
            // against lowercase text.
            if (url != null && pattern.matcher(url.toLowerCase()).matches()) {
                LoadingDialog loadingDialog = new LoadingDialog(cordova.getActivity());
                loadingDialog.show("检查中...");
                ArrayMap<String, Object> params = new ArrayMap<>();
                HttpManager.getInstance()
                        .request(ApiEndpoints.meansInfoUrl, params, new DataWrapperCallback<Withdraw>() {
                            @Override
                            public void onError(int reqId, int state, String desc, String msg) {
                                super.onError(reqId, state, desc, msg);
                                // The error path also sets the result to true, so from the
                                // caller's side a failed request and a successful one look the
                                // same; only the toast differs.
                                toastFromCallback(GeneralPlugin.this, desc);
                                loadingDialog.dismiss();
                                synchronized (checkAccountMutex) {
                                    checkResult[0] = true;
                                    checkConfirmed[0] = 0;
                                    checkAccountMutex.notifyAll();
                                }
                            }

                            @Override
                            public void onSuccess(Withdraw withdraw) {
                                super.onSuccess(withdraw);
                                loadingDialog.dismiss();
                                synchronized (checkAccountMutex) {
                                    checkResult[0] = true;
                                    checkConfirmed[0] = 0;
                                    checkAccountMutex.notifyAll();
                                }
                            }
                        });
            } else {
                synchronized (checkAccountMutex) {
                    checkResult[0] = false;
                    checkConfirmed[0] = 0;
                    checkAccountMutex.notifyAll();
                }
            }
        });
        // `wait(500)` inside a loop re-checks the flag at least every half second. A notify that
        // fires before the wait starts costs at most one timeout, and interrupts are swallowed so
        // the loop keeps waiting.
        synchronized (checkAccountMutex) {
            while (checkConfirmed[0] == 1) {
                try {
                    checkAccountMutex.wait(500);
                } catch (InterruptedException ignored) {

                }
            }
        }
        return checkResult[0];
    }

    public final void getSystemReadDic(String code, CallbackContext callbackContext) {
        String value;
        // A null code, or the literal text "null" in any letter case, returns the whole ALL_CONFIG
        // string. Any other code returns that key's value, or an empty string when it is absent.
        if (code == null || "null".equalsIgnoreCase(code)) {
            value = PreferenceStore2.getStore("ConfigUtils").getString("ALL_CONFIG", "");
        } else {
            value = PreferenceStore2.getStore("ConfigUtils").getString(code, "");
        }
        PluginResult result = new PluginResult(PluginResult.Status.OK, value);
        result.setKeepCallback(true);
        callbackContext.sendPluginResult(result);
    }

    /**
     * 打开指定的屏幕
     *
     * @param closeCurrentPage 为 1 时关闭当前页面
     */
    public final void openRouter(String url, int closeCurrentPage, CallbackContext callbackContext) {
        String url2 = url;
        // When the partner marker is present, every ampersand is encoded, the marker's own
        // included. For example, a?x=1&outerChainType=partner becomes
        // a?x=1%26outerChainType=partner.
        if (url.contains("&outerChainType=partner")) {
            url2 = url.replace("&", "%26");
        }
        // When the router cannot open the URL, the reply is ERROR and the current page is never
        // finished. On success the reply is sent before `finish()`.
        if (Router.getInstance().open(cordova.getActivity(), url2)) {
            PluginResult result = new PluginResult(PluginResult.Status.OK);
            result.setKeepCallback(true);
            callbackContext.sendPluginResult(result);
            if (closeCurrentPage == 1) {
                cordova.getActivity().finish();
            }
        } else {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR);
            result.setKeepCallback(true);
            callbackContext.sendPluginResult(result);
        }
    }

    /**
     * 打开XLS
     *
     * @param url   路径
     * @param title 标题
     */
    public final void openExcel(String url, String title) {
        Activity activity = cordova.getActivity();
        Intent intent = new Intent(activity, ExcelViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
        // Passing 0, 0 suppresses the window transition for the spreadsheet viewer, whereas
        // `openPdf` keeps the default animation.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 打开Pdf
     *
     * @param url   路径
     * @param title 标题
     */
    public final void openPdf(String url, String title) {
        Activity activity = cordova.getActivity();
        Intent intent = new Intent(activity, PDFViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * In non-debug builds, user data goes only to pages whose URL matches the whitelist, and any
     * exception while reading the URL also yields ERROR; debug builds skip this check. On success
     * the reply is {data: serialized user, token}.
     */
    public final void getUserInfo(CallbackContext callbackContext) {
        String url = null;
        if (!WtsApp.getInstance().isDebug()) {
            try {
                url = getCurrentUrl();
                Pattern pattern = WebActivity.getWhitelistPattern();
                if (url == null || !pattern.matcher(url.toLowerCase()).matches()) {
                    PluginResult result = new PluginResult(PluginResult.Status.ERROR);
                    result.setKeepCallback(true);
                    callbackContext.sendPluginResult(result);
                    return;
                }
            } catch (Exception ex) {
                PluginResult result = new PluginResult(PluginResult.Status.ERROR);
                result.setKeepCallback(true);
                callbackContext.sendPluginResult(result);
                return;
            }
        }
        User2 user = UserManager.getInstance().loadUser();
        if (user == null) {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR);
            result.setKeepCallback(true);
            callbackContext.sendPluginResult(result);
            return;
        }
        try {
            JSONObject result = new JSONObject();
            // The user is serialized through `JsonHelper` and reparsed, so the `data` object
            // mirrors exactly the fields `JsonHelper` writes.
            JSONObject user2 = new JSONObject(JsonHelper.getInstance().toJson(user));
            result.put("data", user2);
            result.put("token", user.getToken());
            PluginResult result1 = new PluginResult(PluginResult.Status.OK, result);
            result1.setKeepCallback(true);
            callbackContext.sendPluginResult(result1);
        } catch (Exception ignored) {
            PluginResult result1 = new PluginResult(PluginResult.Status.ERROR);
            result1.setKeepCallback(true);
            callbackContext.sendPluginResult(result1);
        }
    }

    /**
     * 获取手机\app信息
     */
    public final void getDeviceInfo(CallbackContext callbackContext) {
        // A failure partway through is only logged: the reply still goes out as OK, carrying
        // whatever keys were set before the exception. The object is sent as a string, so the page
        // must parse it.
        JSONObject result = new JSONObject();
        try {
            result.put("platform", "Android");
            result.put("versionName", getVersionName(cordova.getActivity()));
            result.put("versionCode", getVersionCode(cordova.getActivity()));
            result.put("cordovaVersion", "8.1.0");
            DisplayMetrics metric = new DisplayMetrics();
            WindowManager manager = (WindowManager) cordova.getActivity().getSystemService(Context.WINDOW_SERVICE);
            // Width and height come from the default display's metrics in pixels. Depending on the
            // platform, these may exclude system bars.
            manager.getDefaultDisplay().getMetrics(metric);
            result.put("deviceWidth", metric.widthPixels);
            result.put("deviceHeight", metric.heightPixels);
            result.put("deviceBrand", DeviceUtils.getBrand());
            result.put("deviceModel", DeviceUtils.getModel());
            result.put("deviceVersion", DeviceUtils.getSystemVersion());
            result.put("mainVersion", "1.1.8");
            // Web view height in pixels at the moment of the call, which is 0 before the first
            // layout.
            result.put("contentHeight", webView.getView().getHeight());
            result.put("statusBarHeight", DensityUtils.getStatusBarHeight(cordova.getActivity()));
            result.put("navigationHeight", DensityUtils.getNavigationBarHeight(cordova.getActivity()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        PluginResult result1 = new PluginResult(PluginResult.Status.OK, result.toString());
        result1.setKeepCallback(true);
        callbackContext.sendPluginResult(result1);
    }

    /**
     * 获取Version
     *
     * @param context Context
     */
    public final int getVersionCode(Context context) {
        // Falls back to 1 if the app's own package cannot be found. It reads the integer
        // `versionCode` field of `PackageInfo`.
        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 1;
        }
        return info.versionCode;
    }

    /**
     * 获取Version
     *
     * @param context Context
     */
    public final String getVersionName(Context context) {
        // Falls back to "1.0.0" if the app's own package cannot be found.
        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "1.0.0";
        }
        return info.versionName;
    }

    /**
     * 在UI线程读取当前url; 不在UI线程时切换过去并等待结果
     */
    public final String getCurrentUrl() {
        // On the UI thread the URL is read directly, because waiting there would block the very
        // thread that must run the posted runnable. From any other thread, the read is posted and
        // this method polls with 50 ms waits until the flag drops to 0, ignoring interrupts.
        if (Thread.currentThread() == uiThread) {
            return webView.getUrl();
        }
        String[] url = new String[]{""};
        int[] ok = new int[]{1};
        Object mutex = new Object();
        cordova.getActivity().runOnUiThread(() -> {
            synchronized (mutex) {
                url[0] = webView.getUrl();
                ok[0] = 0;
                mutex.notifyAll();
            }
        });
        synchronized (mutex) {
            while (ok[0] == 1) {
                try {
                    mutex.wait(50);
                } catch (InterruptedException e) {
                }
            }
        }
        return url[0];
    }

    /**
     * Toast
     */
    public final void showToast(String msg) {
        Toast toast = Toast.makeText(cordova.getActivity(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 请稍后
     */
    public final void showLoading(String tips) {
        // Dismissing first keeps at most one loading dialog alive. A second `showLoading` call
        // replaces the first instead of stacking on top of it.
        dismissLoading();
        loadingDialog = new LoadingDialog(cordova.getActivity());
        loadingDialog.show(tips);
    }

    /**
     * 隐藏
     */
    public final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Cleared even when nothing was showing, so repeated `dismissLoading` calls are harmless
        // no-ops.
        loadingDialog = null;
    }

    /**
     * 显示提示框
     */
    public final void showDialog(String title, String content, String ok, String cancel, CallbackContext callbackContext) {
        // Thin wrapper; all of the dialog callback protocol lives in `createDialog`.
        createDialog(title, content, ok, cancel, callbackContext);
    }

    /**
     * 创建Dialog
     *
     * @param title  标题
     * @param text   内容
     * @param ok     OK/确定
     * @param cancel 取消
     */
    public final void createDialog(String title, String text, String ok, String cancel, CallbackContext callback) {
        // The same callback first receives the new dialog id. Later it receives 1 for the ok
        // button, 2 for cancel, or 0 when the dialog closes any other way. A button whose label is
        // empty or null is not added, so with both labels empty the dialog can only close through
        // back/outside or `dismissDialog`.
        CommonDialog.Builder builder = new CommonDialog.Builder(cordova.getActivity());
        builder.setTitle(title)
                .setMessage(text);
        boolean enableOk = !TextUtils.isEmpty(ok);
        if (enableOk) {
            builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    CommonDialog dialog1 = (CommonDialog) dialog;
                    // Marks which button closed the dialog. The dismiss listener checks this mark
                    // so it does not also send 0.
                    dialog1.setClickedButton(1);
                    PluginResult result = new PluginResult(PluginResult.Status.OK, 1);
                    result.setKeepCallback(true);
                    callback.sendPluginResult(result);
                }
            });
        }
        boolean enableCancel = !TextUtils.isEmpty(cancel);
        if (enableCancel) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    CommonDialog dialog1 = (CommonDialog) dialog;
                    dialog1.setClickedButton(2);
                    PluginResult result = new PluginResult(PluginResult.Status.OK, 2);
                    result.setKeepCallback(true);
                    callback.sendPluginResult(result);
                }
            });
        }
        CommonDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CommonDialog dialog1 = (CommonDialog) dialog;
                int dialogId = dialog1.getDialogId();
                // Every dismissal removes the id from the map, so a later `dismissDialog` with
                // that id reports it as unknown.
                getDialogs(GeneralPlugin.this).delete(dialogId);
                // A null clicked button means no button or `dismissDialog` closed the dialog, for
                // example back or an outside touch, so 0 is reported.
                if (dialog1.getClickedButton() == null) {
                    PluginResult result = new PluginResult(PluginResult.Status.OK, 0);
                    result.setKeepCallback(true);
                    callback.sendPluginResult(result);
                }
            }
        });
        // Ids start at 100 and grow by one per dialog: the first dialog gets 100, the next 101.
        // `getAndIncrement` keeps them unique across threads.
        int dialogId = dialogIdGenerator.getAndIncrement();
        dialog.setDialogId(dialogId);
        dialog.show();
        dialogs.put(dialogId, dialog);
        // This first reply hands the id to the page so it can later pass it to `dismissDialog`.
        PluginResult result = new PluginResult(PluginResult.Status.OK, dialogId);
        result.setKeepCallback(true);
        callback.sendPluginResult(result);
    }

    /**
     * Replies ERROR with a message when the id is not in the map, which includes every already
     * dismissed dialog, or when the dialog is registered but not showing.
     */
    public final void dismissDialog(int dialogId, CallbackContext callbackContext) {
        CommonDialog dialog = dialogs.get(dialogId);
        if (dialog == null) {
            callbackContext.error("The dialog id not exist, dialogId = " + dialogId);
            PluginResult result = new PluginResult(PluginResult.Status.ERROR);
            result.setKeepCallback(true);
            callbackContext.sendPluginResult(result);
        } else if (!dialog.isShowing()) {
            callbackContext.error("The dialog id dismissed, dialogId = " + dialogId);
            PluginResult result = new PluginResult(PluginResult.Status.ERROR);
            result.setKeepCallback(true);
            callbackContext.sendPluginResult(result);
        } else {
            // Setting 3 before dismissing means the dismiss listener sees a clicked button and
            // sends nothing to the `showDialog` callback. Only this call's callback receives 3.
            dialog.setClickedButton(3);
            dialog.dismiss();
            PluginResult result = new PluginResult(PluginResult.Status.OK, 3);
            result.setKeepCallback(true);
            callbackContext.sendPluginResult(result);
        }
    }

    /**
     * 打开视频播放页面
     */
    public final void playVideo(String url, String title, Rect rect, int width) {
        // Calls within 500 ms of the previous accepted one are dropped without a reply; `Math.abs`
        // also covers the clock moving backwards. The page rect is then scaled by web view width
        // over page width. For example, a 1080 px view with width 360 gives scale 3, and
        // (10,20,110,80) becomes (30,60,330,240).
        if (Math.abs(System.currentTimeMillis() - lastVideoPlayTime) < 500) {
            return;
        }
        lastVideoPlayTime = System.currentTimeMillis();
        Activity activity = cordova.getActivity();
        View webView = this.webView.getView();
        FrameLayout layer = activity.findViewById(ViewIds.contentLayer);
        float scale = webView.getWidth() * 1f / width;
        rect.set((int) (rect.left * scale),
                (int) (rect.top * scale),
                (int) (rect.right * scale),
                (int) (rect.bottom * scale));
        // Posted to the UI thread because the animation creates and moves views.
        activity.runOnUiThread(() -> animateVideoOpen(activity, rect, layer, webView, url, title));
    }

    /**
     * Reuses the transition `ImageView` found by id. It is created and sized to the rect only the
     * first time, so later calls keep the first size and rely on scaling.
     */
    private void animateVideoOpen(Activity activity, Rect rect, FrameLayout container, View webView, String url, String title) {
        ImageView image = activity.findViewById(ViewIds.transitionImage);
        if (image == null) {
            image = new ImageView(activity);
            image.setId(ViewIds.transitionImage);
            container.addView(image, new FrameLayout.LayoutParams(rect.width(), rect.height()));
        }
        Rect visibleRect = new Rect();
        webView.getLocalVisibleRect(visibleRect);
        int[] webViewLocation = new int[2];
        webView.getLocationOnScreen(webViewLocation);
        int[] selflocation = new int[2];
        container.getLocationOnScreen(selflocation);
        Rect imageRect = new Rect(rect);
        imageRect.offset(0, selflocation[0] - webViewLocation[0] - visibleRect.top);
        Rect transformRect = new Rect(imageRect);
        transformRect.offset(0, webViewLocation[0]);
        ImageView finalImage = image;
        // A pivot of 0,0 anchors scaling at the view's top-left corner, so setting the translation
        // to the rect's left and top places the scaled view exactly on the rect.
        animateViewToRect(image, imageRect, new int[]{0, 0}, () -> {
            openVideoPlayer(activity, url, title, finalImage);
        });
    }

    /**
     * Passes the transition view to the player start call alongside the URL and title.
     */
    public static void openVideoPlayer(Activity activity, String url, String title, View view) {
        VideoPlayerActivity.start(activity, url, title, view);
    }

    /**
     * Scales every rect in place, mutating the caller's list, from page units to web view pixels
     * with the same factor `playVideo` uses. For example, a view width of 1080 and a page width of
     * 360 triple each coordinate.
     */
    public final void showGallery(int current, String[] urls, List<Rect> rects, int width) {
        View webView = this.webView.getView();
        for (int i = 0; i < rects.size(); i++) {
            Rect rect = rects.get(i);
            float scale = webView.getWidth() * 1f / width;
            rect.set((int) (rect.left * scale),
                    (int) (rect.top * scale),
                    (int) (rect.right * scale),
                    (int) (rect.bottom * scale));
        }
        Activity activity = cordova.getActivity();
        FrameLayout layer = activity.findViewById(ViewIds.contentLayer);
        activity.runOnUiThread(() -> animateGalleryOpen(activity, layer, webView, rects, current, urls));
    }

    /**
     * Same placement as the video path. It also snapshots the web view region under the selected
     * rect so the gallery can start from that image. Here the transition image is added without
     * fixed layout params.
     */
    private void animateGalleryOpen(Activity activity, FrameLayout container, View webView, List<Rect> rects, int current, String[] imageUrls) {
        ImageView image = activity.findViewById(ViewIds.transitionImage);
        if (image == null) {
            image = new ImageView(activity);
            image.setId(ViewIds.transitionImage);
            container.addView(image);
        }
        ImageView tempImage = image;
        Rect visibleRect = new Rect();
        webView.getLocalVisibleRect(visibleRect);
        int[] webViewLocation = new int[2];
        webView.getLocationOnScreen(webViewLocation);
        int[] selflocation = new int[2];
        container.getLocationOnScreen(selflocation);
        for (Rect rect : rects) {
            rect.offset(0, selflocation[0] - webViewLocation[0] - visibleRect.top);
        }
        // `current` must be a valid index into rects, or `get` throws.
        Rect rect = rects.get(current);
        Rect newRect = new Rect(rect);
        newRect.offset(0, webViewLocation[0] + visibleRect.top);
        Bitmap bitmap = captureView(webView, newRect);
        animateViewToRect(tempImage, rect, new int[]{0, 0}, () -> {
            openGalleryTransition(activity, tempImage, rects, imageUrls, bitmap, current);
        });
    }

    /**
     * Renders the whole view into a bitmap the size of the rect, translated so the rect's top-left
     * lands at the origin. For example, the rect (30,200,330,440) yields a 300x240 snapshot of
     * that region. `RGB_565` drops alpha and uses two bytes per pixel, and a zero-width or
     * zero-height rect makes `createBitmap` throw.
     */
    public final Bitmap captureView(View view, Rect rect) {
        Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-rect.left, -rect.top);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * On Lollipop and later, a `SharedElementCallback` is attached so that returning from the
     * gallery maps the shared element onto the thumbnail of the image last viewed. Earlier
     * versions launch without it.
     */
    private void openGalleryTransition(Activity activity, ImageView image, List<Rect> rects, String[] imageUrls, Bitmap bitmap, int current) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ShowGalleryActivity.launchSingle(activity, image, bitmap, current,
                    imageUrls,
                    new SharedElementCallback() {
                        @Override
                        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                            super.onMapSharedElements(names, sharedElements);
                            Intent intent = null;
                            // The reenter intent is read only when the host activity implements
                            // `ReenterIntentProvider`. Otherwise the default shared-element
                            // mapping is kept.
                            if (activity instanceof ReenterIntentProvider) {
                                intent = ((ReenterIntentProvider) activity).getReenterIntent();
                            }
                            if (intent != null) {
                                // Defaults to 0 when the extra is absent. It indexes rects and
                                // imageUrls, so it must be within both.
                                int current = intent.getIntExtra("position", 0);
                                sharedElements.clear();
                                names.clear();
                                Rect rect = rects.get(current);
                                // Moves the transition image onto that position's thumbnail rect
                                // before naming it as the shared element, so the return animation
                                // ends over the right thumbnail.
                                transformView(GeneralPlugin.this, image, rect, new int[]{0, 0},
                                        () -> {
                                        });
                                // The transition name is the URL joined to its index with a colon,
                                // for example url "u" at index 2 gives "u:2". This keeps names
                                // distinct even when URLs repeat.
                                ViewCompat.setTransitionName(image, imageUrls[current] + ":" + current);
                                String path = ViewCompat.getTransitionName(image);
                                names.add(path);
                                sharedElements.put(path, image);
                            }
                        }
                    });
        } else {
            ShowGalleryActivity.launchSingle(activity, image,
                    bitmap, current,
                    imageUrls,
                    null);
        }
    }

    /**
     * Called once the view has been scaled and translated to its target rect, either at once or
     * after the next usable layout pass.
     */
    public interface AnimationEndCallback {

        void onComplete();
    }

    /**
     * Static bridge so anonymous listeners can re-enter `animateViewToRect` without referring to
     * the outer instance directly.
     */
    public static void transformView(GeneralPlugin plugin, View view, Rect rect, int[] pivot, AnimationEndCallback callback) {
        plugin.animateViewToRect(view, rect, pivot, callback);
    }

    /**
     * 直接执行endCallback或者等待endCallback;
     * 通过缩放当前的视图让其移动到 rect的位置;
     * 必须之前设置了首选尺寸，因为第一次的缩放是参照物
     */
    public final void animateViewToRect(View view, Rect rect, int[] pivot, AnimationEndCallback endCallback) {
        // Scale factors are target size over current size. For example, a 1080x1920 view and a
        // 300x240 rect give scaleX 0.2778 and scaleY 0.125, followed by translation to the rect's
        // left and top, and the callback runs synchronously. An unmeasured view defers everything
        // to the first global layout in which either dimension is nonzero. That listener removes
        // itself and retries, and the retry waits again while either side is still zero.
        if (view.getWidth() != 0 && view.getHeight() != 0) {
            float scaleX = rect.width() * 1f / view.getWidth();
            float scaleY = rect.height() * 1f / view.getHeight();
            applyScale(view, scaleX, scaleY, pivot[0], pivot[1]);
            if (view.getTranslationX() != rect.left) {
                view.setTranslationX(rect.left);
            }
            if (view.getTranslationY() != rect.top) {
                view.setTranslationY(rect.top);
            }
            endCallback.onComplete();
        } else {
            ViewTreeObserver treeObserver = view.getViewTreeObserver();
            treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (view.getWidth() != 0 || view.getHeight() != 0) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        transformView(GeneralPlugin.this, view, rect, pivot, endCallback);
                    }
                }
            });
        }
    }

    public final void applyScale(View view, float scaleX, float scaleY, float centerX, float centerY) {
        // Skipped entirely when both factors are 1. Otherwise each axis, and its pivot, changes
        // only when its scale actually differs.
        if (scaleX != 1 || scaleY != 1) {
            if (scaleX != view.getScaleX()) {
                view.setPivotX(centerX);
                view.setScaleX(scaleX);
            }
            if (scaleY != view.getScaleY()) {
                view.setPivotY(centerY);
                view.setScaleY(scaleY);
            }
        }
    }

    /**
     * Finishes the host activity that holds this plugin's web view.
     */
    public final void close() {
        cordova.getActivity().finish();
    }

    /**
     * Only pages whose URL matches the whitelist can start the logout activity. The callback is
     * kept until request code 4128 comes back; other pages get ERROR immediately.
     */
    public final void logout(CallbackContext callbackContext) {
        String url = getCurrentUrl();
        Pattern pattern = WebActivity.getWhitelistPattern();
        if (url != null && pattern.matcher(url.toLowerCase()).matches()) {
            logoutCallback = callbackContext;
            Activity activity = cordova.getActivity();
            Intent intent = new Intent(activity, LogoutActivity.class);
            intent.putExtra("has_tips", false);
            cordova.startActivityForResult(this, intent, 4128);
        } else {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR);
            result.setKeepCallback(true);
            callbackContext.sendPluginResult(result);
        }
    }

    /**
     * Calls within 50 ms of the previous accepted one are dropped without a reply. Each accepted
     * call replaces the stored callback, and the MIME type is passed under two extra keys.
     */
    public final void download(String url, String mime, boolean loading, CallbackContext callbackContext) {
        if (Math.abs(System.currentTimeMillis() - lastDownloadTime) < 50) {
            return;
        }
        lastDownloadTime = System.currentTimeMillis();
        downloadCallback = callbackContext;
        Activity activity = cordova.getActivity();
        Intent intent = new Intent(activity, DownLoadActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("mime", mime);
        intent.putExtra("show_loading", loading);
        intent.putExtra("INSERT_IMAGE", true);
        intent.putExtra("mimeType", mime);
        cordova.startActivityForResult(this, intent, 4130);
    }

    public final void sendMate(String index, String title) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 4128) {
            if (logoutCallback == null) {
                return;
            }
            // Only `RESULT_OK` counts as a successful logout; a cancel or any other code yields
            // ERROR.
            if (resultCode == Activity.RESULT_OK) {
                PluginResult result = new PluginResult(PluginResult.Status.OK);
                result.setKeepCallback(true);
                logoutCallback.sendPluginResult(result);
                logoutCallback = null;
            } else {
                PluginResult result = new PluginResult(PluginResult.Status.ERROR);
                result.setKeepCallback(true);
                logoutCallback.sendPluginResult(result);
                logoutCallback = null;
            }
        } else if (requestCode == 4130) {
            // With no result intent nothing is sent, and the stored download callback stays set
            // until the next download replaces it.
            if (intent == null) {
                return;
            }
            // Download success here is result code 1, which is not `RESULT_OK` (-1). Any other
            // code, including `RESULT_OK`, is reported as a failure.
            if (1 == resultCode) {
                String path = intent.getStringExtra("downLoadPath");
                if (downloadCallback != null) {
                    PluginResult result = new PluginResult(PluginResult.Status.OK, buildResultJson(resultCode, "下载成功", path));
                    result.setKeepCallback(true);
                    downloadCallback.sendPluginResult(result);
                    downloadCallback = null;
                }
            } else {
                if (downloadCallback != null) {
                    PluginResult result = new PluginResult(PluginResult.Status.ERROR, buildResultJson(resultCode, "下载失败", null));
                    result.setKeepCallback(true);
                    downloadCallback.sendPluginResult(result);
                    downloadCallback = null;
                }
            }
        } else if (requestCode == 188) {
            if (permissionCallback == null) {
                return;
            }
            if (resultCode == Activity.RESULT_OK && intent != null) {
                // Takes the first selected item's path; the selector was limited to exactly one
                // selection.
                String path = PictureSelector.obtainMultipleResult(intent).get(0).getPath();
                // Unlike the other replies, keepCallback is not set here, so this result ends the
                // page's callback.
                permissionCallback.sendPluginResult(new PluginResult(PluginResult.Status.OK, buildResultJson(resultCode, "选择成功", path)));
            } else {
                permissionCallback.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, buildResultJson(resultCode, "取消选择", null)));
            }
            permissionCallback = null;
        }
    }

    /**
     * Builds {code, message, result} as a string. For example, (1, msg, "p") gives
     * {"code":1,"message":msg,"result":"p"}. A null data value removes the key under org.json
     * rules, so failure replies have no `result` field, and `"{}"` is returned if building throws.
     */
    public final String buildResultJson(int code, String desc, Object data) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("message", desc);
            result.put("result", data);
            return result.toString();
        } catch (Exception ex) {
            return "{}";
        }
    }


    /**
     * Calls within 1000 ms of the previous accepted one return true without replying. Otherwise
     * the callback is stored, the helper is built once with rationales aligned to
     * `REQUIRED_PERMISSIONS`, and the request goes through Cordova's `PermissionHelper`. A grant
     * leads to `openPictureSelector`, and its result arrives under 188.
     */
    public final boolean uploadRecognition(CallbackContext callbackContext) {
        if (Math.abs(System.currentTimeMillis() - lastPermissionRequestTime) < 1000) {
            return true;
        }
        lastPermissionRequestTime = System.currentTimeMillis();
        permissionCallback = callbackContext;
        if (permissionHelper == null) {
            Activity activity = cordova.getActivity();
            String[] permissions = REQUIRED_PERMISSIONS;
            String[] rationales = new String[]{
                    activity.getString(StringResources.permissionRationale),
                    activity.getString(StringResources.storagePermissionRationale),
                    activity.getString(StringResources.storagePermissionRationale)
            };
            permissionHelper = new RuntimePermissionHelper(activity,
                    permissions,
                    rationales, this);
        }
        permissionHelper.request(new RuntimePermissionHelper.Requester() {
            @Override
            public boolean checkPermission(String perm) {
                return PermissionHelper.hasPermission(GeneralPlugin.this, perm);
            }

            @Override
            public void requestPermission(String[] perms, int requestCode) {
                PermissionHelper.requestPermissions(GeneralPlugin.this, requestCode, perms);
            }
        });
        return true;
    }

    /**
     * Each permission result is forwarded to both helpers. Each helper decides from the request
     * code whether the result is its own, which keeps the video and contacts flows apart.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (contactsPermissionHelper != null) {
            contactsPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 权限获取成功
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
        // The requesting helper is identified by request code: the camera/storage helper opens the
        // picture selector, and the contacts helper reads the address book.
        if (permissionHelper != null && permissionHelper.isRequestCode(requestCode)) {
            openPictureSelector();
        } else if (contactsPermissionHelper != null && contactsPermissionHelper.isRequestCode(requestCode)) {
            readContacts();
        }
    }

    /**
     * 获取联系人
     */
    public final void readContacts() {
        // Each contact with a positive has-phone flag becomes {fullName, phones:[{phone}]} through
        // a second query of phone rows matching its id. Contacts without numbers are left out. The
        // array is sent as a string; a null cursor gives ERROR instead, and in either case the
        // stored callback is then cleared.
        ContentResolver contentResolver = cordova.getActivity().getContentResolver();
        Uri contactsUri = Uri.parse("content://com.android.contacts/contacts");
        Cursor cursor = contentResolver.query(contactsUri, null, null, null, null);
        if (cursor != null) {
            JSONArray array = new JSONArray();
            if (cursor.moveToFirst()) {
                // The `Phone` column constants are used on the contacts table; their names are
                // resolved against this cursor's columns by `getColumnIndex`.
                int idIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
                int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                do {
                    String id = cursor.getString(idIndex);
                    String name = cursor.getString(nameIndex);
                    int hasPhoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
                    if (cursor.getInt(hasPhoneIndex) > 0) {
                        JSONObject object = new JSONObject();
                        JSONArray array2 = new JSONArray();
                        try {
                            object.put("fullName", name);
                            object.put("phones", array2);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Selects this contact's phone rows by inserting the id read from the
                        // provider into the selection string.
                        Cursor cursor1 = cordova.getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);
                        if (cursor1.moveToFirst()) {
                            do {
                                String phoneNum = cursor1.getString(cursor1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                JSONObject object1 = new JSONObject();
                                try {
                                    object1.put("phone", phoneNum);
                                    array2.put(object1);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } while (cursor1.moveToNext());
                        }
                        cursor1.close();
                        array.put(object);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            PluginResult result = new PluginResult(PluginResult.Status.OK, array.toString());
            result.setKeepCallback(true);
            contactsCallback.sendPluginResult(result);
        } else {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, "获取联系人失败");
            result.setKeepCallback(true);
            contactsCallback.sendPluginResult(result);
        }
        contactsCallback = null;
    }

    /**
     * Nothing is sent to the stored callback on denial, so the page's callback gets no reply for
     * that request.
     */
    @Override
    public boolean onPermissionDenied(int requestCode) {
        return false;
    }

    /**
     * Empty hook called from `onRequestPermissionResult` before the helpers receive the result.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public boolean onRationaleCancelled(int requestCode) {
        return false;

    }

    /**
     * Handing the activity and request code to `PermissionUtils` lets it handle the
     * never-ask-again case; its return value is passed back to the helper.
     */
    @Override
    public boolean onDeniedForever(int requestCode) {
        return PermissionUtils.handleNeverAskAgain(cordova.getActivity(), requestCode);
    }

    /**
     * Configures the selector for video only: exactly one item, three columns, camera allowed,
     * previews on, 10-second recordings. The activity is started through
     * `cordova.startActivityForResult` so the result reaches this plugin's `onActivityResult`
     * under 188.
     */
    public final void openPictureSelector() {
        Activity activity = cordova.getActivity();
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .theme(PictureTheme.picture_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(1)
                .isCamera(true)
                .previewVideo(true)
                .recordVideoSecond(10);
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        cordova.startActivityForResult(this, intent, 188);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
    }

    /**
     * 设置标题右上角的菜单;
     */
    public final void showTitleMenu(CallbackContext context, JSONArray menus) {
        if (menus == null || menus.length() <= 0) {
            if (cordova.getActivity() instanceof WebActivity) {
                ((WebActivity) cordova.getActivity()).updateMenus();
            }
            return;
        }
        WebMenu[] array = new WebMenu[menus.length()];
        for (int i = 0; i < menus.length(); i++) {
            JSONObject obj = menus.optJSONObject(i);
            array[i] = new WebMenu(
                    obj.optInt("type"),
                    obj.optString("content"),
                    obj.optString("router"),
                    context);
        }
        if (cordova.getActivity() instanceof WebActivity) {
            ((WebActivity) cordova.getActivity()).updateMenus(array);
        }
    }

    /**
     * Hops to the UI thread because the flow shows a loading dialog and starts the verification
     * SDK.
     */
    public final void faceAuthentication(CallbackContext callbackContext, JSONObject args) {
        cordova.getActivity().runOnUiThread(() -> startFaceAuth(args, callbackContext));
    }

    private void startFaceAuth(JSONObject args, CallbackContext callbackContext) {
        // Missing keys become empty strings via `optString`. The key names, including `licence`,
        // must match what the page sends.
        String nonce = args.optString("apiNonce");
        String apiVersion = args.optString("apiVersion");
        String appid = args.optString("appid");
        String faceId = args.optString("faceId");
        String license = args.optString("licence");
        String requestNo = args.optString("requestNo");
        String sign = args.optString("sign");
        String userid = args.optString("userId");
        LoadingDialog loadingDialog = new LoadingDialog(cordova.getActivity());
        loadingDialog.show("启动中...");
        FaceVerifySdk.InputData inputData = new FaceVerifySdk.InputData(faceId,
                requestNo,
                appid,
                apiVersion,
                nonce,
                userid,
                sign,
                FaceVerifyStatus.Mode.GRADE,
                license);
        Bundle faceLivenessExpActivityOptions = new Bundle();
        faceLivenessExpActivityOptions.putSerializable("inputData", inputData);
        faceLivenessExpActivityOptions.putBoolean("showSuccessPage", false);
        faceLivenessExpActivityOptions.putBoolean("showFailPage", false);
        faceLivenessExpActivityOptions.putString("colorMode", "black");
        faceLivenessExpActivityOptions.putBoolean("videoUpload", true);
        faceLivenessExpActivityOptions.putBoolean("isIpv6", true);
        faceLivenessExpActivityOptions.putBoolean("enableCloseEyes", true);
        faceLivenessExpActivityOptions.putBoolean("playVoice", true);
        faceLivenessExpActivityOptions.putString("compareType", "idCard");
        // Logging is turned off both globally and in the options bundle passed to the SDK.
        FaceLogConfig.getInstance().setLogEnabled(false);
        faceLivenessExpActivityOptions.putBoolean("isEnableLog", false);
        // `init` reports either `onFailure`, which sends ERROR with the error description or a
        // fallback text, or `onReady`, which starts verification. Replies, and the loading
        // dismissal, happen only while the activity is neither finishing nor destroyed.
        FaceVerifySdk.getInstance().init(cordova.getActivity(), faceLivenessExpActivityOptions, new FaceInitListener() {
            @Override
            public void onFailure(FaceError errorCode) {
                Activity activity = cordova.getActivity();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    if (callbackContext != null) {
                        loadingDialog.dismiss();
                        PluginResult result = new PluginResult(PluginResult.Status.ERROR, errorCode != null ? errorCode.getDescription() : "未知异常");
                        result.setKeepCallback(true);
                        callbackContext.sendPluginResult(result);
                    }
                }
            }

            @Override
            public void onReady() {
                // A successful verification sends the best image string as OK. A null or failed
                // result sends ERROR with the error description when one exists, or the fallback
                // text otherwise.
                FaceVerifySdk.getInstance().startVerify(cordova.getActivity(), result -> {
                    Activity activity = cordova.getActivity();
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        if (callbackContext != null) {
                            loadingDialog.dismiss();
                            if (result != null && result.isSuccess()) {
                                String bestImage = result.getBestImage();
                                PluginResult result1 = new PluginResult(PluginResult.Status.OK, bestImage);
                                result1.setKeepCallback(true);
                                callbackContext.sendPluginResult(result1);
                            } else {
                                PluginResult result1 = new PluginResult(PluginResult.Status.ERROR, result != null && result.getError() != null ? result.getError().getDescription() : "未知异常");
                                result1.setKeepCallback(true);
                                callbackContext.sendPluginResult(result1);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The callback is stored before permission is checked, so after a grant `readContacts` replies
     * on it. A repeated call replaces the earlier callback. The helper is built once, with a
     * single rationale matching its single permission.
     */
    public final void getAddressBook(CallbackContext callbackContext) {
        contactsCallback = callbackContext;
        if (contactsPermissionHelper == null) {
            Activity activity = cordova.getActivity();
            String[] permissions = new String[]{
                    Manifest.permission.READ_CONTACTS
            };
            String[] rationales = new String[]{
                    activity.getString(StringResources.permissionRationale)
            };
            contactsPermissionHelper = new RuntimePermissionHelper(activity,
                    permissions,
                    rationales, this);
        }
        contactsPermissionHelper.request(new RuntimePermissionHelper.Requester() {
            @Override
            public boolean checkPermission(String perm) {
                return PermissionHelper.hasPermission(GeneralPlugin.this, perm);
            }

            @Override
            public void requestPermission(String[] perms, int requestCode) {
                PermissionHelper.requestPermissions(GeneralPlugin.this, requestCode, perms);
            }
        });
    }

}
