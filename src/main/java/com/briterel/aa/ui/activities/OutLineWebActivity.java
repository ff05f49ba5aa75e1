/*
 * Shows the web page named by the "url" intent extra in a WebView built in code, with a progress
 * bar that tracks loading and a header whose title follows the page title. When the URL contains
 * "isShare=1", the header carries a share icon instead. The "id=" value from the URL is sent to
 * the product detail endpoint, and the reply is kept in shareDetail for the share action to use.
 * Back navigation from the header button or the system key steps through WebView history first and
 * closes the activity only when no history remains.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.app.ActivityOptionsCompat;

import com.briterel.aa.entry.RequestLife;
import com.briterel.aa.entry.Share;
import com.briterel.aa.entry.ShareProductDetail;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.widget.HeaderLayout;

import java.util.HashMap;

import unnamed.ApiEndpoints;
import unnamed.DrawableRes;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.ViewIds;

public class OutLineWebActivity extends BaseActivity {
    public WebView webView;
    public HeaderLayout headerLayout;
    public ProgressBar progressBar;
    public FrameLayout webContainer;
    public String currentUrl;
    /**
     * Holds a single icon, so the share callback only ever sees position 0.
     */
    public int[] shareIcons = new int[]{DrawableRes.ic_share};
    /**
     * Stays null until fetchShareDetail succeeds, and shareWebpage does nothing while it is null.
     */
    public ShareProductDetail shareDetail;

    /**
     * 标题栏返回按钮监听
     */
    public View.OnClickListener backClickListener = v -> onBackClick(v);

    /**
     * Uses the same history-first rule as onBackPressed, so the header arrow and the system back
     * key behave the same way.
     */
    private void onBackClick(View v) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * The bar stays visible while progress is below 100 and is hidden once the page reports 100.
     */
    public class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            if (newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title becomes the header title on the UI thread, replacing the empty title
            // set in onCreate.
            runOnUiThread(() -> openUrl(title));
        }

        private void openUrl(String url) {
            if (url != null && !url.startsWith("http") && !url.contains(ApiEndpoints.baseUrl)) {
                url.contains("https://h5.portal.example");
            }
            OutLineWebActivity.this.updateHeader(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_outline_web);
        headerLayout = findViewById(ViewIds.header_layout);
        progressBar = findViewById(ViewIds.progress_bar);
        webContainer = findViewById(ViewIds.web_container);
        // The WebView is created here rather than inflated, then placed into webContainer so it
        // fills it in both directions.
        webView = new WebView(this);
        // Below API 23 the WebView is forced onto a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        webContainer.addView(webView);
        webView.setBackgroundColor(Color.WHITE);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        // The cache limit is 1024 * 1024 * 8 = 8,388,608 bytes, stored in the app's cache
        // directory.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        // 允许访问内容数据
        settings.setAllowContentAccess(true);
        // 支持通过JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        /* 设置为false，就能够自动播放音频，这样就不需要用户去触发了 */
        settings.setMediaPlaybackRequiresUserGesture(false);
        // 缩放至屏幕的大小
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays enabled, but the on-screen zoom buttons are hidden.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents is switched on only when the app is built as
            // debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // file协议的链接不允许跨源访问
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        webView.setWebChromeClient(new ChromeClient());
        // Every link is loaded into this same WebView, and returning true stops the system from
        // passing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                view.loadUrl(url);
                return true;
            }

        });
        // Both updateHeader and parseProductId call methods on currentUrl, so the "url" extra must
        // be present.
        currentUrl = getIntent().getStringExtra("url");
        webView.loadUrl(currentUrl);
        // Starts with an empty title; the header type (share or plain) is already fixed by
        // currentUrl at this point.
        updateHeader("");
        parseProductId(currentUrl);
    }

    @Override
    public void setHeaderBar(String centerTitle) {
        View rootView = getWindow().getDecorView();
        getHeader().setupSimple(rootView, backClickListener, centerTitle, null, true);
    }

    /**
     * Builds the header with the title and the given right-side icons, and sends icon taps to
     * shareCallback.
     */
    @Override
    public void showPermissionDialog(String centerTitle, int[] shareIconIds, HeaderLayout.OnRightActionListener shareCallback) {
        View rootView = getWindow().getDecorView();
        getHeader().setupWithIntMenu(rootView, backClickListener, centerTitle, null, true, shareIconIds, shareCallback);
    }

    public final void updateHeader(String title) {
        // This is a plain substring test, so "isShare=1" anywhere in the URL counts, including
        // inside another parameter.
        if (currentUrl.contains("isShare=1")) {
            //是分享url
            showPermissionDialog(title, shareIcons, (v, position) -> shareWebpage(v, position));
        } else {
            //不是分享url
            setHeaderBar(title);
        }

    }

    /**
     * The share screen gets the product name, feature, insure URL and mobile cover, and opens with
     * no transition animation (both animation ids are 0).
     */
    private void shareWebpage(View v, int position) {
        // 分享详情尚未获取到时不分享
        if (shareDetail == null) {
            return;
        }
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("target", ShareActivity.DEFAULT_CHANNELS);
        Share.Webpage webpage = new Share.Webpage(shareDetail.getProductName(),
                shareDetail.getFeature(), shareDetail.getInsureUrl(),
                shareDetail.getMobileCover());
        intent.putExtra("share_data", webpage);
        startActivity(intent, ActivityOptionsCompat
                .makeCustomAnimation(getApplicationContext(), 0, 0)
                .toBundle());
    }

    public final void parseProductId(String currentUrl) {
        if (!currentUrl.contains("isShare=1")) {
            return;
        }
        //参数
        String[] splits = currentUrl.split("&");
        String productCode = "";
        for (int i = 0; i < splits.length; i++) {
            if (splits[i].contains("id=")) {
                //是产品详情Id
                productCode = splits[i].substring(splits[i].indexOf("=") + 1);
            }
        }
        //根据product code 获取该产品的分享详情
        fetchShareDetail(productCode);
    }

    /**
     * On success the entity is stored in shareDetail; this code has no failure branch, so
     * shareDetail stays null and sharing stays inert.
     */
    public final void fetchShareDetail(String productCode) {
        HashMap<String, Object> query = new HashMap<>();
        query.put("productCode", productCode);
        HttpManager.getInstance().request(ApiEndpoints.productDetailUrl, query, new RequestCallback<ShareProductDetail>(new RequestLife(this)) {
            @Override
            public void onSuccess(ShareProductDetail entity) {
                super.onSuccess(entity);
                shareDetail = entity;
            }
        });
    }
}
