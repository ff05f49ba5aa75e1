/*
 * Handles requests whose body is an ApiResponse and hands its data field to the subclass
 * onSuccess(T) hook, or an error text to onError(id, code, msg, needLogin). The base
 * TypeResultCallback calls the final overrides: onError and onException for transport failures,
 * and onSuccess(int, …) for a parsed body, each posting the hook through postToLooper. Bodies go
 * through HttpConfig.converter, so a body whose httpCode is not 1 arrives with only code and msg
 * set. A failed business code picks the shown text, and some codes also clear the user, open the
 * login screen or show a non-cancelable login dialog on the main looper.
 */
package com.briterel.aa.http;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.briterel.aa.WtsApp;
import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.RequestLife;
import com.briterel.aa.ui.activities.LoginProxyActivity;
import com.briterel.request.TypeResultCallback;

import java.net.SocketTimeoutException;
import java.security.cert.CertPathValidatorException;

import unnamed.ActivityTracker;
import unnamed.ApiResponse;
import androidx.lifecycle.LifecycleOwner;
import unnamed.InvalidDataException;
import unnamed.LayoutRes;
import unnamed.MalformedDataException;
import unnamed.PictureTheme;
import unnamed.RequestConfig;
import unnamed.StringResources;
import unnamed.ViewIds;

public abstract class RequestCallback<T> extends TypeResultCallback<ApiResponse<T>> {

    public RequestCallback() {
        super((LifecycleOwner) null, HttpConfig.converter);
    }

    public RequestCallback(LifecycleOwner context) {
        super(context, HttpConfig.converter);
    }

    /**
     * Binds the callback to the activity held by requestLife, which must not be null.
     */
    public RequestCallback(RequestLife requestLife) {
        super(requestLife.getActivity(), HttpConfig.converter);
    }

    public void onSuccess(T data) {
    }

    /**
     * id is 0 for transport failures and exceptions and 1 for failed business codes. needLogin
     * carries the raw transport msg from onError(int, int, String) and is null on every other
     * path.
     */
    public void onError(int id, int code, String msg, String needLogin) {
    }

    private void notifyError(int id, int code, String msg, String needLogin) {
        onError(id, code, msg, needLogin);
    }

    private void notifySuccess(T data) {
        onSuccess(data);
    }

    /**
     * 登录拦截
     */
    public static void dismissAndLogin(AlertDialog dialog, Activity topActivity, View v) {
        dialog.dismiss();
        UserManager.getInstance().clearUser();
        LoginProxyActivity.launch(topActivity);
    }

    /**
     * 线程切换代理
     */
    public void postError(final Looper looper, final int id, final int code, final String msg, final String needLogin) {
        postToLooper(looper, () -> notifyError(id, code, msg, needLogin));
    }

    public void postResult(final Looper looper, final T data) {
        postToLooper(looper, () -> notifySuccess(data));
    }

    /**
     * 请求失败
     */
    @Override
    public final void onError(int id, int code, String msg) {
        super.onError(id, code, msg);
        Context app = WtsApp.getContext();
        //  默认提示加载失败
        String message = app.getString(StringResources.loadFail);
        // The transport msg is kept and passed on in the needLogin slot, while the shown text is
        // the generic load-failure one.
        postError(Looper.myLooper(), 0, code, message, msg);
    }

    /**
     * 请求异常
     */
    @Override
    public final void onException(int id, Throwable throwable) {
        super.onException(id, throwable);
        Context app = WtsApp.getContext();
        String message;
        if (throwable instanceof CertPathValidatorException) {
            //证书验证异常
            message = app.getString(StringResources.cert_error);
        } else if (throwable instanceof ClassCastException
                || throwable instanceof MalformedDataException
                || throwable instanceof InvalidDataException
                || throwable instanceof HttpConfig.ResponseParseException) {
            //服务端数据格式异常
            message = app.getString(StringResources.err_data);
        } else if (throwable instanceof SocketTimeoutException) {
            //连接服务器超时 数据获取超时
            message = app.getString(StringResources.time_out);
        } else {
            //网络异常
            message = app.getString(StringResources.socket_error);
        }
        // All exceptions use code -1 and a null needLogin. A ResponseParseException from
        // HttpConfig.converter lands in the data-format branch.
        postError(Looper.myLooper(), 0, -1, message, null);
    }

