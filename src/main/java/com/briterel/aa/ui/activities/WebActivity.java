package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.RequestLife;
import com.briterel.aa.entry.Share;
import com.briterel.aa.entry.ShareProductDetail;
import com.briterel.aa.entry.User2;
import com.briterel.aa.entry.WebMenu;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.widget.HeaderLayout;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import okhttp3.HttpUrl;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

import unnamed.WindowUtils;
import unnamed.ResourceWrapper;
import androidx.core.app.ActivityOptionsCompat;
import unnamed.ApiEndpoints;
import unnamed.AttrRes;
import unnamed.BackgroundExecutor;
import unnamed.ColorResources;
import unnamed.ColorSchemeHelper;
import unnamed.DimenRes;
import unnamed.DrawableRes;
import unnamed.FileSizeFormatter;
import unnamed.HashUtils;
import unnamed.HttpManager;
import unnamed.ImageLoader;
import unnamed.InjectionResource;
import unnamed.InjectionResourceManager;
import unnamed.LayoutRes;
import unnamed.PreferenceStore2;
import unnamed.ReenterIntentProvider;
import unnamed.Router;
import unnamed.StatusBarUtils;
import unnamed.StreamUtils;
import unnamed.StringResources;
import unnamed.ViewIds;

/**
 * 活动包裹webView中转页
 */
public class WebActivity extends CordovaActivity implements ReenterIntentProvider {
    public View headerView;
    public HeaderLayout headerLayout;
    public ProgressBar progressBar;
    public HeaderLayout.HeaderLayoutBuilder headerBuilder;
    public String shareUrl, title, url;
    public ShareProductDetail shareDetail; // 分享数据

    /**
     * Starts true so that requests made before loadPage never block; loadPage sets it to false,
     * and the loader sets it back under the lock to wake the interceptor.
     */
    public volatile boolean htmlReady = true;
    /**
     * Used once: the interceptor takes it for the page URL and sets it to null, so later requests
     * for that URL load normally.
     */
    public InputStream htmlStream;
    /**
     * MIME type served with the prefetched stream; a cache hit sets it to text/html first, and the
     * network response fills it only while it is still null.
     */
    public String contentType;
    /**
     * Set in onCreate and used only to log how long the prefetch and the interception took.
     */
    public long loadStartTime;
    /**
     * Set when the launch URL carries the partner flag; finish then loads about:blank, and
     * onProgressChanged closes the activity once that blank page completes.
     */
    public boolean partnerMode = false;

    /**
     * Built once per process by getWhitelistPattern and shared by all instances.
     */
    public static Pattern whitelistPattern;

    /**
     * Monitor for htmlReady: the loader notifies on it and shouldInterceptRequest waits on it.
     */
    public final Object lock = new Object();

    public final View.OnClickListener backClickListener = (v -> {
        goBackOrFinish(v);
    });

    public final DownloadListener downloadListener = (url, userAgent, contentDisposition, mimetype, contentLength) -> {
        handleDownload(url, userAgent, contentDisposition, mimetype, contentLength);
    };

    /**
     * Menus now shown in the header, kept so that title updates can rebuild the header with the
     * same menus; menuViews holds one view per entry at the same index.
     */
    public WebMenu[] menus;
    public View[] menuViews;

    /**
     * Holds at most one entry, because onActivityReenter clears it before each put.
     */
    public final SparseArray<Intent> activityResults = new SparseArray<Intent>(3);

    static final String TAG = "WebActivity.Log";
    private static final int REQUEST_CODE_LOGIN = 65537;
    private static final int REQUEST_CODE_BIND_PHONE = 65538;

