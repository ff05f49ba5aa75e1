/*
 * Last step of account deletion: warns the user, then either abandons the flow or asks the server
 * to delete the account. Closing broadcasts the delete-account action, so the agreement and check
 * screens finish along with this one. Confirming posts the deletion; a 409 error sends the user
 * back to verification, while success clears the locally stored user and shows a dialog.
 * Confirming or dismissing that dialog opens the login entry screen and, one second later, asks
 * the activity tracker to finish everything except the login screens.
 */
package com.briterel.aa.ui.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.BaseActivity;

import java.util.HashMap;

import unnamed.ActivityTracker;
import unnamed.ApiEndpoints;
import unnamed.ColorResources;
import unnamed.CommonDialog;
import unnamed.DimenRes;
import unnamed.Drawables;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.StringResources;
import unnamed.ViewIds;

public class DeleteAccountSubmitActivity extends BaseActivity implements View.OnClickListener
{
    public TextView closeButton;
    public TextView confirmDeleteButton;
    /**
     * Main-thread handler used only for the delayed cleanup after the success dialog.
     */
    public final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_delete_account_submit);
        setSimpleHeader("确认注销重要提醒");
        this.closeButton = findViewById(ViewIds.close_button);
        this.confirmDeleteButton = findViewById(ViewIds.confirm_delete_button);
        closeButton.setOnClickListener(this);
        confirmDeleteButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v)
    {
        if (v == closeButton)
        {
            // 发送关闭A、B、C页面的请求
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.briterel.fqtd.ACTION_DELETE_ACCOUNT"));
            // The broadcast is local, so only receivers registered in this process get it; this
            // screen registers none and finishes itself directly.
            this.finish();
        } else if (v == confirmDeleteButton)
        {
            // 删除账号
            submitAccountDeletion();
        }
    }

    /**
     * 提交账户删除
     */
    public final void submitAccountDeletion()
    {
        LoadingDialog loading = new LoadingDialog(this);
        loading.show(getString(StringResources.loading));
        // The deletion request is posted with an empty parameter map.
        HttpManager.getInstance().post(
                ApiEndpoints.delUserUrl,
                new HashMap<>(),
                new BaseResponseCallback<DataResponse<String>>(this)
                {
                    @Override
                    public void onError(int code, int flag, String message, DataResponse<String> response)
                    {
                        super.onError(code, flag, message, response);
                        loading.dismiss();
                        // The server's code 409 sends the user back to verification, reusing this
                        // intent so the type and change_type extras carry over.
                        if (response != null && response.code == 409)
                        {
                            Intent intent = DeleteAccountSubmitActivity.this.getIntent();
                            intent.setClass(DeleteAccountSubmitActivity.this.getApplicationContext(), DeleteAccountCheckActivity.class);
                            DeleteAccountSubmitActivity.this.startActivity(intent);
                            // Finishing here keeps this screen from staying under the check screen
                            // it has just reopened.
                            DeleteAccountSubmitActivity.this.finish();
                        } else
                        {
                            // 网络错误、要兼容response  为 null 的情况
                            DeleteAccountSubmitActivity.this.showToastOnUiThread(response == null ? message : response.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(DataResponse<String> response)
                    {
                        super.onSuccess(response);
                        loading.dismiss();
                        // 清空账号信息(清空本地缓存用户)
                        UserManager.getInstance().clearUser();
                        // 提示弹框
                        DeleteAccountSubmitActivity.this.showSuccessDialog();
                    }
                }
        );
    }

    /**
     * 提示弹框
     */
    public final void showSuccessDialog()
    {
        // Builds a centred, padded text view as the dialog body and styles the buttons. Both the
        // positive button and any dismissal lead to login.
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tv.setTextColor(getResources().getColor(ColorResources.dialog_text));
        tv.setText("您的账号已成功注销");
        final int padding = getResources().getDimensionPixelSize(DimenRes.dialog_padding);
        tv.setPadding(
                padding,
                padding,
                padding,
                padding
        );
        builder.setView(tv);
        builder.setPositiveButton(getString(StringResources.confirm), this::onSuccessConfirmed);
        builder.setStyle(Drawables.dialog_button_bg, ColorResources.dialog_button_text);
        Dialog dialog = builder.create();
        // 跳转到登录页面
        dialog.setOnDismissListener(this::onSuccessDialogDismissed);
        dialog.show();
    }

    private void onSuccessConfirmed(DialogInterface dialog, int which)
    {
        // 跳转到登录页面
        startActivity(new Intent(this.getApplicationContext(), LoginProxyActivity.class));
        // The one-second delay lets the login screen start before the rest of the stack, this
        // screen included, is finished.
        postDelayedTask(DeleteAccountSubmitActivity::restartToLogin,1000);
    }


    private void onSuccessDialogDismissed(DialogInterface dialog)
    {
        // 跳转到登录页面
        startActivity(new Intent(this.getApplicationContext(), LoginProxyActivity.class));
        // Takes the same path as the positive button, so closing the dialog any other way also
        // ends at login.
        postDelayedTask(DeleteAccountSubmitActivity::restartToLoginAfterDismiss,1000);
    }

    private static void restartToLogin()
    {
        // Finishes every activity the tracker holds except the three login activities listed.
        ActivityTracker.getInstance().finishAllExcept(LoginProxyActivity.class, LoginAuthActivity.class, LoginActivity.class);
    }

    private static void restartToLoginAfterDismiss()
    {
        ActivityTracker.getInstance().finishAllExcept(LoginProxyActivity.class, LoginAuthActivity.class, LoginActivity.class);
    }

    /**
     * 延迟发送任务。
     *
     * @param r     任务
     * @param delay 延迟时间
     */
    public final void postDelayedTask(Runnable r, long delay)
    {
        // Runs r on the main thread after delay milliseconds. Pending tasks are not removed when
        // this screen is destroyed, so the cleanup still runs after it has finished.
        handler.postDelayed(r, delay);
    }

}
