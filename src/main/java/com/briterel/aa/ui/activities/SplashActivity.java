/*
 * Runs the launch screen. It may refresh a logged-in user's token, shows a stored splash image,
 * asks once for privacy-policy consent, and then shows a saved start ad with a skip countdown
 * before moving on. Control passes from onCreate to refreshUserToken (logged in only), then
 * loadSplashImage, then continueStartup, which either shows the privacy dialog or fetches config
 * and ads and posts showAd after delayMillis. showAd reads the ad end time, action and image path
 * that fetchSplashAds saved in PreferenceStore2, so what it shows can come from an earlier
 * launch's fetch. onDestroy sets delayHandler and mainHandler to null, and continueStartup returns
 * early on a null delayHandler, so a late callback stops once the activity is gone.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.briterel.aa.WtsApp;
import com.briterel.aa.data.ConfigUtils;
import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.RequestLife;
import com.briterel.aa.entry.SplashAdsBean;
import com.briterel.aa.entry.Upgrade;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.RequestCallback;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.ResourceWrapper;
import unnamed.StringResources;
import unnamed.HttpManager;
import unnamed.LayoutIds;
import unnamed.ActivityTracker;
import unnamed.DateUtils;
import unnamed.ImageLoader;
import unnamed.WebDialogFragment;
import unnamed.Router;
import unnamed.ApiEndpoints;
import unnamed.PreferenceStore2;
import unnamed.DensityUtils;
import unnamed.IdRes;
import unnamed.BitmapUtils;

public class SplashActivity extends Activity  implements View.OnClickListener {
    /**
     * Posts navigateRunnable from showAd and from the end of the countdown; onDestroy removes its
     * callbacks and sets it to null.
     */
    public Handler mainHandler = new Handler();
    public ImageView splashImage;
    public String appName;
    public View adContainer;
    public String adUrl;
    public TextView skipView;
    /**
     * Length of the ad countdown in seconds; startCountdown emits countdownSeconds + 1 ticks,
     * counting 3, 2, 1, 0.
     */
    public int countdownSeconds = 3;
    /**
     * Kept so onClick and onDestroy can stop the countdown before its onComplete posts another
     * navigation.
     */
    public Disposable countdownDisposable;
    public Bitmap splashBitmap;
    public Bitmap adBitmap;
    /**
     * Runs showAdRunnable after delayMillis; once onDestroy sets it to null, continueStartup
     * returns without doing anything.
     */
    public Handler delayHandler = new Handler();
    /**
     * Wait before showAd, in milliseconds. When a splash bitmap decodes, showSplashBitmap replaces
     * the 500 default with the stored KEY_SPLASH_DELAY value, or with 0 when none is stored.
     */
    public long delayMillis = 500;

    @Override
    public Resources getResources() {
        // Every resource lookup of this activity, including the skip and privacy strings read
        // here, goes through ResourceWrapper.wrap.
        return ResourceWrapper.wrap(super.getResources());
    }

    /**
     * Back presses are ignored, so the splash can only be left by a navigation or by the privacy
     * choice.
     */
    @Override
    public void onBackPressed() {
    }
    public final Runnable showAdRunnable = new Runnable() {
        @Override
        public void run() {
            showAd();
        }
    };

    public final Runnable navigateRunnable = new Runnable() {
        @Override
        public void run() {
            // Flag 1 chooses MainActivity or LoginProxyActivity from the login state.
            navigateToTarget(1);
        }
    };

    /**
     * On Lollipop and later, content is laid out under a transparent status bar. On KitKat the bar
     * is made translucent, and older versions are left unchanged. Because content can sit under
     * the bar, onCreate pushes skipView down by the status bar height.
     */
    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * Runs on the main thread after the worker decode. A null bitmap, from a missing or
     * undecodable file, keeps the 500 ms delay and leaves splashImage unchanged.
     */
    private void showSplashBitmap() {
        if (splashBitmap != null) {
            delayMillis = PreferenceStore2.getInstance().getLong(PreferenceStore2.KEY_SPLASH_DELAY, 0L);
            splashImage.setImageBitmap(splashBitmap);
        }

        continueStartup();
    }

    /**
     * Called on a worker thread from loadSplashImage. A decode failure is only printed and leaves
     * splashBitmap null. runOnUiThread hands control back to the main thread, because views may
     * only be touched there.
     */
    private void decodeSplashImage(String realPath) {
        try {
            final BitmapFactory.Options options = buildDecodeOptions(realPath);
            splashBitmap = BitmapFactory.decodeFile(realPath, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        runOnUiThread(this::showSplashBitmap);
    }

    /**
     * Shared next step after the splash image. With consent already stored, it starts the config
     * and ad fetches and schedules showAd; without consent, the privacy dialog waits for a choice.
     */
    public final void continueStartup() {
        if (delayHandler == null) {
            return;
        }
        boolean flag = PreferenceStore2.getInstance().getBoolean("showPrivacyPolicyDialog", false);
        if (flag) {
            ConfigUtils.fetchRemoteConfig();
            fetchSplashAds();
            delayHandler.postDelayed(showAdRunnable, delayMillis);
        } else {
            showPrivacyDialog();
        }
    }

    public final void fetchUpgradeInfo() {
        // Nothing waits on this request. A non-empty domain in the reply is saved under "HOST" in
        // PreferenceStore2; an empty one keeps the stored host.
        HttpManager.getInstance().get(ApiEndpoints.baseUrl + "/app/content/slient", null, new RequestCallback<Upgrade>(new RequestLife(this)) {
            @Override
            public void onSuccess(Upgrade data) {
                super.onSuccess(data);
                String domain = data.domain;
                if (!TextUtils.isEmpty(domain)) {
                    PreferenceStore2.getInstance().putString("HOST", domain);
                }
            }
        });
    }

    /**
     * Decodes in two passes. The first pass, with inJustDecodeBounds set, reads only the image
     * size. inSampleSize is then set by BitmapUtils.calculateInSampleSize from that size and the
     * screen size, and the flag is cleared so the caller's decode loads pixels. RGB_565 uses 2
     * bytes per pixel instead of 4.
     */
    public final BitmapFactory.Options buildDecodeOptions(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int width = DensityUtils.getScreenWidth(this);
        int height = DensityUtils.getScreenHeight(this);
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return options;
    }


    /**
     * Posts the START_AD request with the platform and screen size. Only the first returned entry
     * is kept, and a null or empty list leaves the earlier saved ad data in place.
     */
    public final void fetchSplashAds() {
        final Map<String, Object> map = new HashMap<>();
        map.put("moduleCode", "START_AD");
        map.put("platForm", "android");
        map.put("size", ConfigUtils.getScreenSizeSpec());
        HttpManager.getInstance().post(ApiEndpoints.moduleByCodeUrl, map, new RequestCallback<SplashAdsBean>() {
            @Override
            public void onSuccess(SplashAdsBean bean) {
                List<SplashAdsBean.DataBean> datas = bean.getData();
                if (datas != null && datas.size() > 0) {
                    SplashAdsBean.DataBean data = datas.get(0);
                    String expireEnd = data.getEndTime();

                    // Both times are parsed from "yyyy-MM-dd HH:mm:ss" text into epoch
                    // milliseconds; showAd compares AdsExpireEnd with the current time.
                    long startTime = DateUtils.parseMillis(data.getStartTime(), "yyyy-MM-dd HH:mm:ss");
                    long endTime = DateUtils.parseMillis(expireEnd, "yyyy-MM-dd HH:mm:ss");
                    PreferenceStore2.getInstance().putLong("AdsExpireStart", startTime);
                    PreferenceStore2.getInstance().putLong("AdsExpireEnd", endTime);

                    String imgUrl = data.getImg();
                    String action = data.getUrl();
                    PreferenceStore2.getInstance().putString("AdsAction", action);
                    // The image is saved for showAd to read back from PreferenceStore2.KEY_AD_IMAGE on
                    // a later launch.
                    ImageLoader.downloadToFile(SplashActivity.this, imgUrl, PreferenceStore2.KEY_AD_IMAGE);
                }
            }
        });
        // Sent right after the ad request, without waiting for its answer.
        fetchUpgradeInfo();
    }

    @Override
    public void onClick(View v) {
        // Skipping or tapping the ad stops the countdown and moves on right away.
        if (countdownDisposable != null) {
            // Disposing also stops onComplete from posting navigateRunnable again after this click
            // has already navigated.
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        if (v == skipView) {
            navigateRunnable.run();
        } else if (v == adContainer) {
            navigateRunnable.run();
            // Navigation runs first; the stored ad action is then opened through Router, but only
            // when it is non-empty.
            if (!TextUtils.isEmpty(adUrl))
                Router.getInstance().open(this, adUrl);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

// 检测应用实例是否已运行
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // FLAG_ACTIVITY_BROUGHT_TO_FRONT means the launch only brought an existing task
            // forward. The splash therefore closes at once and skips the rest of onCreate.
            finish();
            return;
        }

        setTransparentStatusBar(this);
        setContentView(LayoutIds.activity_splash);
        adContainer = findViewById(IdRes.ad_container);
        splashImage = findViewById(IdRes.splash_image);
        skipView = findViewById(IdRes.skip_view);
        skipView.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) skipView.getLayoutParams();
        // Keeps the skip view below the status bar, since setTransparentStatusBar lets content
        // draw under it.
        params.topMargin = DensityUtils.getStatusBarHeight(this);
        skipView.setLayoutParams(params);
        // appName holds the skip_countdown format string, which startCountdown fills with the
        // seconds left.
        appName = getResources().getString(StringResources.skip_countdown);
        // A logged-in user gets the token refreshed before anything else; startup goes on once the
        // refresh answers, whether it succeeds or fails.
        boolean loggedIn = UserManager.getInstance().isLoggedIn(this);
        if (loggedIn) {
            refreshUserToken();
        } else {
            loadSplashImage();
        }
    }

    public final void startAppFlow() {
        // Same steps as the consent branch of continueStartup; it is called from the privacy
        // dialog's agree button.
        ConfigUtils.fetchRemoteConfig();
        // 获取启动广告
        fetchSplashAds();
        delayHandler.postDelayed(showAdRunnable, delayMillis);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 确保所有异步任务都被正确清理
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        if (delayHandler != null) {
            delayHandler.removeCallbacks(showAdRunnable);
            delayHandler = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacks(navigateRunnable);
            mainHandler = null;
        }
        // Both bitmaps are passed to BitmapUtils.recycle. Either may be null when no image was
        // decoded.
        BitmapUtils.recycle(splashBitmap);
        BitmapUtils.recycle(adBitmap);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public final void refreshUserToken() {
        final HashMap<String, Object> params = new HashMap<>();
        // On success, the returned token is stored into the saved user by clearing it and saving
        // it again, then startup goes on. An error also goes on, so a failed refresh does not stop
        // the launch.
        HttpManager.getInstance().get(ApiEndpoints.refreshTokenUrl, params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                User2 user = UserManager.getInstance().loadUser();
                user.setToken(data);
                UserManager.getInstance().clearUser();
                UserManager.getInstance().saveUser(user);
                loadSplashImage();
            }

            @Override
            public void onError(int id, int code, String msg, String needLogin) {
                loadSplashImage();
            }
        });
    }

    public final void showAd() {
        long adEnd = PreferenceStore2.getInstance().getLong("AdsExpireEnd", 0L);
        // A missing end time reads as 0, which is always in the past, so with no saved ad the
        // splash goes straight on.
        if (adEnd < System.currentTimeMillis()) {
            // 广告时间不在显示时间内
            Log.e("SplashActivity", "ad was expired");
            mainHandler.post(navigateRunnable);
            return;
        }
        adUrl = PreferenceStore2.getInstance().getString("AdsAction", "");
        if (TextUtils.isEmpty(adUrl)) {
            // URL为空
            Log.e("SplashActivity", "url is empty");
            mainHandler.post(navigateRunnable);
            return;
        }

        // The stored value is used as a file path for decodeFile, with the same screen-sized
        // options as the splash image.
        String imgUrl = PreferenceStore2.getInstance().getString(PreferenceStore2.KEY_AD_IMAGE, "");
        Log.e("SplashActivity", "start show ad  " + imgUrl);
        try {
            final BitmapFactory.Options options = buildDecodeOptions(imgUrl);
            adBitmap = BitmapFactory.decodeFile(imgUrl, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On success the ad replaces the splash image and the countdown starts. The container gets
        // a half-transparent black background (alpha 0x80) with 23 dp corners, and both it and
        // skipView report clicks to onClick.
        if (!TextUtils.isEmpty(imgUrl) && adBitmap != null) {
            splashImage.setImageBitmap(adBitmap);
            startCountdown();
            skipView.setOnClickListener(this);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor("#80000000"));
            bg.setCornerRadius(DensityUtils.dp2px(this, 23.0F));
            adContainer.setBackground(bg);
            adContainer.setVisibility(View.VISIBLE);
            adContainer.setOnClickListener(this);
        } else {
            // 广告图片不可用
            mainHandler.post(navigateRunnable);
        }
    }

    public final void navigateToTarget(int flag) {
        // Flag 0 opens GuideActivity and finishes. Flag 1 opens MainActivity for a logged-in user
        // and LoginProxyActivity otherwise. Launch extras are copied to the new intent in both
        // cases.
        if (flag == 0) {
            Intent intent = new Intent(this, GuideActivity.class);
            Router.getInstance().copyExtras(getIntent(), intent);
            startActivity(intent);
            delayHandler.removeCallbacks(navigateRunnable);
            finish();
            overridePendingTransition(0, 0);
        } else if (flag == 1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Intent intent = new Intent();
            boolean loggedIn = UserManager.getInstance().isLoggedIn(SplashActivity.this);
            if (loggedIn) {
                intent.setClass(SplashActivity.this, MainActivity.class);
            } else {
                intent.setClass(SplashActivity.this, LoginProxyActivity.class);
            }
            Router.getInstance().copyExtras(getIntent(), intent);
            startActivity(intent);
            // Only a logged-in user's navigation finishes the splash here; otherwise it is not
            // finished.
            if (UserManager.getInstance().isLoggedIn(SplashActivity.this)) {
                finish();
            }
            overridePendingTransition(0, 0);
        }
    }

    public final void loadSplashImage() {
        String imgUrl = PreferenceStore2.getInstance().getString(PreferenceStore2.KEY_SPLASH_IMAGE, "");
        // The stored splash image is used only for a logged-in user. Its decode runs on a new
        // thread to keep file reading off the main thread.
        if (UserManager.getInstance().isLoggedIn(this) && !TextUtils.isEmpty(imgUrl)) {
            new Thread(() -> decodeSplashImage(imgUrl)).start();
        } else {
            continueStartup();
        }
    }

    public final void showPrivacyDialog() {
        Activity activity = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, LayoutIds.dialog_privacy_policy, null);
        view.findViewById(IdRes.btn_disagree).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityTracker.getInstance().exitApp();
                    }
                });
        TextView textView = view.findViewById(IdRes.tv_privacy_content);
        // The policy text is HTML. Each URLSpan it holds is swapped for an AgreementLinkSpan over
        // the same range, so taps open an in-app web dialog instead of the default link handling.
        // The cast relies on Html.fromHtml returning a SpannableStringBuilder.
        Spanned spannText = Html.fromHtml(getResources().getString(StringResources.privacy_policy_content));
        URLSpan[] urlSpans = spannText.getSpans(0, spannText.length(), URLSpan.class);
        SpannableStringBuilder stringBuilder = (SpannableStringBuilder) spannText;
        for (URLSpan span : urlSpans) {
            AgreementLinkSpan linkSpan = new AgreementLinkSpan(span.getURL());
            int start = spannText.getSpanStart(span);
            int end = spannText.getSpanEnd(span);
            stringBuilder.setSpan(linkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.removeSpan(span);
        }
        textView.setText(spannText);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // The dialog is not cancelable, so the user must tap agree or disagree; disagree exits the
        // app through ActivityTracker.
        builder.setCancelable(false);
        builder.setView(view);
        final AlertDialog dialog = builder.show();
        Window window = dialog.getWindow();
        view.findViewById(IdRes.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Consent is saved before startAppFlow, so later launches take the fetch branch of
                // continueStartup and skip this dialog.
                PreferenceStore2.getInstance().putBoolean("showPrivacyPolicyDialog", true);
                WtsApp.getInstance().onPrivacyAgreed();
                startAppFlow();
            }
        });
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        // Dialog width is 60/75 of the screen, that is 80%. A 1080 px screen gives 1080 * 60 / 75
        // = 864 px. The multiplication comes first so integer division does not truncate the
        // result to 0.
        lp.width = DensityUtils.getScreenWidth(activity) * 60 / 75;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void startCountdown() {
        // interval emits 0, 1, 2, 3 one second apart, starting at once. take(countdownSeconds + 1)
        // stops after four values, and map turns them into 3, 2, 1, 0. Ticks arrive off the main
        // thread, so observeOn moves them to it before the view is touched.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(countdownSeconds + 1)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long integer) throws Exception {
                        return countdownSeconds - integer;// 返回（ 3-当前循环的第几秒）
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {

                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })//将下面方法执行所在的线程切回到主线程（因为需要更新UI）
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        countdownDisposable = d;
                    }
                    @Override
                    public void onNext(Long integer) {
                        skipView.setVisibility(View.VISIBLE);
                        // The final 0 tick only makes the view visible and sets no new text.
                        // onComplete then navigates about three seconds after the start.
                        if (integer != 0) {
                            skipView.setText(String.format(appName, integer));
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        // Removing first stops a navigation that is already queued from running
                        // twice.
                        mainHandler.removeCallbacks(navigateRunnable);
                        mainHandler.post(navigateRunnable);
                    }
                });
    }

    /**
     * Span for agreement link clicks.
     */
    public class AgreementLinkSpan extends URLSpan {

        public AgreementLinkSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            // In the policy HTML, "#1" and "#2" are mapped to the ConfigUtils agreement and
            // privacy URLs with matching titles. Any other href is shown as it is, with an empty
            // title.
            String url = getURL();
            String title = "";
            if (TextUtils.equals(url, "#1")) {
                title = "用户协议";
                url = ConfigUtils.AGREEMENT_URL;
            } else if (TextUtils.equals(url, "#2")) {
                title = "隐私政策";
                url = ConfigUtils.PRIVACY_URL;
            }
            DialogFragment dialog = new WebDialogFragment();
            Bundle b = new Bundle();
            b.putString("URL", url);
            b.putString("WEB_TITLE", title);
            dialog.setArguments(b);
            dialog.show(getFragmentManager(), "webDialog");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Removes the underline inserted by the URLSpan class.
            ds.setUnderlineText(false);
            // Links are drawn in a fixed blue instead of the theme's link color.
            ds.setColor(Color.parseColor("#236dff"));
        }
    }


}
