/*
 * Password login screen with a math image captcha and an agreement checkbox. initViews binds the
 * views, adds watchers that enable the login button only when account, password and captcha are
 * all filled, loads the captcha, and rewrites the agreement links as LinkSpans. attemptLogin
 * checks the input and asks for agreement if the box is unchecked, then login posts the
 * credentials. login and loadCaptcha share pendingRequest, so starting either one cancels the
 * request still outstanding. A successful login opens MainActivity, or first ModifyPwdActivity2
 * for a first-time user, whose result returns through onActivityResult.
 */
package com.briterel.aa.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.URLSpan;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.briterel.aa.data.ConfigUtils;
import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.LoginCheck;
import com.briterel.aa.entry.RequestLife;
import com.briterel.aa.entry.Upgrade;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.util.update.CheckUpdate;
import com.briterel.request.AbstractHttpCallback;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityTracker;
import unnamed.ApiEndpoints;
import unnamed.AppUtils;
import unnamed.ColorResources;
import unnamed.ConfirmDialog;
import unnamed.DrawableRes;
import unnamed.HttpManager;
import unnamed.ImageLoader;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.PreferenceStore2;
import unnamed.Router;
import unnamed.StatusBarUtils;
import unnamed.StringResources;
import com.gyf.immersionbar.ImmersionBar;
import unnamed.ViewIds;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set from the upgrade response. linkIcon opens it in WebActivity and is made visible only
     * when the link is non-empty.
     */
    public String registrationLink;
    public EditText accountInput;
    public EditText passwordInput;
    public View loginButton;
    public View registerButton;
    public View callButton;
    public ImageView linkIcon;
    public ImageView eyeIcon;
    public ImageView proxyEntry;
    public View smsLoginEntry;
    public TextView agreementText;
    public View agreeCheckBox;
    public EditText captchaInput;
    public ImageView captchaImage;
    /**
     * The single outstanding request shared by login and loadCaptcha. Each cancels it before
     * replacing it, so refreshing the captcha during a login cancels the login callback.
     */
    public AbstractHttpCallback pendingRequest;
    /**
     * Read from the launching intent's extras. When true, the proxy login entry is hidden; the
     * value is also passed on to the SMS login screen.
     */
    public boolean ifOnKeyFiled = false;


    /**
     * Runs on every edit of the three inputs. Instead of disabling the button, it attaches or
     * removes this activity as its click listener, and it recolors the background only when that
     * is a GradientDrawable.
     */
    public final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            if (passwordInput.length() > 0 && accountInput.length() > 0 && captchaInput.length() > 0) {
                // 设置可点击的颜色
                Drawable unwrappedDrawable = loginButton.getBackground();
                if (unwrappedDrawable instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable) unwrappedDrawable;
                    gradientDrawable.setColor(Color.parseColor("#236DFF"));
                }
                loginButton.setOnClickListener(LoginActivity.this);
            } else {
                Drawable unwrappedDrawable = loginButton.getBackground();
                if (unwrappedDrawable instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable) unwrappedDrawable;
                    gradientDrawable.setColor(Color.parseColor("#AAC6FF"));
                }
                // 设置不可点击的颜色
                loginButton.setOnClickListener(null);
            }
        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }
    };
    /**
     * Null until the call button is first tapped, then filled from the string resource and reused.
     */
    public String servicePhone;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 257 is the request code login uses to launch ModifyPwdActivity2 for a first-time user.
        if (requestCode == 257) {
            // 修改密码页面返回
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                final Intent intent = new Intent(this, MainActivity.class);
                Router.getInstance().copyExtras(this.getIntent(),intent);
                startActivity(intent);
            }
            // Finishes for this request code whatever the result. With RESULT_OK, MainActivity was
            // started just above with the launching intent's extras copied.
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        if (v == loginButton) {
            // 点击登录
            attemptLogin();

        } else if (v == registerButton) {
            // 注册
            final Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", ApiEndpoints.baseUrl + "/apps/signRegister");
            startActivity(intent);
        } else if (v == callButton) {
            // 拨打电话
            try {
                // The dial number is resolved lazily. A failure to start the dialer is caught and
                // only printed.
                if (TextUtils.isEmpty(servicePhone)) {
                    servicePhone = getResources().getString(StringResources.servicePhone);
                }
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + servicePhone);
                intent.setData(data);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == smsLoginEntry) {
            // 点击手机验证码登录
            Intent intent = new Intent(getApplicationContext(), LoginSmsActivity.class);
            Router.getInstance().copyExtras(this.getIntent(),intent);
            intent.putExtra("ifOnKeyFiled", ifOnKeyFiled);
            // The account text is passed as "phone" only when AppUtils.isMobileNumber accepts it.
            if (AppUtils.isMobileNumber(accountInput.getText().toString().trim())) {
                intent.putExtra("phone", accountInput.getText().toString().trim());
            }
            startActivity(intent);
            // This screen finishes without a transition animation, so the SMS screen replaces it.
            // The proxy entry below opens on top and leaves this screen in place.
            finish();
            overridePendingTransition(0, 0);
        } else if (v == captchaImage) {
            // 刷新验证码
            loadCaptcha();
        } else if (v == linkIcon) {
            // 打开注册链接
            final Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", registrationLink);
            startActivity(intent);
        } else if (v == proxyEntry) {
            final Intent intent = new Intent(this, LoginProxyActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityLogin);
        initViews();

        ImmersionBar.with(this).statusBarDarkFont(false).fitsSystemWindows(false).init();

        // 已经登录过了，直接结束
        if (UserManager.getInstance().isLoggedIn(this)) {
            // A stored login ends the screen at once with RESULT_OK and skips the update check and
            // the upgrade request.
            setResult(RESULT_OK);
            finish();
            return;
        }

        /**
         * 检查升级
         */
        CheckUpdate.checkUpdate(this);

        requestUpgrade();
    }

    /**
     * Fetches upgrade data for the registration link and a server domain. A non-empty domain is
     * stored under "HOST" in PreferenceStore2. The callback reads app.appVersion without a null
     * check.
     */
    public final void requestUpgrade() {
        HttpManager.getInstance().get(ApiEndpoints.baseUrl + "/app/content/slient", null, new RequestCallback<Upgrade>(new RequestLife(this)) {
            @Override
            public void onSuccess(Upgrade app) {

                registrationLink = app.appVersion.registrationLink;
                if (!TextUtils.isEmpty(registrationLink)) { // 展示介绍app链接按钮
                    linkIcon.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(app.domain)) {
                    // 缓存域名
                    PreferenceStore2.getInstance().putString("HOST", app.domain);
                }
            }
        });
    }

    public final void initViews() {
        setSimpleHeader("登录");
        loginButton = findViewById(ViewIds.loginButton);
        accountInput = findViewById(ViewIds.accountInput);
        passwordInput = findViewById(ViewIds.passwordInput);
        captchaInput = findViewById(ViewIds.captchaInput);
        linkIcon = findViewById(ViewIds.linkIcon);
        proxyEntry = findViewById(ViewIds.proxyEntry);
        captchaImage = findViewById(ViewIds.captchaImage);
        // Tapping the captcha image requests a new one through onClick.
        captchaImage.setOnClickListener(this);
        /**
         * 登陆按钮状态监听
         */
        accountInput.addTextChangedListener(inputWatcher);
        passwordInput.addTextChangedListener(inputWatcher);
        captchaInput.addTextChangedListener(inputWatcher);

        smsLoginEntry = findViewById(ViewIds.smsLoginEntry);
        smsLoginEntry.setOnClickListener(this);
        eyeIcon = findViewById(ViewIds.eyeIcon);
        callButton = findViewById(ViewIds.callButton);
        registerButton = findViewById(ViewIds.registerButton);
        callButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        linkIcon.setOnClickListener(this);
        proxyEntry.setOnClickListener(this);

        // 加载图形验证码
        loadCaptcha();

        agreeCheckBox = findViewById(ViewIds.agreeCheckBox);
        agreementText = findViewById(ViewIds.agreementText);
        agreeCheckBox.setOnClickListener(view -> {
            toggleAgree(view);
        });

        StatusBarUtils.fitStatusBar(this, proxyEntry);
        // Fills the agreement HTML with the agreement and privacy URLs. Html.fromHtml returns a
        // SpannableStringBuilder, and the cast relies on this to swap spans in place. Each URLSpan
        // is replaced over the same range by a LinkSpan, so taps go through Router and links are
        // drawn without underline.
        String htmlStr = getResources().getString(StringResources.agreementHtml, ConfigUtils.AGREEMENT_URL, ConfigUtils.PRIVACY_URL);
        Spanned htmlSpan = Html.fromHtml(htmlStr);
        LinkSpan linkSpan = null;
        SpannableStringBuilder builder = (SpannableStringBuilder) htmlSpan;
        // 获取下面的span然后转化为我们想要的Span
        Object[] spans = htmlSpan.getSpans(0, htmlSpan.length(), URLSpan.class);
        for (Object span : spans) {
            int start = htmlSpan.getSpanStart(span);
            int end = htmlSpan.getSpanEnd(span);
            String url = ((URLSpan) span).getURL();
            linkSpan = new LinkSpan(url);
            // 在原来的范围上设置自定义span
            builder.setSpan(linkSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 删除原来的
            builder.removeSpan(span);
        }
        // Without LinkMovementMethod the spans would receive no clicks.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(htmlSpan);

        if (getIntent().getExtras() != null) {
            ifOnKeyFiled = getIntent().getExtras().getBoolean("ifOnKeyFiled", false);
        }
        proxyEntry.setVisibility(ifOnKeyFiled ? View.GONE : View.VISIBLE);
        // A missing "phone" extra sets empty text, which the watcher treats as an empty account.
        if (getIntent().getExtras() != null) {
            String mobileStr = getIntent().getExtras().getString("phone", "");
            accountInput.setText(mobileStr);
        }
    }

    /**
     * The checkbox's selected state is the only record of agreement, and attemptLogin reads it.
     */
    private void toggleAgree(View view) {
        agreeCheckBox.setSelected(!agreeCheckBox.isSelected());
    }

    /**
     * Chooses between shown and hidden password by comparing the current transformation method.
     * The cursor is then moved to the end, so it stays after the last character.
     */
    public void onEye(View v) {
        if (passwordInput.getTransformationMethod() != HideReturnsTransformationMethod.getInstance()) {
            // 显示密码
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eyeIcon.setImageResource(DrawableRes.eyeOpen);
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eyeIcon.setImageResource(DrawableRes.eyeClosed);
        }
        passwordInput.setSelection(passwordInput.length());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each time this screen resumes, ActivityTracker is asked to finish the tracked activities
        // other than this class.
        ActivityTracker.getInstance().finishAllExcept(getClass());
    }

    /**
     * Checks run in the order account, password, captcha, each on trimmed text. The first empty
     * field stops the attempt with a toast.
     */
    public final void attemptLogin() {

        String account = accountInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showMessage("请输入账号/手机号");
            return;
        }
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showMessage("请输入密码");
            return;
        }
        String captcha = captchaInput.getText().toString().trim();
        if (TextUtils.isEmpty(captcha)) {
            showMessage("请输入图形验证码");
            return;
        }

        // Without agreement, a ConfirmDialog shows the terms. Only confirming runs
        // loginAfterAgree; otherwise nothing is sent.
        if (!agreeCheckBox.isSelected()) {
            new ConfirmDialog(this).setMessage(getResources().getString(StringResources.agreementConfirm,ConfigUtils.AGREEMENT_URL, ConfigUtils.PRIVACY_URL)).show(() -> {
                loginAfterAgree(account, password,captcha);
            });
        } else {
            login(account, password,captcha);
        }

    }

    /**
     * Sends the login and then marks the box as agreed, so a later attempt skips the dialog.
     */
    private void loginAfterAgree(String account, String password, String captcha) {
        login(account, password,captcha);
        agreeCheckBox.setSelected(true);
    }


    public final void login(String account, String password, String captcha) {
        final LoadingDialog proDialog = new LoadingDialog(this);
        // The dialog shows empty text and is dismissed in both callbacks.
        proDialog.show("");

        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("verifyCode", captcha);

        final HttpManager httpClient = HttpManager.getInstance();
        // Cancels an outstanding captcha or login request, so only this login's callback reports.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }

        pendingRequest = new RequestCallback<String>(this) {

            @Override
            public void onError(int code, int subCode, String msg, String url) {
                super.onError(code, subCode, msg, url);
                proDialog.dismiss();

                showMessage(msg);

                // After any failure a new captcha is requested, which also makes the captcha
                // request the new pendingRequest.
                loadCaptcha();
            }

            @Override
            public void onSuccess(String result) {

                proDialog.dismiss();

                // 登录成功
                if (LoginCheck.login(LoginActivity.this, result)) {
                    final User2 user = UserManager.getInstance().loadUser();
                    /*
                     *  是否首次登录（首次登录弹出修改密码页面）
                     */
                    if (user != null && TextUtils.equals("1", user.getFirstLogin())) {
                        final Intent modifyPwdIntent = new Intent(getApplicationContext(), ModifyPwdActivity2.class);
                        Router.getInstance().copyExtras(LoginActivity.this.getIntent(),modifyPwdIntent);
                        startActivityForResult(modifyPwdIntent, 257);
                    } else {
                        LoginActivity.this.setResult(RESULT_OK);
                        LoginActivity.this.finish();
                        final Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                        Router.getInstance().copyExtras(LoginActivity.this.getIntent(), mainIntent);
                        startActivity(mainIntent);
                    }
                } else {
                    loadCaptcha();
                }
            }
        };

        httpClient.postJson(ApiEndpoints.loginUrl, params, pendingRequest);
    }

    public final void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 无下划线的链接，点击交给路由处理
     */
    public static class LinkSpan extends URLSpan {
        public LinkSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            // Opens the URL through Router with the widget's context instead of URLSpan's default
            // behaviour.
            Router.getInstance().open(widget.getContext(), getURL());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // 去掉下划线
            super.updateDrawState(ds);
            // These run after the parent sets its draw state, so they replace its underline and
            // link color.
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#236dff"));
        }
    }


    /**
     * Requests a math-type captcha and loads the response's "img" value into captchaImage, with a
     * placeholder color. A missing key becomes the text "null". Errors only show a toast and leave
     * the current image in place.
     */
    public final void loadCaptcha() {

        final HttpManager httpClient = HttpManager.getInstance();
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("captchaType", "math");
        pendingRequest = new RequestCallback<Map<String, Object>>(this) {

            @Override
            public void onError(int code, int subCode, String msg, String url) {
                super.onError(code, subCode, msg, url);
                showMessage(msg);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                ImageLoader.load(LoginActivity.this, "" + result.get("img"), captchaImage, ColorResources.captchaPlaceholder);
            }
        };

        httpClient.postJson(ApiEndpoints.captchaImageUrl, params, pendingRequest);
    }
}
