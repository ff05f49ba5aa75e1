package com.briterel.fqtd;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The system WebView's part that Robolectric's WebView lacks, and the page's own part as far as the runner plays it.
 * A URL the app loads into a web view is loaded as the WebView would: through the client's shouldInterceptRequest,
 * else fetched (the stand-in's pages, the app's assets), with onPageStarted, the page's title, progress 100 and
 * onPageFinished, or onReceivedError when it can't be had; a response that is no page goes to the download listener;
 * a script URL leaves the page as it is. {@link #navigate} is a tapped link; {@link #exec} is the page's script calling
 * a plug-in action through Cordova's bridge (the bridge started with a prompt, the call made on the WebView's own
 * "JavaBridge" thread, the results polled as cordova.js does).
 */
final class WebHost {
    /** URLs the app loaded into each web view, not played yet. */
    private static final Map<WebView, List<String>> pending = Collections.synchronizedMap(new WeakHashMap<>());
    /** The page each web view shows. */
    private static final Map<WebView, String> pages = Collections.synchronizedMap(new WeakHashMap<>());
    /** The bridge secret the page got from Cordova. */
    private static final Map<WebView, Integer> secrets = new WeakHashMap<>();
    /**
     * Created on first use, and again whenever it is no longer alive.
     */
    private static HandlerThread javaBridge;
    /**
     * Counts across every exec in the process, so each call gets its own callback id:
     * "GeneralPlugin1", "GeneralPlugin2", and so on.
     */
    private static int callbacks;

    private WebHost() {
    }