    @Override
    public final void dispatchSuccess(Looper looper, int id, ApiResponse<T> result) {
        // The looper argument is dropped and the calling thread's looper is passed on instead.
        super.dispatchSuccess(Looper.myLooper(), id, result);
    }

    @Override
    public final void onSuccess(int id, ApiResponse<T> result) {
        // The hook calls below go to the looper stored in this request's options.
        RequestConfig entry = getRequest(id).getOptions();
        Context app = WtsApp.getContext();
        if (result.check()) {
            // Only one level is unwrapped: the hook receives result.data as parsed.
            postResult(entry.getLooper(), result.data);
        } else {
            //业务异常
            String errorText = app.getString(StringResources.bizError);
            if (!TextUtils.isEmpty(result.msg)) {
                errorText = result.msg;
            }
            switch (result.code) {
                case 1:
                    errorText = app.getString(StringResources.loadFail);
                    break;
                case 403:
                    // A 403 acts only when a user is logged in. It then clears the user, launches
                    // login from the application context and returns without any error hook. A
                    // logged-out 403 falls through to the error hook.
                    if (UserManager.getInstance().isLoggedIn(app)) {
                        UserManager.getInstance().clearUser();
                        LoginProxyActivity.launch(app);
                        return;
                    }
                    break;
                case -2:
                    errorText = app.getString(StringResources.no_network);
                    break;
                case 40400:
                    // Here 40400 clears the user and opens login when an activity is tracked. The
                    // error hook is still posted afterwards, because this case breaks instead of
                    // returning.
                    UserManager.getInstance().clearUser();
                    Activity topActivity = ActivityTracker.getInstance().getTopActivity();
                    if (topActivity != null) {
                        LoginProxyActivity.launch(topActivity);
                    }
                    break;
                case 1001:
                    // The dialog builds views, so it is posted to the main looper. The error hook
                    // below is still posted as well.
                    postToLooper(Looper.getMainLooper(),
                            () -> showLoginDialog());
                    break;
                default:
                    break;
            }
            // Reached by every failed code except a 403 for a logged-in user. id is 1 and the
            // server code is passed through unchanged.
            postError(entry.getLooper(), 1, result.code, errorText, null);
        }
    }

    public static void showLoginDialog() {
        Activity topActivity = ActivityTracker.getInstance().getTopActivity();
        // Nothing is shown when no activity is tracked.
        if (null == topActivity) return;
        // Built with the PictureTheme.LoginDialog theme. Otherwise it matches
        // DataWrapperCallback.showLoginDialog: same layout and not cancelable.
        final AlertDialog.Builder builder = new AlertDialog.Builder(topActivity, PictureTheme.LoginDialog);
        final View view = View.inflate(topActivity, LayoutRes.dialog_login, null);
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.show();
        Display d = ((WindowManager) topActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Window dialogWindow = dialog.getWindow();
        // A transparent window background lets only the inflated layout's own drawing show.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View mBtnLogin = view.findViewById(ViewIds.poststitle);
        mBtnLogin.setOnClickListener(v -> dismissAndLogin(dialog, topActivity, v));
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The width is applied after show(); for example, a 720-pixel-wide display gives (int)(720
        // * 0.8) = 576.
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);
    }

    @Override
    public final void removeRequest(int id) {
        // Declared final so subclasses cannot change how requests are removed.
        super.removeRequest(id);
    }

    @Override
    public final void dispatchError(Looper looper, int id, int code, String msg) {
        super.dispatchError(looper, id, code, msg);
    }

    @Override
    public final void dispatchException(Looper looper, int id, Throwable throwable) {
        super.dispatchException(looper, id, throwable);
    }
}
