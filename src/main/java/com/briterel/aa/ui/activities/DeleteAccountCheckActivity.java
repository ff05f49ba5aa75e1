/*
 * Verifies the user's identity before account deletion, either by a phone verification code (type
 * 1) or by the login password (type 2). launch picks the mode from whether the stored user has a
 * mobile number. The type and a change_type flag travel as intent extras, which onCreate and
 * onNewIntent both check before initViews shapes the screen. In code mode, asking for a code first
 * fetches a captcha; the captcha answer is posted to request the code, and success starts a
 * 60-second resend countdown on the main-thread handler. Submitting posts the code or password for
 * checking and, on success, opens the final submit screen with the same extras.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.CaptchaDialog;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.StringResources;
import unnamed.ViewIds;

public class DeleteAccountCheckActivity extends BaseActivity
{

    public TextView titleView;
    public TextView hintView;
    public TextView inputField;
    public TextView switchTypeButton;
    public TextView sendCodeButton;
    public TextView submitButton;
    /**
     * 1 means verification code and 2 means password; any other value makes the screen finish at
     * start-up.
     */
    public int accountType;
    /**
     * Controls whether the switch button is wired or removed. launch sets it only when a mobile
     * number is on file, and a switch keeps it true.
     */
    public boolean changeType;

    public String captchaImage, captchaAnswer;
    public CaptchaDialog captchaDialog;
    /**
     * 倒计时60s
     */
    public long countdownSeconds = 60;
    public final Handler handler = new Handler();
    /**
     * Each run takes one second off countdownSeconds and reposts itself after 1000 ms. Starting
     * from 60, the first run shows 59; the run that takes the value from 1 to 0 re-enables the
     * button with plain resend text and stops posting.
     */
    public Runnable countdownTask = new Runnable()
    {
        @Override
        public void run()
        {
            countdownSeconds--;
            if (countdownSeconds <= 0)
            {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText("重新发送");
                sendCodeButton.setTextColor(Color.parseColor("#236DFF"));
            } else
            {
                sendCodeButton.setText(String.format("重新发送(%ss)", countdownSeconds));
                sendCodeButton.setTextColor(Color.parseColor("#666666"));
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static void launch(Activity context)
    {
        Intent intent = new Intent(context, DeleteAccountCheckActivity.class);
        // A non-empty mobile number selects code mode with switching allowed; otherwise only
        // password mode is offered.
        if (!TextUtils.isEmpty(UserManager.getInstance().loadUser().getMobile()))
        {
            intent.putExtra("type", 1);
            intent.putExtra("change_type", true);
        } else
        {
            intent.putExtra("type", 2);
            intent.putExtra("change_type", false);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_delete_account_check);
        setSimpleHeader("验证身份");
        // A missing type reads as 0, which fails the check below, so an intent without extras
        // closes the screen with an error toast.
        accountType = getIntent().getIntExtra("type", 0);
        if (accountType != 1 && accountType != 2)
        {
            showToastOnUiThread("参数不正确");
            finish();
            return;
        }
        // change_type must be present, not merely false, because getBooleanExtra alone cannot tell
        // an absent extra from a false one.
        if (!getIntent().hasExtra("change_type"))
        {
            showToastOnUiThread("参数不正确");
            finish();
            return;
        }
        changeType = getIntent().getBooleanExtra("change_type", false);
        initViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.briterel.fqtd.ACTION_DELETE_ACCOUNT");
        // The receiver is registered only after the checks pass. On the early-return paths
        // onDestroy still unregisters, and LocalBroadcastManager ignores a receiver it does not
        // hold.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removes a pending countdown tick so it does not run against this destroyed screen's
        // views.
        handler.removeCallbacks(countdownTask);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new extras, which the checks below and the next
        // screen read; without it the old intent would still be read.
        setIntent(intent);
        accountType = getIntent().getIntExtra("type", 0);
        if (accountType != 1 && accountType != 2)
        {
            showToastOnUiThread("参数不正确");
            finish();
            return;
        }
        if (!getIntent().hasExtra("change_type"))
        {
            showToastOnUiThread("参数不正确");
            finish();
            return;
        }
        changeType = getIntent().getBooleanExtra("change_type", false);
        initViews();
    }

    /**
     * Opens this same activity with the opposite type; change_type stays true so the user can
     * switch back.
     */
    private void onSwitchTypeClick(View v)
    {
        Intent intent = new Intent(this, DeleteAccountCheckActivity.class);
        intent.putExtra("change_type", true); // 是否可以互相切换
        if (accountType == 2)
        {
            intent.putExtra("type", 1);
        } else
        {
            intent.putExtra("type", 2);
        }
        startActivity(intent);
    }

    private void onSendCodeClick(View v)
    {
        // 获取手机验证码方式
        loadCaptcha(true);
    }

    public final void verifyAndProceed(Map<String, Object> params)
    {
        // The loading dialog stays up until either callback dismisses it.
        LoadingDialog loading = new LoadingDialog(this);
        loading.show(getString(StringResources.loading));
        HttpManager.getInstance().request(
                ApiEndpoints.checkAccountUrl,
                params,
                new BaseResponseCallback<DataResponse<Object>>(this)
                {

                    @Override
                    public void onError(int code, int flag, String message, DataResponse<Object> response)
                    {
                        super.onError(code, flag, message, response);
                        loading.dismiss();
                        // 网络错误、要兼容response  为 null 的情况
                        DeleteAccountCheckActivity.this.showToastOnUiThread(response == null ? message : response.getMessage());
                    }

                    @Override
                    public void onSuccess(DataResponse<Object> response)
                    {
                        loading.dismiss();
                        // The check screen stays in the back stack; the submit screen's close
                        // button ends it through the shared broadcast.
                        Intent intent = new Intent(DeleteAccountCheckActivity.this.getApplicationContext(), DeleteAccountSubmitActivity.class);
                        intent.putExtra("change_type", DeleteAccountCheckActivity.this.changeType);
                        intent.putExtra("type", DeleteAccountCheckActivity.this.accountType);
                        DeleteAccountCheckActivity.this.startActivity(intent);
                    }
                }
        );
    }

    private void onSubmitClick(View v)
    {
        // The input is trimmed, so input of only spaces counts as empty and is rejected with a
        // toast that matches the mode.
        String inputValue = inputField.getText().toString().trim();
        if (TextUtils.isEmpty(inputValue))
        {
            showToastOnUiThread(accountType == 1 ? "请输入验证码" : "请输入密码");
            return;
        }
        // Exactly one key is sent: code in mode 1, password in mode 2.
        Map<String, Object> params = new HashMap<>(1);
        if (accountType == 1)
        {
            params.put("code", inputValue);
        } else
        {
            params.put("password", inputValue);
        }
        verifyAndProceed(params);
    }

    /**
     * Posts the captcha answer to request the verification code. On failure the captcha is
     * refreshed without a loading dialog, so the user can answer a new one.
     */
    public final void sendVerifyCode(String captcha)
    {
        LoadingDialog loading = new LoadingDialog(this);
        loading.show("获取中...");
        Map<String, Object> params = new HashMap<>(1);
        params.put("verifyCode", captcha);
        HttpManager.getInstance().post(
                ApiEndpoints.logoutSendCodeV2Url,
                params,
                new BaseResponseCallback<DataResponse<String>>(this)
                {
                    @Override
                    public void onError(int code, int flag, String message, DataResponse<String> response)
                    {
                        super.onError(code, flag, message, response);
                        // 刷新验证码、并弹框弹出验证码
                        DeleteAccountCheckActivity.this.loadCaptcha(false);
                        // 网络错误、要兼容response  为 null 的情况
                        DeleteAccountCheckActivity.this.showToastOnUiThread(response == null ? message : response.getMessage());
                        loading.dismiss();
                    }

                    @Override
                    public void onSuccess(DataResponse<String> response)
                    {
                        // 关闭验证码弹框
                        if (DeleteAccountCheckActivity.this.captchaDialog != null) DeleteAccountCheckActivity.this.captchaDialog.dismiss();
                        loading.dismiss();
                        DeleteAccountCheckActivity.this.sendCodeButton.setEnabled(false);
                        // Reset before each start, so a later successful send counts down again
                        // from 60.
                        countdownSeconds = 60;
                        // post rather than postDelayed makes the first tick run at once, so the
                        // label shows 59s straight away.
                        handler.post(countdownTask);
                    }
                }
        );
    }

    /**
     * Looks the views up again and clears the input, so it can run both at creation and when a new
     * intent switches mode. Type 2 hides the send button and masks the input as a password; type 1
     * shows the stored mobile number and wires the send button.
     */
    public final void initViews()
    {
        titleView = findViewById(ViewIds.verify_title);
        hintView = findViewById(ViewIds.verify_hint);
        inputField = findViewById(ViewIds.verify_input);
        inputField.setText("");
        sendCodeButton = findViewById(ViewIds.send_code_button);
        submitButton = findViewById(ViewIds.submit_button);
        switchTypeButton = findViewById(ViewIds.switch_type_button);
        if (changeType)
        {
            switchTypeButton.setOnClickListener(this::onSwitchTypeClick);
        } else
        {
            // Without switching, the button is removed from the layout rather than only made
            // invisible.
            switchTypeButton.setVisibility(View.GONE);
        }
        if (accountType == 2)
        {
            titleView.setText("登录密码验证");
            hintView.setText("请输入登录密码");
            inputField.setHint("请输入登录密码");
            inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            switchTypeButton.setText("使用手机号验证身份");
            sendCodeButton.setVisibility(View.GONE);
        } else
        {
            switchTypeButton.setText("使用账号密码验证身份");
            sendCodeButton.setVisibility(View.VISIBLE);
            titleView.setText("手机验证码验证");
            hintView.setText("登录手机号：" + UserManager.getInstance().loadUser().getMobile());
            inputField.setHint("请输入验证码");
            switchTypeButton.setText("使用账号密码验证身份");
            sendCodeButton.setOnClickListener(this::onSendCodeClick);
        }
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    /**
     * 加载验证码
     */
    public final void loadCaptcha(boolean flag)
    {
        // true shows a loading dialog, as used for a user tap; a refresh after a failed send or a
        // dialog refresh passes false and runs without one.
        LoadingDialog loading = flag ? new LoadingDialog(this) : null;
        if (loading != null) loading.show("获取中...");
        Map<String, Object> params = new HashMap<>();
        params.put("captchaType", "math");
        HttpManager.getInstance().request(ApiEndpoints.captchaImageUrl, params, new RequestCallback<Map<String, Object>>(this)
        {
            @Override
            public void onError(int code, int flag, String message, String response)
            {
                super.onError(code, flag, message, response);
                if (loading != null) loading.dismiss();
                DeleteAccountCheckActivity.this.showToastOnUiThread(message);
            }

            @Override
            public void onSuccess(Map<String, Object> response)
            {
                if (loading != null) loading.dismiss();
                captchaImage = (String) response.get("img");
                // One dialog is kept for the activity's life. Later loads only swap its image, and
                // the refresh and submit callbacks are wired once, when the dialog is created.
                if (captchaDialog != null)
                {
                    captchaDialog.updateImage(captchaImage);
                    if (!captchaDialog.isShowing())
                    {
                        captchaDialog.setImageUrl(captchaImage);
                    }
                } else
                {
                    captchaDialog = new CaptchaDialog(DeleteAccountCheckActivity.this)
                            .setImageUrl(captchaImage)
                            .setOnRefresh(() -> onCaptchaDismissed())
                            .setOnSubmit(answer -> onCaptchaAnswered(answer));
                }
            }

            // The answer is stored and then sent at once to request the verification code.
            private void onCaptchaAnswered(String answer)
            {
                captchaAnswer = answer;
                sendVerifyCode(captchaAnswer);
            }


            // The dialog's refresh action reloads the captcha without a loading dialog.
            private void onCaptchaDismissed()
            {
                loadCaptcha(false);
            }


        });
    }

    /**
     * Finishes this screen when the submit screen's close button broadcasts the delete-account
     * action.
     */
    public final BroadcastReceiver finishReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if ("com.briterel.fqtd.ACTION_DELETE_ACCOUNT".equals(intent.getAction()))
            {
                DeleteAccountCheckActivity.this.finish();
            }
        }
    };


}