    /** Robolectric's WebView, which also hands each URL the app loads to the host for playing. */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        @RealObject
        private WebView real;

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
            // Read before super.loadUrl, which records every URL, scripts included, so they can be
            // put back afterwards.
            String page = getUrl();
            String last = getLastLoadedUrl();
            super.loadUrl(url, additionalHttpHeaders);
            if (url != null && url.startsWith("javascript:")) {
                // A script run in the page: the WebView stays on its page.
                ReflectionHelpers.setField(ShadowWebView.class, this, "originalUrl", page);
                ReflectionHelpers.setField(ShadowWebView.class, this, "lastUrl", last);
            } else if (url != null) {
                // Only queued: loadPages plays it later, so the app's loadUrl returns before any
                // page callback runs, as with the WebView.
                pending.computeIfAbsent(real, v -> new ArrayList<>()).add(url);
            }
        }

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Goes through the two-argument form, so both entry points queue the URL and keep a
            // script from changing the page.
            loadUrl(url, null);
        }

        /** Takes the frame its parent lays it out in (Robolectric's keeps 0 x 0). */
        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // Calls View's own setFrame past the shadow, so the bounds are really set and children
            // lay out inside them.
            return Shadow.directlyOn((View) real, View.class, "setFrame",
                    ReflectionHelpers.ClassParameter.from(int.class, left), ReflectionHelpers.ClassParameter.from(int.class, top),
                    ReflectionHelpers.ClassParameter.from(int.class, right), ReflectionHelpers.ClassParameter.from(int.class, bottom));
        }

        /** Takes the room its parent gives, as the WebView does (Robolectric's measures 0 x 0). */
        @Implementation
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // getDefaultSize(0, spec) is the spec's size for EXACTLY and AT_MOST and 0 for
            // UNSPECIFIED; for example, EXACTLY 1080 measures 1080.
            ReflectionHelpers.callInstanceMethod(View.class, real, "setMeasuredDimension",
                    ReflectionHelpers.ClassParameter.from(int.class, View.getDefaultSize(0, widthMeasureSpec)),
                    ReflectionHelpers.ClassParameter.from(int.class, View.getDefaultSize(0, heightMeasureSpec)));
        }
    }

    /** Plays the load of one URL the app loaded into a shown web view; false when there is none to play. */
    static boolean loadPages(List<View> roots) {
        // Plays at most one URL per call, because a load may queue more or change the view tree.
        // Callers repeat until this returns false.
        for (View root : roots) {
            for (WebView view : webViews(root, new ArrayList<>())) {
                List<String> urls = pending.get(view);
                if (urls != null && !urls.isEmpty()) {
                    // The URLs are played in the order the app loaded them.
                    load(view, urls.remove(0));
                    return true;
                }
            }
        }
        return false;
    }

    /** The shown web views under a view, the top-most last. */
    static List<WebView> webViews(View view, List<WebView> out) {
        // A hidden view hides its whole subtree. The depth-first walk puts later children, drawn
        // on top, last.
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof WebView) {
            out.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** A tapped link: the client may take it over; else the WebView goes there (or downloads it). */
    static void navigate(WebView view, String url) {
        if (!client(view).shouldOverrideUrlLoading(view, request(url))) {
            load(view, url);
        }
    }

    private static WebViewClient client(WebView view) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Without a client, the default WebViewClient overrides no link and intercepts nothing, so
        // every URL is fetched.
        return client != null ? client : new WebViewClient();
    }

    private static void load(WebView view, String url) {
        WebViewClient client = client(view);
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        String html;
        try {
            html = fetch(view, client, url);
        } catch (IOException e) {
            // A failed load still reports started, then the error, then finished. Neither history
            // nor the page map changes.
            client.onPageStarted(view, url, null);
            // Only an unknown host maps to ERROR_HOST_LOOKUP. Refused connections, unknown schemes
            // and unreadable bodies all report ERROR_CONNECT.
            int code = e instanceof UnknownHostException ? WebViewClient.ERROR_HOST_LOOKUP : WebViewClient.ERROR_CONNECT;
            client.onReceivedError(view, request(url), error(code, "net::ERR_FAILED " + e));
            client.onPageFinished(view, url);
            return;
        }
        if (html == null) {
            // The response went to the download listener: the page and its history stay as they
            // were, and no page callback runs.
            return;
        }
        // The page is recorded before the callbacks run. They then come in this order: started,
        // progress 10, title, finished, progress 100.
        shadowOf(view).pushEntryToHistory(url);
        pages.put(view, url);
        client.onPageStarted(view, url, null);
        if (chrome != null) {
            chrome.onProgressChanged(view, 10);
            // Only the first title element counts, trimmed, and a blank title is not reported:
            // "<title> Docs </title>" gives "Docs".
            Matcher title = Pattern.compile("<title>([^<]*)</title>").matcher(html);
            if (title.find() && !title.group(1).trim().isEmpty()) {
                chrome.onReceivedTitle(view, title.group(1).trim());
            }
        }
        client.onPageFinished(view, url);
        if (chrome != null) {
            chrome.onProgressChanged(view, 100);
        }
    }

    /** The page at url, or null when it was handed to the download listener instead. */
    private static String fetch(WebView view, WebViewClient client, String url) throws IOException {
        WebResourceResponse response = client.shouldInterceptRequest(view, request(url));
        if (response != null) {
            // An intercepted response without data is shown as an empty page, not treated as an
            // error.
            return response.getData() == null ? "" : read(response.getData());
        }
        if (url.startsWith("about:")) {
            return "";
        }
        if (url.startsWith("file:///android_asset/")) {
            return read(RuntimeEnvironment.getApplication().getAssets().open(url.substring(22)));
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            // Any other scheme that the client did not override fails here, as the WebView does.
            throw new IOException("net::ERR_UNKNOWN_URL_SCHEME");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("User-Agent", view.getSettings().getUserAgentString());
        // Bounds the wait on an unreachable host to 3 s. No read timeout is set.
        connection.setConnectTimeout(3000);
        // Sends the request so the headers can be read. For a status of 400 or more,
        // getInputStream throws, and the load reports ERROR_CONNECT.
        connection.getResponseCode();
        // A missing type becomes "null", which counts as not shown and so goes to download.
        // "text/html; charset=utf-8" gives "text/html".
        String type = String.valueOf(connection.getContentType()).split(";")[0].trim();
        String disposition = connection.getHeaderField("Content-Disposition");
        boolean shown = type.startsWith("text/") || type.startsWith("image/") || type.equals("application/xhtml+xml");
        // An attachment disposition downloads even a text or image type.
        if (!shown || (disposition != null && disposition.startsWith("attachment"))) {
            // This is -1 when the server sends no length.
            long length = connection.getContentLengthLong();
            connection.disconnect();
            if (shadowOf(view).getDownloadListener() != null) {
                shadowOf(view).getDownloadListener().onDownloadStart(url, view.getSettings().getUserAgentString(), disposition, type, length);
            }
            return null;
        }
        try (InputStream in = connection.getInputStream()) {
            return read(in);
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            // Always decoded as UTF-8, whatever charset the response names.
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static WebResourceRequest request(String url) {
        // Every request reads as a main-frame GET made with a gesture and with no headers, as a
        // tapped link is.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }

    private static WebResourceError error(int code, String description) {
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return code;
            }

            @Override
            public CharSequence getDescription() {
                return description;
            }
        };
    }

    /**
     * The page's script calls a plug-in action (cordova.exec) with a JSON array of arguments; returns what the
     * action's callback receives at once. The service is GeneralPlugin, the app's one plug-in.
     */
    static List<String> exec(WebView view, String action, String args) {
        // cordova.js first asks the bridge for its secret with a prompt that the chrome client answers.
        JsPromptResult prompt = new JsPromptResult(result -> {
        });
        // The prompt text is the one cordova.js sends first. The chrome client answers with the
        // secret in decimal, or with nothing when Cordova refuses the page.
        shadowOf(view).getWebChromeClient().onJsPrompt(view, view.getUrl(), "", "gap_init:0", prompt);
        if (prompt.getStringResult() == null || prompt.getStringResult().isEmpty()) {
            return Collections.singletonList("(the bridge refused this page: " + view.getUrl() + ")");
        }
        int secret = Integer.parseInt(prompt.getStringResult());
        // Kept so that received can poll this page's bridge later.
        secrets.put(view, secret);
        ExposedJsApi api = (ExposedJsApi) shadowOf(view).getJavascriptInterface("_cordovaNative");
        String callbackId = "GeneralPlugin" + (++callbacks);
        // Cordova returns the queued messages from exec, so results that the action sent at once
        // come back with this call.
        return decode(onJavaBridge(() -> api.exec(secret, "GeneralPlugin", action, callbackId, args)));
    }

    /** What the page's callbacks received since the last call (the page's poll of the bridge). */
    static List<String> received(WebView view) {
        Integer secret = secrets.get(view);
        if (secret == null) {
            return Collections.emptyList();
        }
        ExposedJsApi api = (ExposedJsApi) shadowOf(view).getJavascriptInterface("_cordovaNative");
        try {
            // A RuntimeException here comes from onJavaBridge wrapping the call's failure.
            return decode(onJavaBridge(() -> api.retrieveJsMessages(secret, false)));
        } catch (RuntimeException e) {
            // A new page has reset the bridge.
            secrets.remove(view);
            return Collections.emptyList();
        }
    }

    /** Runs a call on the WebView's JavaBridge thread (as JavaScript interface calls run) while the main thread goes on. */
    private static String onJavaBridge(Callable<String> call) {
        if (javaBridge == null || !javaBridge.isAlive()) {
            javaBridge = new HandlerThread("JavaBridge");
            javaBridge.start();
        }
        CompletableFuture<String> result = new CompletableFuture<>();
        // The call runs on the JavaBridge thread while this thread idles the main looper in 10 ms
        // steps. A plug-in action that posts work to the UI thread and waits for it can then
        // finish instead of hanging.
        new Handler(javaBridge.getLooper()).post(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        // Waits at most 15 s. After that, get with 1 ms throws a TimeoutException, and the caller
        // gets it wrapped like any failure of the call.
        long end = System.currentTimeMillis() + 15000;
        while (!result.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        try {
            return result.get(1, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            throw new RuntimeException("the bridge call failed", e);
        }
    }

    /** Cordova's encoded messages ("<length> <message>" each) as lines: "<callback id> OK|ERROR[ (kept)]: <value>". */
    private static List<String> decode(String encoded) {
        List<String> out = new ArrayList<>();
        int i = 0;
        // A '*' ends the batch, and so does the end of the string. A null batch gives an empty
        // list.
        while (encoded != null && i < encoded.length() && encoded.charAt(i) != '*') {
            int space = encoded.indexOf(' ', i);
            // The length counts chars of the Java string, so message text outside ASCII is cut
            // correctly.
            int length = Integer.parseInt(encoded.substring(i, space));
            String message = encoded.substring(space + 1, space + 1 + length);
            i = space + 1 + length;
            // A "J" message is script for the page to run, not a callback result.
            if (message.startsWith("J")) {
                out.add("script: " + message.substring(1));
                continue;
            }
            int statusEnd = message.indexOf(' ');
            int idEnd = message.indexOf(' ', statusEnd + 1);
            int status = Integer.parseInt(message.substring(2, statusEnd));
            String value = message.substring(idEnd + 1);
            // "s" strings are quoted but not escaped. Values of any other form, such as JSON
            // objects and arrays, are kept as they are.
            if (value.startsWith("s")) {
                value = "\"" + value.substring(1) + "\"";
            } else if (value.equals("t") || value.equals("f")) {
                value = value.equals("t") ? "true" : "false";
            } else if (value.equals("N")) {
                value = "null";
            } else if (value.startsWith("n")) {
                value = value.substring(1);
            }
            out.add(message.substring(statusEnd + 1, idEnd) + " " + PluginResult.Status.values()[status]
                    + (message.charAt(1) == '1' ? " (kept)" : "") + ": " + value);
        }
        return out;
    }

    /** Puts a contact with its phone numbers into the system's contacts provider (the host's part). */
    static void addContact(String name, String... phones) {
        // The provider is registered once per sandbox. The static list is cleared only then, so
        // contacts from an earlier test are dropped while those added within a test accumulate.
        if (RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("com.android.contacts") == null) {
            SystemContacts.contacts.clear();
            Robolectric.setupContentProvider(SystemContacts.class, "com.android.contacts");
        }
        SystemContacts.contacts.add(new Object[]{name, phones});
    }

    /** The system's contacts provider: contacts (_id, display_name, has_phone_number) and their phones (data1). */
    public static class SystemContacts extends ContentProvider {
        static final List<Object[]> contacts = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The phones table sits under the path "/data/phones". Every other URI is answered
            // with the contacts.
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[]{"_id", "contact_id", "data1"});
                // Only a literal "contact_id = <n>" in the selection filters, and selectionArgs
                // are ignored. Without it, every contact's phones are returned.
                Matcher id = Pattern.compile("contact_id\\s*=\\s*(\\d+)").matcher(String.valueOf(selection));
                int contact = id.find() ? Integer.parseInt(id.group(1)) : -1;
                for (int i = 0; i < contacts.size(); i++) {
                    for (String phone : (String[]) contacts.get(i)[1]) {
                        if (contact < 0 || contact == i + 1) {
                            // Contact ids are 1-based positions in the list. Phone ids run 1..n
                            // across all rows.
                            phones.addRow(new Object[]{phones.getCount() + 1, i + 1, phone});
                        }
                    }
                }
                return phones;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number"});
            for (int i = 0; i < contacts.size(); i++) {
                cursor.addRow(new Object[]{String.valueOf(i + 1), contacts.get(i)[0], ((String[]) contacts.get(i)[1]).length > 0 ? 1 : 0});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
