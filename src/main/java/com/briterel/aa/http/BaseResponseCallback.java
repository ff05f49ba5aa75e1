/*
 * Turns the outcome of a JSON request whose body is a BaseResponse subtype into one of two
 * subclass hooks, onSuccess(T) or onError(id, code, msg, resp). The base TypeResultCallback calls
 * the final overrides here: onError and onException for transport failures, and onSuccess(int, T)
 * for a parsed body. Each picks a user-facing message from StringResources and hands the hook call
 * to postToLooper. Bodies are parsed by a plain JsonResponseConverter over HttpConfig.gson, so the
 * lenient number and string adapters apply but the httpCode pre-check in ApiResponseConverter does
 * not. An ErrorResponse carrying code 40400 clears the stored user and opens the login screen
 * instead of reporting an error.
 */
package com.briterel.aa.http;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.briterel.aa.WtsApp;
import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.RequestLife;
import com.briterel.aa.ui.activities.LoginProxyActivity;
import com.briterel.request.JsonResponseConverter;
import com.briterel.request.TypeResultCallback;

import java.net.SocketTimeoutException;
import java.security.cert.CertPathValidatorException;

import unnamed.ActivityTracker;
import unnamed.BaseResponse;
import androidx.lifecycle.LifecycleOwner;
import unnamed.ErrorResponse;
import unnamed.InvalidDataException;
import unnamed.MalformedDataException;
import unnamed.RequestConfig;
import unnamed.StringResources;

public abstract class BaseResponseCallback<T extends BaseResponse> extends TypeResultCallback<T> {

    public BaseResponseCallback() {
        super((LifecycleOwner) null, new JsonResponseConverter(HttpConfig.gson));
    }

    public BaseResponseCallback(LifecycleOwner context) {
        super(context, new JsonResponseConverter(HttpConfig.gson));
    }

    /**
     * Binds the callback to the activity held by requestLife, which must not be null.
     */
    public BaseResponseCallback(RequestLife requestLife) {
        super(requestLife.getActivity(), new JsonResponseConverter(HttpConfig.gson));
    }

    /**
     * Receives a body whose check() returned true; it is empty by default so subclasses override
     * only the hooks they use.
     */
    public void onSuccess(T resp) {
    }

    /**
     * The first argument is not the request id: it is 0 for transport failures and exceptions and
     * 1 for bodies that failed in onSuccess(int, T). resp is null except when a parsed body failed
     * its check.
     */
    public void onError(int id, int code, String msg, T resp) {
    }

    private void notifyError(int id, int code, String msg, T resp) {
        onError(id, code, msg, resp);
    }

    private void notifySuccess(T resp) {
        onSuccess(resp);
    }


    /**
     * 线程切换代理
     */
    public void postError(final Looper looper, final int id, final int code, final String msg, final T resp) {
        postToLooper(looper, () -> notifyError(id, code, msg, resp));
    }

    public void postResult(final Looper looper, final T data) {
        postToLooper(looper, () -> notifySuccess(data));
    }

    /**
     * 请求失败
     */
    @Override
    public final void onError(int id, int code, String msg) {
        // The base handling runs first. The hook then gets the generic load-failure text and the
        // transport code unchanged; the raw msg only reaches the base class.
        super.onError(id, code, msg);
        Context app = WtsApp.getContext();
        //  默认提示加载失败
        String message = app.getString(StringResources.loadFail);
        postError(Looper.myLooper(), 0, code, message, null);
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
        // Every exception is reported with code -1 and a null body, so subclasses can tell causes
        // apart only by the message text.
        postError(Looper.myLooper(), 0, -1, message, null);
    }

    @Override
    public final void dispatchSuccess(Looper looper, int id, T result) {
        // The looper argument is dropped and the calling thread's looper is passed on instead.
        super.dispatchSuccess(Looper.myLooper(), id, result);
    }

    @Override
    public final void onSuccess(int id, T result) {
        // The hook calls below are posted to the looper stored in this request's options, not to
        // the current one.
        RequestConfig entry = getRequest(id).getOptions();
        Context app = WtsApp.getContext();
        if (result == null) {
            String message = app.getString(StringResources.err_data);
            // A missing body counts as a data-format error and is reported with id 1 and code 200.
            postError(entry.getLooper(), 1, 200, message, null);
        } else if (result instanceof ErrorResponse) {
            // An ErrorResponse that passes check() is delivered as a normal success.
            if (result.check()) {
                postResult(entry.getLooper(), result);
                return;
            }
            ErrorResponse errResp = (ErrorResponse) result;
            // For 40400 no error hook is called at all. If no activity is tracked, the user is
            // still cleared but no login screen opens.
            if (errResp.code == 40400) {
                UserManager.getInstance().clearUser();
                Activity topActivity = ActivityTracker.getInstance().getTopActivity();
                if (topActivity != null) {
                    LoginProxyActivity.launch(topActivity);
                }
            } else {
                String message = errResp.msg;
                // A non-empty server msg wins; for example, a msg of "" or null falls back to the
                // load-failure text.
                if (TextUtils.isEmpty(message)) {
                    message = app.getString(StringResources.loadFail);
                }
                postError(entry.getLooper(), 1, 200, message, result);
            }
        } else {
            if (result.check()) {
                postResult(entry.getLooper(), result);
                return;
            }

            //业务异常
            String errorText = app.getString(StringResources.loadFail);
            // Bodies that are not ErrorResponse never supply a server message here, but the failed
            // body is passed along so the subclass can read it.
            postError(entry.getLooper(), 1, 200, errorText, result);
        }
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
