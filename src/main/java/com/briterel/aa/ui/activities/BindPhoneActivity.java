/*
 * Collects a phone number and an SMS code, then completes a two-factor login that also binds that
 * number, using the account and password passed in the launching intent. One TextWatcher on both
 * inputs turns the submit button on or off. A Handler-driven countdown, keyed to a static end
 * time, blocks the send-code button for 60 seconds after each successful code request. onStart
 * runs the countdown once, which is also what first attaches the send-code listener, and onStop
 * removes any pending tick. A successful login check returns RESULT_OK to the caller and closes
 * the screen.
 */
package com.briterel.aa.ui.activities;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.entry.LoginCheck;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.request.AbstractHttpCallback;

import unnamed.ApiEndpoints;
import unnamed.AppUtils;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.ViewIds;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    public EditText phoneInput;
    public EditText codeInput;
    public TextView sendCodeText;
    public View submitButton;
    public View sendCodeButton;
    // Elapsed-realtime moment at which the resend countdown ends; static so it survives recreating the screen
    public static long countdownEnd;
    /**
     * Created with no Looper argument while the activity is built, so it posts to the main thread
     * and each countdown tick may touch views directly.
     */
    public final Handler handler = new Handler();
    /**
     * The same Runnable instance is posted every time, which is what lets removeCallbacks in
     * onStop cancel whichever tick is waiting.
     */
    public final Runnable countdownTask = () -> BindPhoneActivity.this.updateCountdown();
    public String pendingPhone;
    /**
     * Holds the callback of the latest submit so that a repeated submit can call cancel on the
     * earlier one before replacing it.
     */
    public AbstractHttpCallback pendingRequest;

    /**
     * Shared by both inputs; each edit rechecks both field lengths, whichever field changed.
     */
    public final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (phoneInput.length() <= 0 || codeInput.length() <= 0) {
                Drawable drawable = submitButton.getBackground();
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setColor(Color.parseColor("#AAC6FF"));
                }
                // With no listener a tap on submit does nothing at all, so onClick can only reach
                // submitBind while both fields hold text.
                submitButton.setOnClickListener(null);
            } else {
                Drawable drawable2 = submitButton.getBackground();
                if (drawable2 instanceof GradientDrawable) {
                    ((GradientDrawable) drawable2).setColor(Color.parseColor("#236DFF"));
                }
                submitButton.setOnClickListener(BindPhoneActivity.this);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Computes whole seconds left by integer division, clamped at 0. For example, 59,500 ms left
     * shows 59, and 800 ms left gives 0, so sending is re-enabled up to a second before
     * countdownEnd. While countdownEnd still holds its default 0, the result is negative, becomes
     * 0, and sending is enabled at once.
     */
    private void updateCountdown() {
        long remaining = (countdownEnd - SystemClock.elapsedRealtime()) / 1000;
        if (remaining < 0) remaining = 0;
        if (remaining > 0) {
            sendCodeText.setText(String.format("重新发送(%ss)", remaining));
            sendCodeText.setTextColor(Color.parseColor("#727C8E"));
            sendCodeButton.setOnClickListener(null);
            // Reschedules itself one second later. The loop ends only when the remaining time
            // reaches 0 or onStop removes the pending post.
            handler.postDelayed(countdownTask, 1000);
        } else {
            sendCodeText.setText("获取验证码");
            sendCodeText.setTextColor(Color.parseColor("#226DFF"));
            // Only updateCountdown ever attaches the send-code listener, so the button stays inert
            // until onStart has run it once.
            sendCodeButton.setOnClickListener(this);
        }
    }

    /**
     * Checks for an empty number, then for the format, before showing a loading dialog and posting
     * the number together with the intent's account and password extras.
     */
    public final void requestSmsCode() {
        String phoneNumber = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            showToastOnUiThread("请输手机号");
            return;
        }
        if (!AppUtils.isMobileNumber(phoneNumber)) {
            showToastOnUiThread("请输入正确的手机号");
            return;
        }

        LoadingDialog loading = new LoadingDialog(this);
        loading.showLoading("");

        ArrayMap<String, Object> params = new ArrayMap<>();
        // getStringExtra yields null when the extra is absent, and that null is put into the form
        // as is.
        params.put("account", getIntent().getStringExtra("account"));
        params.put("password", getIntent().getStringExtra("password"));
        params.put("mobile", phoneNumber);

        HttpManager.getInstance().postForm(ApiEndpoints.sendVerifyCodeUrl, params, (BaseResponseCallback<DataResponse<String>>)
            new BaseResponseCallback<DataResponse<String>>(this) {
                @Override
                public void onError(int code, int status, String msg, DataResponse<String> resp) {
                    super.onError(code, status, msg, resp);
                    loading.hideLoading();
                    showToastOnUiThread(resp != null ? resp.getMessage() : msg);
                }

                @Override
                public void onSuccess(DataResponse<String> data) {
                    loading.hideLoading();
                    // Starts a 60-second window and runs the task right away, so the label
                    // switches without waiting a second. Because countdownEnd is static, a
                    // recreated screen resumes the same window.
                    countdownEnd = SystemClock.elapsedRealtime() + 60 * 1000;
                    countdownTask.run();
                    pendingPhone = phoneNumber;
                }
        });
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(LayoutRes.activity_bind_phone);
        setSimpleHeader("安全验证");
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores the label and listener for whatever remains of the window, or the idle state if
        // it has passed.
        countdownTask.run();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Without this the task would keep reposting itself every second while the screen is not
        // visible.
        handler.removeCallbacks(countdownTask);
    }

    /**
     * The submit button starts in its disabled colour and with no click listener. It stays that
     * way until the watcher sees text in both fields.
     */
    public final void initViews() {
        phoneInput = findViewById(ViewIds.edtPhoneNumber);
        codeInput = findViewById(ViewIds.edtCode);
        sendCodeText = findViewById(ViewIds.tvCode);
        submitButton = findViewById(ViewIds.txtChagePhoneNumber);
        Drawable drawable = submitButton.getBackground();
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(Color.parseColor("#AAC6FF"));
        }
        phoneInput.addTextChangedListener(inputWatcher);
        codeInput.addTextChangedListener(inputWatcher);
        sendCodeButton = findViewById(ViewIds.btnCode);
    }

    /**
     * Checks the phone format before the code, unlike requestSmsCode, which checks emptiness
     * first. The form adds the code and bindMobile=true to the same account, password and mobile
     * fields.
     */
    public final void submitBind() {
        String code = codeInput.getText().toString().trim();
        String phoneNumber = phoneInput.getText().toString().trim();

        if (!AppUtils.isMobileNumber(phoneNumber)) {
            showToastOnUiThread("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToastOnUiThread("请输入验证码");
            return;
        }

        LoadingDialog loading = new LoadingDialog(this);
        loading.showLoading("");

        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("mobileVerifyCode", code);
        params.put("account", getIntent().getStringExtra("account"));
        params.put("password", getIntent().getStringExtra("password"));
        params.put("mobile", phoneNumber);
        params.put("bindMobile", true);

        // Calls cancel on the previous submit callback before the new request replaces it in
        // pendingRequest.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }

        HttpManager.getInstance().post(ApiEndpoints.twoFactorLoginUrl, params, pendingRequest = new RequestCallback<String>(this) {
            @Override
            public void onError(int code, int status, String msg, String body) {
                super.onError(code, status, msg, body);
                loading.hideLoading();
                showToastOnUiThread(msg);
            }

            @Override
            public void onSuccess(String data) {
                loading.hideLoading();
                // LoginCheck.login receives the raw response string. Only a true result sets
                // RESULT_OK and finishes; otherwise a failure toast is shown and the screen stays.
                if (LoginCheck.login(BindPhoneActivity.this, data)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToastOnUiThread("登录失败");
                }
            }
        });
    }

    /**
     * Dispatches by view identity. Each button reaches this method only while this listener is
     * attached to it.
     */
    @Override
    public void onClick(View v) {
        if (v == sendCodeButton) {
            requestSmsCode();
        } else if (v == submitButton) {
            submitBind();
        }
    }
}