    // 预加载页面html：读取缓存、请求网络，并在html中插入cordova脚本
    public final Runnable htmlLoader = new Runnable() {
        @Override
        public void run() {
            // Runs on the background executor. The cache is checked first so that a cached copy
            // lets the WebView start at once, while the network request below still refreshes the
            // cache for the next visit.
            final Uri uri = Uri.parse(url);
            final int uriType = CordovaResourceApi.getUriType(uri);

            // 优先从缓存中读取
            InputStream is = openCache(url);
            // A cache hit releases the waiting interceptor right away; the second signal at the
            // end of run then changes nothing.
            if (is != null) {
                htmlStream = is;
                contentType = "text/html";

                synchronized (lock) {
                    htmlReady = true;
                    lock.notifyAll();
                }
            }

            boolean loadHtml = false;
            // Only http and https URLs are fetched; for other schemes the stream stays as the
            // cache left it and the WebView loads the URL itself.
            if (uriType == CordovaResourceApi.URI_TYPE_HTTP || uriType == CordovaResourceApi.URI_TYPE_HTTPS) {
                loadHtml = true;
            }

            if (loadHtml) {
                Log.d(TAG, "Request html.");

                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    // Because gzip is requested explicitly here, the body is unwrapped below
                    // whenever the server reports gzip encoding.
                    conn.addRequestProperty("Accept-Encoding", "gzip");
                    conn.setDoInput(true);

                    String contentType = conn.getHeaderField("Content-Type");
                    if (contentType != null) {
                        // Keeps only the MIME type, so "text/html; charset=utf-8" becomes
                        // "text/html" and the comparison below works.
                        contentType = contentType.split(";")[0];
                    }
                    int contentLength = conn.getContentLength();

                    if (WebActivity.this.contentType == null) {
                        WebActivity.this.contentType = contentType;
                    }
                    // 服务器返回数据流
                    InputStream inputStream = null;

                    int responeCode = conn.getResponseCode();
                    // Any other status leaves inputStream null, so nothing from this response is
                    // served or cached.
                    if (responeCode == HttpURLConnection.HTTP_OK) {
                        String encoding = conn.getContentEncoding();
                        inputStream = conn.getInputStream();

                        if (encoding != null && encoding.contains("gzip")) {
                            inputStream = new GZIPInputStream(inputStream);
                        }
                    }

                    // Only HTML responses are rewritten and cached; other types are passed on
                    // unchanged, and only when no cached stream was found.
                    if (inputStream != null && "text/html".equalsIgnoreCase(contentType)) {
                        // 服务器返回的文件只有在基础域名下才添加javascript动态脚本
                        if (WebActivity.this.url != null
                                && WebActivity.this.url.toLowerCase().startsWith(ApiEndpoints.baseUrl.toLowerCase())) {
                            String content = StreamUtils.readString(inputStream, "UTF-8");
                            StringBuilder total = new StringBuilder(content);

                            // 找到</html>标签
                            int index = total.indexOf("</html>");
                            // index > 0 means the closing tag was found after some content. The
                            // script tag goes just before it, so "...</body></html>" becomes
                            // "...</body>\n<script ...></script>\n</html>". Pages without the tag
                            // are served and cached unchanged.
                            if (index > 0) {
                                String scriptContent = "\n" +
                                        "<script src=\"https://injection/www/cordova.js\" type=\"text/javascript\" id=\"myWtsCordova\"></script>\n";
                                total.insert(index, scriptContent);
                            }

                            // When a cached copy was already served, the fresh copy is only
                            // written to the cache and appears on the next load.
                            if (htmlStream == null) {
                                htmlStream = new ByteArrayInputStream(total.toString().getBytes());
                            }
                            writeCache(url, total.toString());
                        } else if (htmlStream == null) {
                            // HTML from outside the base URL is passed through raw and is never
                            // cached.
                            htmlStream = inputStream;
                        }
                    } else {
                        if (htmlStream == null) {
                            htmlStream = inputStream;
                        }
                    }
                } catch (Exception e) {
                    // Failures are only logged. The ready signal below still runs, so the
                    // interceptor is not left waiting, and with no stream it falls back to the
                    // normal load.
                    Log.w(TAG, "Request error: ", e);
                }
            }

            // Reached after every request path, so htmlReady always ends true when run returns.
            synchronized (lock) {
                htmlReady = true;
                lock.notifyAll();
            }

            Log.d(TAG, "Request html time:" + (System.currentTimeMillis() - loadStartTime));
        }
    };

    public final void parseShareParams(String url) {
        if (url.contains("isShare=1")) {
            String[] params = url.split("&");
            String zyxx = "";
            for (int i = 0; i < params.length; i++) {
                if (params[i].contains("zyxx=")) {
                    zyxx = params[i].substring(params[i].indexOf("=") + 1);
                }
            }

            // Both forms are removed because the parameter may come first after "?" or later after
            // "&".
            this.url = url.replace("&zyxx=" + zyxx, "");
            this.url = this.url.replace("?zyxx=" + zyxx, "");
            //获取分享信息
            fetchShareDetail(zyxx);
        }
    }

    /**
     * Stores the title so that showMenusInternal can reuse it when a later caller passes no title.
     */
    public void initHeader(String title, View[] views, HeaderLayout.OnRightActionListener onRightActionListener) {
        this.title = title;
        final View decorView = getWindow().getDecorView();
        getHeaderBuilder().setupWithViewMenu(decorView, backClickListener, title, null, true,
                views, onRightActionListener);
    }

    public void initHeaderWithoutMenus(String title) {
        this.title = title;
        final View decorView = getWindow().getDecorView();
        getHeaderBuilder().setupSimple(decorView, backClickListener, title, null, true);
    }

    /**
     * Order matters: htmlReady is cleared before the loader is queued and before loadUrl, so the
     * interceptor waits for the prefetch instead of running ahead of it.
     */
    public final void loadPage() {
        // 处理url中是否有$userId$，需要采用登录信息中的数据替换
        if (url != null && url.contains("$userId$")) {
            // With no logged-in user, the placeholder is left in the URL unchanged.
            User2 user = UserManager.getInstance().loadUser();
            if (user != null) {
                String userId = user.getUserId();
                url = url.replace("$userId$", userId);
            }
        }

        syncCookies(url);

        // 预加载页面html
        htmlReady = false;
        BackgroundExecutor.getInstance().execute(htmlLoader);

        // load url.
        loadUrl(this.url);
    }

    /**
     * Synchronizes on the static TAG constant so that concurrent first calls build the pattern
     * only once. Each built-in alternative accepts http or https, a host ending in a listed domain
     * with at least one label before it, an optional port, and an optional path, query or
     * fragment. Because matches() must cover the whole string, a host of "m." plus a listed domain
     * and ":8080" matches, while the bare domain does not.
     */
    public static Pattern getWhitelistPattern() {
        synchronized (TAG) {
            if (whitelistPattern == null) {
                StringBuilder sb = new StringBuilder();
                sb.append("(^((http|https)://)[^/?#@]*\\.portal-a\\.example(:\\d+)?([/?#].*)?)")
                        .append("|(^((http|https)://)[^/?#@]*\\.portal-b\\.example(:\\d+)?([/?#].*)?)")
                        .append("|(^((http|https)://)[^/?#@]*\\.portal-c\\.example(:\\d+)?([/?#].*)?)")
                        .append("|(^((http|https)://)[^/?#@]*\\.portal-d\\.example(:\\d+)?([/?#].*)?)")
                        .append("|(^((http|https)://)[^/?#@]*\\.portal-e\\.example(:\\d+)?([/?#].*)?)")
                        .append("|(^((http|https)://)[^/?#@]*\\.portal-f\\.example(:\\d+)?([/?#].*)?)")
                        .append("|(^((http|https)://)[^/?#@]*\\.portal-a\\.example(:\\d+)?([/?#].*)?)")
                        .append("|(^((http|https)://)[^/?#@]*\\.portal-g\\.example(:\\d+)?([/?#].*)?)");

                // Extra entries come from the stored comma-separated list and are appended as raw
                // regular expressions. Since the pattern is cached, changes to that preference
                // after the first build are not seen while the process lives.
                String whiteList = PreferenceStore2.getInstance().getString("appShareWhileList", "");
                if (!TextUtils.isEmpty(whiteList)) {
                    String[] domainList = whiteList.split(",");
                    for (String domain : domainList) {
                        sb.append("|").append(domain);
                    }
                }

                whitelistPattern = Pattern.compile(sb.toString());
            }
        }

        return whitelistPattern;
    }

    /**
     * In partner mode the finish called here loads about:blank instead of closing the activity.
     */
    private void goBackOrFinish(View v) {
        if (appView.canGoBack()) {
            appView.backHistory();
        } else {
            finish();
        }
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it; if starting that activity throws,
     * for instance when no handler exists, a short toast reports that the download is not
     * possible.
     */
    private void downloadFile(String url, DialogInterface dialog, int which) {
        try {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "无法下载", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by the WebView for responses it will not render. PDFs open in the in-app viewer, and
     * other types show a confirmation dialog with the size before being handed to another app. A
     * null MIME type is ignored.
     */
    private void handleDownload(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        if (mimetype == null) {
            return;
        }

        if (mimetype.equalsIgnoreCase("application/pdf")) {
            String previousUrl = getIntent().getStringExtra("url");
            Intent intent = new Intent(getApplicationContext(), PDFViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
            overridePendingTransition(0, 0);

            // When the launch URL is itself the PDF, this activity would show only an empty page,
            // so it closes and the viewer takes its place; the zero transition hides the swap.
            if (previousUrl.equalsIgnoreCase(url)) {
                finish();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("大小：" + FileSizeFormatter.format(contentLength));
            builder.setTitle("下载提示");
            builder.setCancelable(false);

            builder.setNegativeButton(getString(StringResources.cancel), null);
            builder.setPositiveButton(getString(StringResources.download),
                    (dialog, which) -> downloadFile(url, dialog, which));

            builder.create().show();
        }
    }

    /**
     * Adds the native share action only on share URLs, and only once: if a page already supplied a
     * menu with action "localShare", nothing is added. The new menu's content is the drawable
     * resource id as a decimal string, which showMenusInternal parses back into an image.
     */
    public final void addShareMenu(ArrayList<WebMenu> menuList) {
        // 当前不为分享地址
        if (!url.contains("isShare=1")) {
            return;
        }

        boolean shareMenuExists = false;
        for (WebMenu webMenu : menuList) {
            if (webMenu.getAction().equals("localShare")) {
                shareMenuExists = true;
                break;
            }
        }

        if (!shareMenuExists) {
            menuList.add(new WebMenu(1000, String.valueOf(DrawableRes.ic_share), "localShare", null));
        }
    }

    private void showMenus(WebMenu[] menus) {
        showMenusInternal(null, menus);
    }

    /**
     * Menus may arrive from plugin calls off the main thread, so the header rebuild is posted to
     * the UI thread.
     */
    public void updateMenus(WebMenu... menus) {
        runOnUiThread(() -> showMenus(menus));
    }

    /**
     * LOCAL_RESOURCE menus are handled natively. Any other menu reports its action string back to
     * the page through the plugin callback that registered it, and keepCallback leaves that
     * callback open so later taps are delivered too.
     */
    private void onMenuClick(WebMenu[] menus, View view, int position) {
        if (menus[position].getType() == WebMenu.TYPE.LOCAL_RESOURCE) {
            onLocalMenuAction(view, position, menus[position].getAction());
        } else {
            PluginResult r = new PluginResult(PluginResult.Status.OK, menus[position].getAction());
            r.setKeepCallback(true);
            menus[position].getCallback().sendPluginResult(r);
        }

    }

    public static void injectCordova(WebView appView, String url) {
        String host = null;
        try {
            URL urlObj = new URL(url);

            host = urlObj.getHost();

            // https is checked before http because every https URL also starts with "http".
            if (url.startsWith("https")) {
                host = "https://" + host;
            } else if (url.startsWith("http")) {
                host = "http://" + host;
            } else if (url.startsWith("file") || url.startsWith("jar")) {
                // For file, jar and ftp URLs the bare host is tested without a scheme, so the
                // built-in http(s) alternatives cannot match them.
                host = host;
            } else if (url.startsWith("ftp")) {
                host = host;
            }
        } catch (Exception e) {
            // URLs that java.net.URL cannot parse, such as about:blank, are tested whole.
            e.printStackTrace();
            host = url;
        }

        Pattern pattern = getWhitelistPattern();
        if (url != null && pattern.matcher(host.toLowerCase()).matches()) {
            StringBuilder sb = new StringBuilder();
            sb
                    .append("if(document.scripts.myWtsCordova != null)")
                    .append("return;")
                    .append("var script = document.createElement(\"script\");")
                    .append("script.src=\"https://injection/www/cordova.js\";")
                    .append("script.type=\"text/javascript\";")
                    .append("script.id=\"myWtsCordova\";")
                    .append("document.head.appendChild(script);");

            String js = sb.toString();
            // Wrapped in a function so that the script's early return is legal, then run through a
            // javascript: URL.
            js = "javascript:(function() {" + js + "})()";
            appView.loadUrl(js);
        }
    }

    /**
     * 白名单页面加载完成后注入cordova.js，并提供预加载的html与https://injection/下的资源。
     */
    public class InjectingWebViewClient extends SystemWebViewClient {
        public InjectingWebViewClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // super runs first so that Cordova completes its own page handling before the script
            // is added.
            super.onPageFinished(view, url);

            // 白名单页面注入cordova脚本
            injectCordova(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
            // Runs on a WebView worker thread, so blocking here delays only resource loading, not
            // the UI.
            Log.d(TAG, "url:" + url + " Request interval: " + (System.currentTimeMillis() - loadStartTime));

            // 等待html准备完成
            synchronized (lock) {
                // The loop guards against spurious wakeups; an interrupt is logged and the wait
                // resumes until htmlReady is true.
                while (!htmlReady) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Only the request for the page URL itself, compared ignoring case, receives the
            // prefetched stream.
            if (htmlStream != null && url.equalsIgnoreCase(WebActivity.this.url)) {
                Log.d(TAG, "wait html time:" + (System.currentTimeMillis() - loadStartTime));
                InputStream stream = htmlStream;
                // Cleared so that a reload or a second request for the same URL goes back through
                // the normal load path.
                htmlStream = null;
                return new WebResourceResponse(contentType, "UTF-8", stream);
            } else {
                if (url.equalsIgnoreCase(WebActivity.this.url)) {
                    Log.d(TAG, "Html stream empty.");
                }
            }

            if (url.contains("https://injection/")) {
                int headerIndex = url.indexOf("https://injection/") + "https://injection/".length();
                String fileUrl = url.substring(headerIndex);
                InjectionResource resource = InjectionResourceManager.getInstance().get(fileUrl);

                if (resource != null) {
                    String contentType = resource.getMimeType();
                    return new WebResourceResponse(contentType, "UTF8", resource.getStream());
                }
            }

            return super.shouldInterceptRequest(view, url);
        }

        // Cordova 10 answers this form itself without passing it on to the one above, which the WebView no longer calls.
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // A null from the string form means nothing was served locally, so Cordova's handling
            // of the request object decides.
            WebResourceResponse response = shouldInterceptRequest(view, request.getUrl().toString());
            return response != null ? response : super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Records every navigated URL as the share target; a later product-detail response may
            // replace it.
            shareUrl = url;
            String currentUrl = WebActivity.this.url.toLowerCase();
            // Only while the current page is on the base URL are links leaving it offered to the
            // router. If the router opens them, the WebView stays where it is; otherwise the
            // default Cordova handling applies.
            if (currentUrl.startsWith(ApiEndpoints.baseUrl)) {
                if (url == null || !url.toLowerCase().startsWith(ApiEndpoints.baseUrl)) {
                    boolean result = Router.getInstance().open(WebActivity.this, url);
                    if (result) {
                        return true;
                    }
                }
            }


            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
            // Handle the error
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Replaces the failed page with the bundled error page.
            view.loadUrl("file:///android_asset/www/notfind.html");
            // History is cleared half a second later, after the error page has started loading, so
            // that back does not return to the failed page.
            view.postDelayed(() -> {
                //清除历史：
                view.clearHistory();
            }, 500);

        }

    }


    /**
     * 处理新窗口、全屏视频、加载进度和网页标题。
     */
    public class InjectingChromeClient extends SystemWebChromeClient {
        public InjectingChromeClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The new WebView is never shown. It only receives the first navigation of a
            // window.open or target=_blank request, sends that URL to the router and cancels the
            // load.
            WebView newWebView = new WebView(view.getContext());
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Router.getInstance().open(WebActivity.this, url);
                    return true;
                }
            });

            // Handing the WebView back through the transport and sending the message completes the
            // handshake the WebView expects when this method returns true.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // For fullscreen video, the header is hidden, backgrounds turn black, content padding
            // and the status bar are removed, and the screen turns to landscape.
            super.onShowCustomView(view, callback);
            appView.getView().setVisibility(View.VISIBLE);
            appView.getView().setBackgroundColor(Color.BLACK);
            headerLayout.setVisibility(View.GONE);
            headerView.setBackgroundColor(Color.BLACK);
            findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            headerView.setBackgroundColor(Color.TRANSPARENT);
            appView.getView().setBackgroundColor(Color.TRANSPARENT);
            appView.getView().setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Reapplies the status bar color and content fitting that the fullscreen change
            // removed, then returns to portrait.
            applyWindowStyle();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            // The bar is shown only while loading and hidden at 100.
            if (newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);

                // 窗口关闭的同时调用finish方法
                if (null != view.getUrl() && view.getUrl().equals("about:blank")) {
                    // Completes the partner-mode finish. Once about:blank has loaded, the base
                    // finish is called directly, bypassing this class's override, which would only
                    // load about:blank again.
                    WebActivity.super.finish();
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // Posted to the UI thread because the header views are rebuilt.
            runOnUiThread(() -> {
                updateTitle(title);
            });
        }

        private void updateTitle(String title) {
            // Titles that are URLs, or that contain the base URL or the listed host, are blanked
            // so the header never shows an address; the current menus are kept.
            if (title != null && (title.startsWith("http") || title.contains(ApiEndpoints.baseUrl) || title.contains("https://h5.portal-e.example"))) {
                title = "";
            }

            showMenusInternal(title, menus);
        }

    }

    /**
     * Asynchronous: shareDetail stays null until the response arrives. On success, shareUrl is
     * replaced by the detail's insure URL, which the share action then sends.
     */
    public final void fetchShareDetail(String zyxx) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("productCode", zyxx);
        HttpManager.getInstance().request(ApiEndpoints.productDetailUrl, params, new RequestCallback<ShareProductDetail>(new RequestLife(this)) {
            @Override
            public void onSuccess(ShareProductDetail data) {
                super.onSuccess(data);
                shareDetail = data;
                shareUrl = shareDetail.getInsureUrl();
            }
        });
    }

    /**
     * Resolves the theme's color attribute, following references; data holds the color value when
     * the attribute is a color.
     */
    public final int getThemeColor() {
        TypedValue attrValue = new TypedValue();
        getTheme().resolveAttribute(AttrRes.themeColor, attrValue, true);

        return attrValue.data;
    }

    /**
     * Returns 0 for null, empty or non-numeric input, so "1" gives 1 and null gives 0.
     */
    public final int parseIntSafe(String str) {
        int result = 0;
        try {
            result = Integer.parseInt(str);
        } catch (Exception ignored) {
        }

        return result;
    }

    /**
     * The cache file name is the digest of the URL bytes, so each URL maps to one file in the app
     * cache directory and a newer write replaces the older copy.
     */
    public final void writeCache(String url, String content) {
        String file = HashUtils.digest(url.getBytes());

        File f = new File(getCacheDir(), file);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(f);
            os.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                os.flush();
                os.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns an open stream when a cache file for this URL exists and null otherwise, as on a
     * first visit; the caller owns the stream.
     */
    public final InputStream openCache(String url) {
        String file = HashUtils.digest(url.getBytes());
        File f = new File(getCacheDir(), file);
        try {
            FileInputStream is = new FileInputStream(f);
            return is;
        } catch (Exception e) {
        }

        return null;
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        // In partner mode, closing first loads about:blank; InjectingChromeClient finishes the
        // activity when that page reaches full progress.
        if (partnerMode) {
            loadUrl("about:blank");
        } else {
            super.finish();
        }
    }

    @Override
    public void onContentChanged() {
        // Called after each setContentView, so the window style is reapplied whenever the content
        // changes.
        super.onContentChanged();

        // 应用主题配置
        applyWindowStyle();
    }

    /**
     * Created on first use and reused for every header rebuild.
     */
    public final HeaderLayout.HeaderLayoutBuilder getHeaderBuilder() {
        if (headerBuilder == null) {
            headerBuilder = ((HeaderLayout.HeaderLayoutBuilder) null).create(this);
        }

        return headerBuilder;
    }

    /**
     * 调用cordova的initialization函数
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a URL there is nothing to show, so the activity closes right away.
        url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        // Share parameters are handled before the partner flag is removed, and that flag is
        // removed only in the exact form "&outerChainType=partner".
        parseShareParams(this.url);

        // partner模式
        if (url.contains("&outerChainType=partner")) {
            partnerMode = true;
            url = url.replace("&outerChainType=partner", "");
        } else {
            partnerMode = false;
        }

        // Taken before init so that the prefetch and intercept logs measure from this point.
        loadStartTime = System.currentTimeMillis();

        // 初始化
        super.init();
        // The setup below applies only when Cordova's engine is the system WebView. The custom
        // clients replace the ones init installed, so interception, injection, title menus and
        // progress all depend on this branch.
        if (appView.getView() instanceof SystemWebView) {
            SystemWebView webView = (SystemWebView) appView.getView();

            // Below Android M, the WebView draws in software.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            webView.setVerticalScrollBarEnabled(true);
            webView.setDownloadListener(downloadListener);

            // userAgent
            WebSettings settings = webView.getSettings();
            // The app identifier and marker are appended to the default agent so that pages can
            // tell they run inside the app.
            StringBuilder sb = new StringBuilder(settings.getUserAgentString());
            sb.append(" ")
                    .append("com.example.app")
                    .append("/")
                    .append("1.1.8")
                    .append(" ")
                    .append("aaApp");
            settings.setUserAgentString(sb.toString());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            // 设置初始大小
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setTextZoom(100);// 控制文字所占的百分比大小

            settings.setAllowFileAccess(true);
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setAppCacheEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            // Needed so that onCreateWindow in InjectingChromeClient is called for new windows.
            settings.setSupportMultipleWindows(true);
            webView.setWebChromeClient(new InjectingChromeClient((SystemWebViewEngine) appView.getEngine()));
            webView.setWebViewClient(new InjectingWebViewClient((SystemWebViewEngine) appView.getEngine()));

        }

        // 登录机制
        int force = parseIntSafe(getIntent().getStringExtra("force"));
        Pattern pattern = getWhitelistPattern();
        // A "force" value of 1 on a whitelisted URL requires a logged-in user with a phone number.
        // Otherwise loadPage waits for onActivityResult after login or phone binding.
        if (1 == force && url != null && pattern.matcher(url.toLowerCase()).matches()) {
            User2 user = UserManager.getInstance().loadUser();
            if (user == null) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
                return;
            } else if (TextUtils.isEmpty(user.getMobile())) {
                Intent intent = new Intent(this, BindPhoneActivity.class);
                startActivityForResult(intent, REQUEST_CODE_BIND_PHONE);
                return;
            }
        }

        loadPage();
    }

    /**
     * The share action reads shareDetail; if it is tapped before the detail arrives, the resulting
     * exception is caught and the tap does nothing.
     */
    public void onLocalMenuAction(View view, int position, String action) {
        try {
            if (action.equals("localShare")) {
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("target", ShareActivity.DEFAULT_CHANNELS);
                intent.putExtra("share_data", new Share.Webpage(shareDetail.getProductName(), shareDetail.getFeature(), shareUrl, shareDetail.getMobileCover()));
                intent.putExtra("apiPermissionCode", "APP_PRRODUCTLIBRARY_SHARE");
                startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), 0, 0).toBundle());
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityReenter(int requestCode, Intent data) {
        // Keeps only the latest returned intent, which getReenterIntent hands out once.
        super.onActivityReenter(requestCode, data);
        // 反向传递类型--被调用并返回
        activityResults.clear();
        activityResults.put(requestCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 登录完成，进行绑定手机
        if (REQUEST_CODE_LOGIN == requestCode) {
            // Cancelling the login closes the page, since a forced page must not show without a
            // user.
            if (Activity.RESULT_OK != resultCode) {
                finish();
                return;
            }
            // 检测手机号码绑定情况
            User2 u = UserManager.getInstance().loadUser();
            // A successful login that still leaves no stored user is treated like a cancel.
            if (u == null) {
                finish();
                return;
            }

            // 检测是否绑定手机号码
            if (TextUtils.isEmpty(u.getMobile())) {
                Intent i = new Intent(this, BindPhoneActivity.class);
                startActivityForResult(i, REQUEST_CODE_BIND_PHONE);
                return;
            } else {
                loadPage();
            }
        }

        /*  绑定手机号码，加载页面  */
        else if (REQUEST_CODE_BIND_PHONE == requestCode) {
            // Cancelling phone binding also closes the page.
            if (Activity.RESULT_OK != resultCode) {
                finish();
                return;
            }
            loadPage();
        }

        // Reached for other request codes and after a page load; the branches that return early do
        // not forward to Cordova.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // On every resume, including the first, the page's global reloadPage() is invoked.
        if (appView.getView() instanceof SystemWebView) {
            ((SystemWebView) appView.getView()).loadUrl("javascript:reloadPage()");
        }
    }

    @Override
    public Resources getResources() {
        // Each call returns a newly wrapped Resources, so every resource lookup in this activity
        // goes through the wrapper.
        Resources resources = super.getResources();
        resources = ResourceWrapper.wrap(resources);

        return resources;
    }

    /**
     * 应用windows主题
     */
    public final void applyWindowStyle() {
        // Sets the status bar color from the theme, fits the content below the bar, then applies
        // the app color scheme to the content tree.
        StatusBarUtils.setColor(this, getThemeColor());
        WindowUtils.init(this);
        View rootView = findViewById(android.R.id.content);
        StatusBarUtils.fitContent(this, rootView);

        // 设置当前app颜色方案
        ColorSchemeHelper.apply(rootView);
    }

    // 返回onActivityReenter中保存的Intent，取出后清空
    @Override
    public Intent getReenterIntent() {
        // Returns the intent stored by onActivityReenter once and clears it, so a second call
        // returns null.
        Intent intent = null;
        if (activityResults.size() == 0) {
            return intent;
        }

        int index = 0;
        int requestCode = activityResults.keyAt(index);
        intent = activityResults.get(requestCode);
        activityResults.clear();

        return intent;
    }

    /**
     * Rebuilds the header from the given menus, plus the share menu on share links. A null title
     * falls back to the stored one, while an empty string stays empty. When no menus remain, a
     * plain header is used.
     */
    public final void showMenusInternal(String title, WebMenu... menus) {
        int size = 0;
        int padding = 0, menuPadding = 0;

        // 给网页设置标题的时候，如果没有传递标题，则使用当前本地URL的标题值
        if (title == null) {
            title = this.title;
        }

        // 添加分享菜单
        ArrayList<WebMenu> tmpList = menus == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(menus));
        addShareMenu(tmpList);


        WebMenu[] newMenus;
        if (tmpList.size() > 0) {
            newMenus = new WebMenu[tmpList.size()];
            for (int i = 0; i < tmpList.size(); i++) {
                newMenus[i] = tmpList.get(i);
            }
        } else {
            newMenus = null;
        }

        // Stored before the views are built; menuViews[i] corresponds to newMenus[i], which the
        // click listener relies on.
        this.menus = newMenus;
        if (newMenus == null || newMenus.length == 0) {
            initHeaderWithoutMenus(title);
        } else {
            size = newMenus.length;
            menuPadding = getResources().getDimensionPixelOffset(DimenRes.menuPadding);

            menuViews = new View[size];
            for (int i = 0; i < size; i++) {
                WebMenu m = newMenus[i];

                // Menus of any other type leave a null slot in menuViews.
                if (m.getType() == WebMenu.TYPE.TEXT) {
                    menuViews[i] = getLayoutInflater().inflate(LayoutRes.textMenuItem, null);
                    TextView txt = (TextView) menuViews[i].findViewById(ViewIds.menuItem);
                    txt.setTextColor(getResources().getColor(ColorResources.menuText));
                    // Only the right side gets padding, because padding stays 0.
                    menuViews[i].setPadding(padding, padding, menuPadding, padding);
                    txt.setText(m.getContent());
                } else if (m.getType() == WebMenu.TYPE.IMAGE) {
                    menuViews[i] = getLayoutInflater().inflate(LayoutRes.imageMenuItem, null);
                    ImageView img = (ImageView) menuViews[i].findViewById(ViewIds.menuItem);
                    menuViews[i].setPadding(padding, padding, menuPadding, padding);
                    ImageLoader.load(this, m.getContent(), img, ColorResources.menuPlaceholder);
                } else if (m.getType() == WebMenu.TYPE.LOCAL_RESOURCE) {
                    int resourceId = 0;

                    menuViews[i] = getLayoutInflater().inflate(LayoutRes.imageMenuItem, null);
                    ImageView img = (ImageView) menuViews[i].findViewById(ViewIds.menuItem);
                    menuViews[i].setPadding(padding, padding, menuPadding, padding);

                    // Non-numeric content leaves resourceId at 0, so no image is set.
                    try {
                        resourceId = Integer.parseInt(m.getContent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (resourceId > 0) {
                        img.setImageResource(resourceId);
                    }
                }
            }

            // newMenus is captured so that clicks index the array these views were built from,
            // even if this.menus is replaced later.
            initHeader(title, menuViews, (v, position) -> {
                onMenuClick(newMenus, v, position);
            });
        }
    }

    /**
     * Turns on cookie acceptance and flushes stored cookies before the page loads. For a URL that
     * HttpUrl cannot parse, such as a non-http scheme, it returns after enabling cookies without
     * syncing.
     */
    public final void syncCookies(String url) {
        try {
            // createInstance must come before CookieSyncManager.getInstance, which the
            // pre-Lollipop branch uses.
            CookieSyncManager.createInstance(this);
            CookieManager.getInstance().setAcceptCookie(true);
            if (HttpUrl.parse(url) == null) {
                return;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void setContentView(View view) {
        // When Cordova sets its WebView as the content, it is placed inside the activity layout
        // that holds the header and progress bar. headerView, headerLayout and progressBar are set
        // only in this branch, and the chrome client depends on them.
        if (view == appView.getView()) {
            headerView = LayoutInflater.from(this).inflate(LayoutRes.webActivity, null);
            headerLayout = headerView.findViewById(ViewIds.header_layout);
            progressBar = headerView.findViewById(ViewIds.progressBar);

            FrameLayout fl = headerView.findViewById(ViewIds.webContainer);
            fl.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            super.setContentView(headerView);
        } else {
            super.setContentView(view);
        }

        // Builds a first header with an empty title and any existing menus; the page title
        // replaces it when it arrives.
        showMenusInternal("");
    }

}
