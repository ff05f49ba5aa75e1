/*
 * Logs the current user out and returns to LoginProxyActivity. When the has_tips extra is true or
 * absent, a confirm dialog asks first; confirming posts the logout with a loading dialog. On
 * success the cache and stored user are cleared and LoginProxyActivity opens without animation; on
 * failure a message is shown and this screen closes with the user still stored. When has_tips is
 * false, the request is sent at once and local data is cleared whether it succeeds or fails.
 * finish is overridden so every exit runs without a transition animation.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.entry.RequestLife;
import com.briterel.aa.http.BaseResponseCallback;

import unnamed.ApiEndpoints;
import unnamed.CacheManager;
import unnamed.ColorResources;
import unnamed.ConfirmDialog;
import unnamed.HttpManager;
import unnamed.LoadingDialog;
import unnamed.ResourceWrapper;
import androidx.core.app.ActivityOptionsCompat;

public class LogoutActivity extends Activity {
    public ConfirmDialog confirmDialog;
    public LoadingDialog progressDialog;
    public boolean showTips;
    public final Handler handler = new Handler();

    @Override
    public Resources getResources() {
        // Every resource lookup here, including the dialog's button colour, goes through
        // ResourceWrapper.wrap.
        return ResourceWrapper.wrap(super.getResources());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra counts as true, so callers must pass false to skip the confirmation.
        showTips = getIntent().getBooleanExtra("has_tips", true);
        if (showTips) {
            // Not cancelable, so outside taps do not close it; the Back key is handled by the key
            // listener set below.
            confirmDialog = new ConfirmDialog.Builder(this).setMessage("确定退出当前用户?").setCancelable(false).setButtonColor(getResources().getColor(ColorResources.dialog_confirm)).setCallback(new ConfirmDialog.Callback() {
                // Closes the dialog and this screen, leaving the user logged in.
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                    finish();
                    overridePendingTransition(0, 0);
                }

                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    progressDialog = new LoadingDialog(LogoutActivity.this);
                    progressDialog.show("退出中...");
                    HttpManager.getInstance().post(ApiEndpoints.logoutUrl, null, new BaseResponseCallback<DataResponse<String>>(new RequestLife(LogoutActivity.this)) {
                        @Override
                        public void onSuccess(DataResponse<String> stringApiResponse) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(LogoutActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
                            // Local data is cleared only after the server confirms the logout.
                            CacheManager.clearCache(LogoutActivity.this);
                            UserManager.getInstance().clearUser();
                            setResult(RESULT_OK);
                            Intent intent = new Intent(LogoutActivity.this, LoginProxyActivity.class);
                            Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(LogoutActivity.this, 0, 0).toBundle();
                            startActivity(intent, bundle);
                        }

                        @Override
                        public void onError(int code, int requestCode, String message, DataResponse<String> response) {
                            super.onError(code, requestCode, message, response);
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // Prefers the response's data string as the message; local user data
                            // is left in place on this path.
                            Toast.makeText(LogoutActivity.this, response != null && response.data != null ? response.data : message, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
            }).build();
            confirmDialog.show();
            // Set after show. Returning true for KEYCODE_BACK consumes the key and finishes the
            // activity along with the dialog.
            confirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                        return true;
                    }
                    return false;
                }
            });
        } else {
            // Silent path: the same logout post with no dialog or message.
            HttpManager.getInstance().post(ApiEndpoints.logoutUrl, null, new BaseResponseCallback<DataResponse<String>>(new RequestLife(this)) {
                @Override
                public void onSuccess(DataResponse<String> stringApiResponse) {
                    CacheManager.clearCache(LogoutActivity.this);
                    UserManager.getInstance().clearUser();
                    setResult(RESULT_OK);
                    Intent intent = new Intent(LogoutActivity.this, LoginProxyActivity.class);
                    Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(LogoutActivity.this, 0, 0).toBundle();
                    startActivity(intent, bundle);
                }

                @Override
                public void onError(int code, int requestCode, String message, DataResponse<String> response) {
                    super.onError(code, requestCode, message, response);
                    // Even when the server call fails, the cache and stored user are cleared and
                    // the login flow opens, so the device ends up logged out either way.
                    CacheManager.clearCache(LogoutActivity.this);
                    UserManager.getInstance().clearUser();
                    setResult(RESULT_OK);
                    Intent intent = new Intent(LogoutActivity.this, LoginProxyActivity.class);
                    Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(LogoutActivity.this, 0, 0).toBundle();
                    startActivity(intent, bundle);
                }
            });
        }
    }

    @Override
    public void finish() {
        // Applies to every finish call in this class, so exits from the dialogs and the callbacks
        // also skip the animation.
        super.finish();
        overridePendingTransition(0, 0);
    }
}
