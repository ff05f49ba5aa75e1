/*
 * Shows a web page full-screen in a dialog, with a header that carries the title and a back
 * button, plus a progress bar. The arguments "URL" and "WEB_TITLE" are read in onViewCreated; with
 * no arguments the dialog dismisses itself. The WebView is built in code, placed in the container
 * view and torn down in onDestroy. Both the hardware back key and the header's back button step
 * back through the page history first and dismiss only when there is none. PageWebViewClient keeps
 * every followed link inside the same WebView.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.briterel.aa.ui.widget.HeaderLayout;

public class WebDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {

    /**
     * Bound to this instance and handed to the header as its back-button action.
     */
    public final View.OnClickListener backClickListener = this::goBackOrDismiss;

    public HeaderLayout header;
    public ProgressBar progressBar;
    public FrameLayout container;
    public WebView webView;

    /**
     * Returning true marks the long press as consumed, so nothing else reacts to it on the
     * WebView.
     */
    public static boolean consumeLongClick(View v) {
        return true;
    }

    /**
     * Assumes webView is set; it is reached from the header button, which exists only after
     * onViewCreated has built the WebView.
     */
    private void goBackOrDismiss(View v){
        if(webView.canGoBack()) {
            webView.goBack();
        }else {
            dismiss();
        }
    }

    /**
     * Uses getView(), so it must run after the view is created; onViewCreated calls it.
     */
    public void showTitle(String title){
        HeaderLayout.HeaderLayoutBuilder.create(getActivity())
                .setupSimple(getView(), backClickListener, title,null, true);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style must be set before onCreateDialog builds the dialog, and onCreate runs first.
        super.onCreate(savedInstanceState);
        // 设置Fragment风格样式
        setStyle(STYLE_NO_TITLE, PictureTheme.dialogStyle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Lets onKey see key presses while the dialog window has focus.
        dialog.setOnKeyListener(this);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // 加载Dialog布局
        return inflater.inflate(Layouts.dialogWeb, container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView is null if the view was never created or was already torn down.
        if (webView != null) {
            // Loading an empty page first stops whatever the page is still doing before the view
            // is destroyed.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            // Destroyed only after being detached from its parent, then nulled so onKey treats it
            // as gone.
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acting on ACTION_DOWN alone makes one press act once rather than again on key up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(webView != null){
                if(webView.canGoBack()) {
                    webView.goBack();
                }else {
                    dismiss();
                }
                // Consumes the back key whether it navigated or dismissed; if webView is null,
                // false leaves the key to the dialog's default handling.
                return true;
            }
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置窗口宽高
        Window window = getDialog().getWindow();
        // Clearing the decor padding together with MATCH_PARENT below lets the dialog fill the
        // screen edge to edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置生效
        window.setAttributes(layoutParams);

        header = view.findViewById(ViewIds.header);
        progressBar = view.findViewById(ViewIds.progressBar);
        container = view.findViewById(ViewIds.webContainer);

        // Built from the view's context rather than inflated, so this fragment owns it and
        // destroys it in onDestroy.
        webView = new WebView(view.getContext());

        // Below API 23 the WebView draws on a software layer; from 23 on the default layer type is
        // kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        container.addView(webView);

        webView.setBackgroundColor(Color.WHITE);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.setOnLongClickListener(WebDialogFragment::consumeLongClick);
        webView.setWebViewClient(new PageWebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar follows load progress and shows while it is below 100; at 40 it shows
                // 40, at 100 it hides.
                progressBar(WebDialogFragment.this).setProgress(newProgress);
                if (newProgress < 100) {
                    progressBar(WebDialogFragment.this).setVisibility(View.VISIBLE);
                } else {
                    progressBar(WebDialogFragment.this).setVisibility(View.GONE);
                }
            }
        });

        // The settings below run after the shared configuration, so they override any of the same
        // settings made there.
        WebViewConfigurer.configure(webView);
        WebSettings webSettings = webView.getSettings();
        // Keeps page text at 100% whatever the system font size is.
        webSettings.setTextZoom(100);  // 不跟随系统字体大小
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 获取参数
        Bundle arguments = getArguments();
        if (arguments != null) {
            String url = arguments.getString("URL");
            showTitle(arguments.getString("WEB_TITLE"));
            webView.loadUrl(url);
        } else {
            dismiss();
        }
    }

    /**
     * Inner, not static, so it can reach getActivity and the fragment's fields.
     */
    public class PageWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Loads each requested URL in this same WebView; returning true tells the WebView the
            // load is already handled.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            return super.shouldInterceptRequest(webView, url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Stops here when the host activity is gone or closing, since the fragment no longer
            // has a live screen.
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()
                    || activity.isDestroyed()) {
                return;
            }
            webView(WebDialogFragment.this);
        }
    }

    /**
     * Static accessors used by the inner callbacks to read this fragment's views.
     */
    public static ProgressBar progressBar(WebDialogFragment fragment) {
        return fragment.progressBar;
    }

    public static WebView webView(WebDialogFragment fragment) {
        return fragment.webView;
    }
}
