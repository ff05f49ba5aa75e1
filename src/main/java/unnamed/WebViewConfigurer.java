package unnamed;

import android.webkit.WebSettings;
import android.webkit.WebView;

/** The settings every in-app WebView starts with. */
public final class WebViewConfigurer {
    public static void configure(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
}
