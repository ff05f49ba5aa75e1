/*
 * Hosts a Cordova web view inside a fragment and loads the page named by the "URL" argument.
 * onViewCreated builds the Cordova view, adds it to the layout container, tunes its WebSettings,
 * installs the ChromeClient and ViewClient inner classes, syncs cookies and then loads the URL.
 * ChromeClient drives the progress bar and hands pages opened with window.open to the Router.
 * ViewClient shows a local error page when a load fails, injects Cordova through
 * notifyPageFinished and onPageUrlLoaded when a page finishes, and lets subclasses take over
 * navigation through shouldOverrideUrl.
 */
package com.briterel.aa.ui.fragments;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.cordova.CordovaFragment;

import okhttp3.HttpUrl;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

import unnamed.LayoutRes;
import unnamed.Router;
import unnamed.ViewIds;

public class WebFragment extends CordovaFragment {
    public FrameLayout container;

    public ProgressBar progressBar;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View result = inflater.inflate(LayoutRes.fragment_web, container, false);
        return (result);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        container = view.findViewById(ViewIds.web_container);
        progressBar = view.findViewById(ViewIds.progress_bar);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // cordovaWebView is read right after this call for the view, the cast and the engine, so
        // initCordova has to run first.
        initCordova();
        container.addView(cordovaWebView.getView(),
                lp);

        SystemWebView webView = (SystemWebView) cordovaWebView.getView();

        // Below API 23 the web view renders with a software layer rather than hardware
        // acceleration.
        if (android.os.Build.VERSION.SDK_INT < 23) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setVerticalScrollBarEnabled(true);

        WebSettings settings = webView.getSettings();
        String userAgent = settings.getUserAgentString();
        // Keeps the WebView's default user agent as a prefix and appends the package name, version
        // and an app tag after a space.
        settings.setUserAgentString(userAgent + " " +
                "com.briterel.fqtd" + "/" +
                "1.1.8" + " " +
                "aaApp");

        // Mixed-content mode only exists from Lollipop on, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setTextZoom(100);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // Multiple-window support is what makes window.open calls reach
        // ChromeClient.onCreateWindow instead of loading in this view.
        settings.setSupportMultipleWindows(true);

        // Both clients wrap Cordova's SystemWebViewEngine, so Cordova's own handling still runs
        // through their super calls.
        webView.setWebChromeClient(new ChromeClient((SystemWebViewEngine) cordovaWebView.getEngine()));

        webView.setWebViewClient(new ViewClient((SystemWebViewEngine) cordovaWebView.getEngine()));
        // The arguments must hold a "URL" entry, as FeatureFragment.newWebFragment sets; a
        // fragment created without arguments throws here.
        String url = getArguments().getString("URL");
        // Cookies are synced before the first load so that request can carry them.
        syncCookies(url);
        loadUrl(url);
    }

    public class ChromeClient extends SystemWebChromeClient {
        public ChromeClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        /**
         * handle window.open() from javascript
         */
        @Override
        public boolean onCreateWindow(
                WebView view, boolean dialog, boolean userGesture,
                Message resultMsg) {
            // This popup WebView is not added to any layout; it only exists to catch the first URL
            // the new window tries to load.
            WebView newWebView = new WebView(view.getContext());
            newWebView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // The popup's URL goes to the Router instead, and returning true stops the
                    // popup WebView from loading it.
                    Router.getInstance().open(WebFragment.this.getActivity(), url);

                    return true;
                }
            });
            // WebView hands a WebViewTransport in resultMsg.obj; setting the new view and sending
            // the message completes window creation, and returning true reports that a window was
            // made.
            WebView.WebViewTransport transport =
                    (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return (true);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            // Progress runs from 0 to 100: at 45 the bar is shown at 45, and at 100 it is hidden.
            if (newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    public class ViewClient extends SystemWebViewClient {
        public ViewClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Passes view.getUrl(), the URL the WebView currently holds, rather than the
            // callback's url argument.
            notifyPageFinished(WebFragment.this, view, view.getUrl());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String
                failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error replaces the page with the bundled notfind.html asset.
            view.loadUrl("file:///android_asset/www/notfind.html");
            // History is cleared 500 ms later, once the error page load has begun, so the back
            // stack no longer leads to the failing page.
            view.postDelayed(() -> view.clearHistory(), 500);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Cordova's SystemWebViewClient decides first; only URLs it does not claim reach the
            // subclass hook shouldOverrideUrl.
            boolean result = super.shouldOverrideUrlLoading(view, url);
            if (result) {
                return (result);
            }
            result = shouldOverrideUrl(view, url);
            return (result);
        }
    }

    /**
     * Subclass hook: returning true cancels the WebView's own navigation. The base returns false,
     * so the WebView loads the URL itself.
     */
    public boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    /**
     * Static bridge that ViewClient uses to reach the fragment instance when a page finishes.
     */
    public static void notifyPageFinished(
            WebFragment app, WebView view, String url
    ) {
        app.onPageUrlLoaded(view, url);
    }


    public final void onPageUrlLoaded(WebView view, String url) {
        WebActivity.injectCordova(view, url);
    }

    public final void syncCookies(String urlStr) {
        // Any exception is printed and swallowed, so a cookie problem does not stop onViewCreated
        // from loading the page.
        try {
            // createInstance has to run before CookieSyncManager.getInstance can be used on older
            // releases.
            CookieSyncManager.createInstance(getActivity());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            HttpUrl url = HttpUrl.parse(urlStr);
            // A string okhttp cannot parse returns here, before any sync or flush; cookie
            // acceptance stays enabled.
            if(url == null) return;
            // Before Lollipop cookies are persisted through CookieSyncManager.sync; from Lollipop
            // on CookieManager.flush does it.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
