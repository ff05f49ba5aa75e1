/*
 * Signs a user in with a phone number and an SMS code, then routes them onward. Tapping get-code
 * validates the number, fetches a math captcha, and sends the SMS request with the typed answer. A
 * successful send starts a 60-second resend countdown, kept in a static end time that onStart
 * resumes and onStop pauses. The login button is wired only while both fields are non-empty, and a
 * login also needs the agreement checkbox ticked or a confirm dialog accepted. pendingCall holds
 * the latest captcha or login request, so each new one cancels the previous. After login,
 * first-time users change their password before MainActivity opens.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.briterel.aa.data.ConfigUtils;
import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.entry.LoginCheck;
import com.briterel.aa.entry.RequestLife;
import com.briterel.aa.entry.Upgrade;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.request.AbstractHttpCallback;

import java.util.HashMap;
import java.util.Map;

import unnamed.ConfirmDialog;
import unnamed.ApiEndpoints;
import unnamed.AppUtils;
import unnamed.CaptchaDialog;
import com.gyf.immersionbar.ImmersionBar;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.Router;
import unnamed.StatusBarUtils;
import unnamed.StringResources;
import unnamed.ViewIds;

public class LoginSmsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so the countdown survives this activity being recreated in the same process. It is
     * an elapsedRealtime deadline, which wall-clock changes do not affect. It stays zero until a
     * code is sent, which makes the first updateCountdown show the idle label.
     */
    public static long countdownEndTime;
    public TextView getCodeButton;
    public EditText codeInput;
    public EditText phoneInput;
    public View callServiceButton;
    public View registerButton;
    public View loginButton;
    public View switchToPasswordButton;
    /**
     * Holds only the latest captcha fetch or login post; starting either one cancels whichever is
     * still in flight.
     */
    public AbstractHttpCallback pendingCall;
    public ImageView backButton;
    /**
     * Read from the launch extras. When true it hides the back button, and it is forwarded to
     * LoginActivity when switching login modes.
     */
    public boolean ifOnKeyFiled = false;
    public String registrationLink, serviceNumber;
    public final Handler handler = new Handler();
    /**
     * Reposts itself every second while time remains, so onStop must remove it to stop the loop.
     */
    public final Runnable countdownTask = () -> updateCountdown();
    public ImageView linkImage;
    public View agreementCheck;
    public TextView agreementText;
    public CaptchaDialog captchaDialog;
    /**
     * The captcha answer last submitted for an SMS code. The login sends it again as verifyCode,
     * and it stays null if no code was requested on this screen.
     */
    public String captchaToken;
    public String captchaImage;
    public final TextWatcher inputWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        // Runs on edits to either field. The login button is enabled by attaching the listener and
        // disabled by removing it, so taps on an incomplete form do nothing at all. A field
        // holding only spaces still enables the button, because only onLoginClicked trims.
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            if (codeInput.getText().toString().length() > 0 && phoneInput.getText().toString().length() > 0) {
                Drawable background = loginButton.getBackground();
                if (background instanceof GradientDrawable) {
                    ((GradientDrawable) background).setColor(Color.parseColor("#236DFF"));
                }
                loginButton.setOnClickListener(LoginSmsActivity.this);
                return;
            }
            Drawable background2 = loginButton.getBackground();
            if (background2 instanceof GradientDrawable) {
                ((GradientDrawable) background2).setColor(Color.parseColor("#AAC6FF"));
            }
            loginButton.setOnClickListener(null);
        }

        public void afterTextChanged(Editable editable) {
        }
    };

    private void toggleAgreement(View v) {
        agreementCheck.setSelected(!agreementCheck.isSelected());
    }

    /**
     * Sends the login with the stored captcha answer, then ticks the checkbox so the agreement
     * dialog is not shown again on this screen.
     */
    private void loginAfterAgreeing(String mobile, String code) {
        requestSmsLogin(mobile, code, captchaToken);
        agreementCheck.setSelected(true);
    }

    private void updateCountdown() {
        // Integer division truncates. With 47.6 s left this gives 47; with 0.9 s left it gives 0,
        // so the button is re-enabled just before the full minute ends.
        long remaining = (countdownEndTime - SystemClock.elapsedRealtime()) / 1000L;
        // A zero deadline or one already past gives a negative value, which is clamped to 0 so the
        // idle branch runs.
        if (remaining < 0L) remaining = 0L;
        if (remaining > 0) {
            getCodeButton.setText(String.format("重新发送(%ss)", remaining));
            getCodeButton.setTextColor(Color.parseColor("#727C8E"));
            getCodeButton.setOnClickListener(null);
            handler.postDelayed(countdownTask, 1000L);
        } else {
            getCodeButton.setText("获取验证码");
            getCodeButton.setTextColor(Color.parseColor("#226DFF"));
            // This is the only place getCodeButton gets its click listener; initViews leaves it
            // unset, so the first run from onStart is what makes the button tappable.
            getCodeButton.setOnClickListener(this);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 256 is the request code used when a first login opens ModifyPwdActivity2. Any other
        // result, including a cancel, still finishes this screen without opening MainActivity.
        if (requestCode == 256) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                Intent intent = new Intent(this, MainActivity.class);
                // Carries this activity's launch extras over to MainActivity, as the direct login
                // path does.
                Router.getInstance().copyExtras(getIntent(), intent);
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity, so each view wired with setOnClickListener(this) needs a
        // branch here. getCodeButton and loginButton are wired and unwired as state changes.
        if (view == loginButton) {
            onLoginClicked();
        } else if (view == registerButton) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", ApiEndpoints.baseUrl + "/apps/signRegister");
            startActivity(intent);
        } else if (view == callServiceButton) {
            try {
                // Falls back to the service_phone string resource when no number has been set.
                if (TextUtils.isEmpty(serviceNumber)) {
                    serviceNumber = getResources().getString(StringResources.service_phone);
                }
                // Opens the dialer with the number filled in rather than placing the call. The
                // catch covers startActivity failing, for example when no app handles the dial
                // intent.
                Intent callIntent = new Intent("android.intent.action.DIAL");
                callIntent.setData(Uri.parse("tel:" + serviceNumber)); // 此为默认号码
                startActivity(callIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view == getCodeButton) {
            onGetCodeClicked();
        } else if (view == switchToPasswordButton) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.putExtra("ifOnKeyFiled", ifOnKeyFiled);
            // The phone is forwarded only when it passes the mobile-number check, so a partial
            // number is not handed over.
            if (AppUtils.isMobileNumber(phoneInput.getText().toString().trim())) {
                intent.putExtra("phone", phoneInput.getText().toString().trim());
            }
            startActivity(intent);
            finish();
            // Called after finish so the switch between the two login screens has no transition
            // animation.
            overridePendingTransition(0, 0);
        } else if (view == linkImage) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", registrationLink);
            startActivity(intent);
        } else if (view == backButton) {
            startActivity(new Intent(this, LoginProxyActivity.class));
            // The delay lets LoginProxyActivity start before this one closes. A new Handler is
            // used, so the removeCallbacks in onStop does not cancel it.
            new Handler().postDelayed(this::finish, 300);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.activity_login_sms);
        // Views are set up before the logged-in check, so they exist even when the activity
        // finishes at once.
        initViews();
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .init();
        // Already signed in: report success to the caller and close without any network call.
        if (UserManager.getInstance().isLoggedIn(this)) {
            setResult(RESULT_OK);
            finish();
        } else {
            loadRegistrationLink();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the countdown from the static deadline, or wires the get-code button when no
        // countdown is running.
        countdownTask.run();
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(countdownTask);
    }

    /**
     * Shows a blocking loading dialog that both callbacks dismiss. If LoginCheck.login rejects the
     * response, the dialog closes and nothing else happens here.
     */
    public final void requestSmsLogin(String mobile, String code, String verifyCode) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show("");
        Map<String, Object> params = new ArrayMap<String, Object>();
        params.put("code", code);
        params.put("username", mobile);
        params.put("verifyCode", verifyCode);
        // Cancels a captcha fetch or an earlier login still in flight; the new callback then
        // replaces it in pendingCall.
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        HttpManager.getInstance().post(ApiEndpoints.loginByCodeUrl, params, pendingCall = new RequestCallback<String>(this) {
            @Override
            public void onSuccess(String str) {
                loadingDialog.dismiss();
                if (LoginCheck.login(LoginSmsActivity.this, str)) {
                    User2 user = UserManager.getInstance().loadUser();
                    //不是第一次登录跳过
                    if (user != null && TextUtils.equals("1", user.getFirstLogin())) {
                        Intent intent = new Intent(getApplicationContext(), ModifyPwdActivity2.class);
                        startActivityForResult(intent, 256);
                    } else {
                        // The result is set before finish so the caller sees RESULT_OK; starting
                        // MainActivity right after finish still works on this context.
                        setResult(RESULT_OK);
                        finish();
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        Router.getInstance().copyExtras(LoginSmsActivity.this.getIntent(), intent);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onError(int code, int requestCode, String message, String detail) {
                super.onError(code, requestCode, message, detail);
                loadingDialog.dismiss();
                showToastOnUiThread(message);
            }
        });
    }

    /**
     * Validates the number before any network call. The countdown is not checked here because the
     * button has no listener while it runs.
     */
    public final void onGetCodeClicked() {
        String username = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            showToastOnUiThread("请输入手机号");
            return;
        }
        if (!AppUtils.isMobileNumber(username)) {
            showToastOnUiThread("请输入正确的手机号");
            return;
        }
        requestCaptcha(true);
    }

    public final void loadRegistrationLink() {
        // The response's appVersion.registrationLink drives linkImage: the image is made visible
        // only for a non-empty link, and a tap opens that link in WebActivity.
        HttpManager.getInstance().get(ApiEndpoints.baseUrl + "/app/content/slient", null, new RequestCallback<Upgrade>(new RequestLife(this)) {
            @Override
            public void onSuccess(Upgrade upgrade) {
                registrationLink = upgrade.appVersion.registrationLink;
                if (!TextUtils.isEmpty(registrationLink)) {
                    linkImage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public final void initViews() {
        setHeaderBar("登录");
        loginButton = findViewById(ViewIds.btn_login);
        phoneInput = findViewById(ViewIds.et_phone);
        codeInput = findViewById(ViewIds.et_code);
        linkImage = findViewById(ViewIds.iv_link);
        backButton = findViewById(ViewIds.iv_back);
        // Listeners are attached before the prefilled phone is set below, so that setText also
        // runs inputWatcher. With the code field empty, the button stays disabled.
        phoneInput.addTextChangedListener(inputWatcher);
        codeInput.addTextChangedListener(inputWatcher);
        switchToPasswordButton = findViewById(ViewIds.tv_password_login);
        switchToPasswordButton.setOnClickListener(this);
        getCodeButton = findViewById(ViewIds.tv_get_code);
        callServiceButton = findViewById(ViewIds.tv_call_service);
        registerButton = findViewById(ViewIds.tv_register);
        callServiceButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        linkImage.setOnClickListener(this);
        backButton.setOnClickListener(this);
        StatusBarUtils.fitStatusBar(this, backButton);
        // The button starts in the disabled colour with no click listener; inputWatcher always
        // changes both together.
        Drawable background = loginButton.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(Color.parseColor("#AAC6FF"));
        }
        agreementCheck = findViewById(ViewIds.iv_agreement_check);
        agreementText = findViewById(ViewIds.tv_agreement);
        agreementCheck.setOnClickListener(this::toggleAgreement);
        // The agreement and privacy URLs fill the resource string's placeholders before the HTML
        // is parsed into link spans.
        Spanned fromHtml = Html.fromHtml(getResources().getString(StringResources.login_agreement, ConfigUtils.AGREEMENT_URL, ConfigUtils.PRIVACY_URL));
        // Relies on Html.fromHtml returning a SpannableStringBuilder. builder and fromHtml are
        // then the same object, so the swapped spans show when fromHtml is set below.
        SpannableStringBuilder builder = (SpannableStringBuilder) fromHtml;
        // getSpans returns an array, so removing spans inside the loop does not disturb it. Each
        // URLSpan is replaced by a LinkSpan over the same range, with flag 33
        // (SPAN_EXCLUSIVE_EXCLUSIVE).
        for (URLSpan span : (URLSpan[]) fromHtml.getSpans(0, fromHtml.length(), URLSpan.class)) {
            builder.setSpan(new LinkSpan(span.getURL()), fromHtml.getSpanStart(span), fromHtml.getSpanEnd(span), 33);
            builder.removeSpan(span);
        }
        // Without LinkMovementMethod, the TextView would not pass taps on to the spans.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(fromHtml);
        if (getIntent().getExtras() != null) {
            ifOnKeyFiled = getIntent().getExtras().getBoolean("ifOnKeyFiled", false);
        }
        backButton.setVisibility(ifOnKeyFiled ? View.GONE : View.VISIBLE);
        // A phone extra prefills the field, with an empty string when the key is absent.
        if (getIntent().getExtras() != null) {
            String phone = getIntent().getExtras().getString("phone", "");
            phoneInput.setText(phone);
        }
    }

    /**
     * Checks run in order: empty phone, invalid phone, empty code, then the agreement. The first
     * failure shows its message and stops.
     */
    public final void onLoginClicked() {
        String account = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToastOnUiThread("请输入手机号");
            return;
        }
        if (!AppUtils.isMobileNumber(account)) {
            showToastOnUiThread("请输入正确的手机号");
            return;
        }
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToastOnUiThread("请输入验证码");
            return;
        }
        if (!agreementCheck.isSelected()) {
            // Confirming the dialog both sends the login and ticks the checkbox.
            new ConfirmDialog(this).setMessage(getResources().getString(StringResources.agreement_dialog_message, ConfigUtils.AGREEMENT_URL, ConfigUtils.PRIVACY_URL)).show(() -> {
                loginAfterAgreeing(account, code);
            });
            return;
        }
        requestSmsLogin(account, code, captchaToken);
    }

    /**
     * Link span for the agreement text. Taps go to Router.open with the span's URL instead of
     * URLSpan's default handling, and links draw in blue with no underline.
     */
    public static class LinkSpan extends URLSpan {
        public LinkSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View view) {
            Router.getInstance().open(view.getContext(), getURL());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#236dff"));
        }
    }

    // Fetches a math captcha; once it is solved, the SMS code is requested with the answer.
    public final void requestCaptcha(boolean showTips) {
        // Cancels any in-flight login or earlier captcha fetch; the new fetch then becomes
        // pendingCall.
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        // Only a user tap shows the loading dialog. Refreshes from the dialog, and those after a
        // failed send, pass false.
        LoadingDialog loading = showTips ? new LoadingDialog(this) : null;
        if (loading != null) loading.show("获取中...");
        Map<String, Object> captchaParam = new HashMap<>();
        captchaParam.put("captchaType", "math");
        HttpManager.getInstance().post(ApiEndpoints.captchaImageUrl, captchaParam, pendingCall = new RequestCallback<Map<String, Object>>(this) {
            @Override
            public void onSuccess(Map<String, Object> map) {
                if (loading != null) loading.dismiss();
                captchaImage = (String) map.get("img");
                // An existing dialog is refreshed in place. Only the first successful fetch
                // creates it, so its submit handler keeps the loading reference from that first
                // call.
                if (captchaDialog != null) {
                    captchaDialog.updateImage(captchaImage);
                    if (!captchaDialog.isShowing()) {
                        captchaDialog.setImageUrl(captchaImage);
                    }
                } else {
                    captchaDialog = new CaptchaDialog(LoginSmsActivity.this)
                            .setImageUrl(captchaImage)
                            .setOnRefresh(this::reloadCaptcha)
                            .setOnSubmit(v -> requestSmsCode(loading, v));
                }
            }

            private void reloadCaptcha() {
                requestCaptcha(false);
            }

            private void requestSmsCode(LoadingDialog loading, String verifyCode) {
                // Kept so the later login request can send the same answer.
                captchaToken = verifyCode;
                LoadingDialog loadingDialog = new LoadingDialog(LoginSmsActivity.this);
                loadingDialog.show("");
                Map<String, Object> params = new ArrayMap<String, Object>();
                params.put("mobile", phoneInput.getText().toString().trim());
                params.put("verifyCode", verifyCode);
                HttpManager.getInstance().get(ApiEndpoints.sendCodeV2Url, params, new BaseResponseCallback<DataResponse<String>>(LoginSmsActivity.this) {
                    @Override
                    public void onError(int code, int requestCode, String message, DataResponse<String> response) {
                        super.onError(code, requestCode, message, response);
                        loadingDialog.dismiss();
                        if (loading != null) loading.dismiss();
                        // A failed send fetches a new captcha image without a loading dialog, so
                        // the user can retry with a fresh image.
                        reloadCaptcha();
                        // Prefers the server message from the parsed body and falls back to the
                        // error message.
                        showToastOnUiThread(response != null ? response.getMessage() : message);
                    }

                    @Override
                    public void onSuccess(DataResponse<String> stringApiResponse) {
                        loadingDialog.dismiss();
                        if (captchaDialog != null) {
                            captchaDialog.dismiss();
                        }
                        // Sets the deadline 60 s ahead and runs the task at once. A few
                        // milliseconds later that first tick computes 59999/1000 = 59, so the
                        // label starts at 59s.
                        countdownEndTime = SystemClock.elapsedRealtime() + 60 * 1000L;
                        countdownTask.run();
                    }
                });
            }

            @Override
            public void onError(int code, int requestCode, String message, String detail) {
                super.onError(code, requestCode, message, detail);
                // This dialog exists only when showTips was true.
                if (loading != null) loading.dismiss();
                showToastOnUiThread(message);
            }
        });
    }
}
