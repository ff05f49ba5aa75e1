/*
 * Shows a horizontal strip of article thumbnails taken from the intent's parcelable list, and
 * renders the selected article's URL in a WebView that is built in code and placed in a container.
 * Tapping a thumbnail marks it as selected in PreviewAdapter, scrolls it toward the screen centre
 * and loads its URL. Each load opens a LoadingDialog, which PreviewWebViewClient dismisses 250 ms
 * after the page finishes. Send returns RESULT_OK with an empty intent, and back simply finishes.
 */
package com.briterel.aa.ui.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterel.aa.entry.GraphicMaterialBean;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.fqtd.R;

import java.util.ArrayList;

import unnamed.ImageLoader;
import unnamed.LoadingDialog;
import unnamed.BaseQuickAdapter;
import unnamed.BaseViewHolder;
import unnamed.WebViewConfigurer;

public class GraphicMaterialPreViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the caller passes the list of parcelable articles; onCreate
     * reads it.
     */
    public static String previewListKey = "preview_list";
    @BindView(R.id.send)
    public TextView mSend;
    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.check)
    public TextView mCheck;
    @BindView(R.id.backView)
    public ImageView mBackView;
    @BindView(R.id.fl_container)
    public FrameLayout mWebViewContainer;
    public LoadingDialog loadingDialog;

    public WebView webView;

    public PreviewAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Backing list given to the adapter through setNewData; showArticle reads it back through
     * adapter.getData().
     */
    public ArrayList<GraphicMaterialBean.Article> articles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graphic_material_preview);
        ButterKnife.bind(this);
        adapter = new PreviewAdapter();
        mRecyclerView.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setHasFixedSize(true);

        // getParcelableArrayListExtra returns null when the extra is absent, and
        // ArrayList.addAll(null) throws a NullPointerException, so this screen requires the extra
        // to be present.
        articles.addAll(getIntent().getParcelableArrayListExtra(previewListKey));
        adapter.setNewData(articles);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Selection is updated first so the highlight border moves to the tapped item in
                // the same tap that loads its page.
                adapter.setSelectedPosition(position);
                moveToMiddle(layoutManager.findViewByPosition(position));
                showArticle(position);
            }
        });

        mCheck.setOnClickListener(this);
        mSend.setOnClickListener(this);
        mBackView.setOnClickListener(this);

        // The WebView is created with the application context and added to the container at
        // runtime; it stays GONE until showArticle loads a non-empty URL.
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        webView.setVisibility(View.GONE);
        mWebViewContainer.addView(webView);

        // Returning true consumes the long press, so the WebView's default long-press handling
        // does not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //禁止长按
                return true;
            }
        });
        webView.setWebViewClient(new PreviewWebViewClient());
        WebViewConfigurer.configure(webView);

        // Below API 23 the WebView is drawn on a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setVerticalScrollBarEnabled(true);
        // Remote WebView debugging is switched on only when the app is built with the debuggable
        // flag.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        WebSettings webSettings = webView.getSettings();
        String userAgentString = webSettings.getUserAgentString();
        // Appends an app marker to the default user agent, giving "<default UA>
        // com.briterel.fqtd/1.0.3 aaApp", so loaded pages can tell they run inside this app.
        userAgentString = new StringBuilder(userAgentString).append(" ").append("com.briterel.fqtd").append("/").append("1.0.3").append(" ").append("aaApp").toString();
        webSettings.setUserAgentString(userAgentString);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Fixed at 100 so the system font-size setting does not rescale page text.
        webSettings.setTextZoom(100);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // Shows the first article on open; the adapter's selectedPosition already defaults to 0,
        // so the highlight matches the loaded page.
        if (articles.size()>0){
            showArticle(0);
        }

    }

    /**
     * Creates a new dialog on every call and replaces the field with it. The dialog is dismissed
     * here when the URL is empty, otherwise later by onPageFinished. pos must index the adapter
     * data.
     */
    public final void showArticle(int pos) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading("");
        String articleUrl = adapter.getData().get(pos).getUrl();

        if (!TextUtils.isEmpty(articleUrl)){
            webView.loadUrl("");
            // The WebView becomes visible on the first non-empty URL and stays visible, so an
            // article with an empty URL leaves the previous page on screen.
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(articleUrl);
        }else {
            loadingDialog.dismiss();
        }
    }

    /**
     * Scrolls the strip by the distance between the item's centre and the screen's centre.
     * Example: left 600, right 800 gives a centre of 700; on a 1080 px screen that scrolls 700 -
     * 540 = 160 px right. A negative result scrolls left.
     */
    public void moveToMiddle(View view) {
        int left = view.getLeft();
        int right = view.getRight();

        // left is reused to hold the item's horizontal centre.
        left = (left + right) / 2;

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;

        int scrollByX = left - screenWidth / 2;

        mRecyclerView.smoothScrollBy(scrollByX, 0);
    }

    @Override
    public void onClick(View v) {
        // The result intent carries no extras.
        if (v == mSend) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }

        if (v == mBackView) {
            finish();
            return;
        }
    }

    /**
     * Thumbnail adapter that remembers one selected position, starting at 0.
     */
    public class PreviewAdapter extends BaseQuickAdapter<GraphicMaterialBean.Article, BaseViewHolder> {
        public int selectedPosition = 0;

        public PreviewAdapter() {
            super(R.layout.item_picture_material_preview2);
        }

        @Override
        public void convert(BaseViewHolder helper, GraphicMaterialBean.Article item) {
            ImageView imageView = helper.getView(R.id.iv_picture);
            Context context = imageView.getContext();
            ImageLoader.load(context, item.getThumb_url(), imageView, R.mipmap.chat_image_default_loading);
            // Only the holder at selectedPosition gets a rectangular #0092ff stroke dp_5 wide.
            // Other holders have their background reset to null, because recycled holders may
            // still carry an old border.
            if (selectedPosition == helper.getAdapterPosition()) {
                GradientDrawable backgroundDrawable = new GradientDrawable();
                backgroundDrawable.setStroke(
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_5),
                        Color.parseColor("#0092ff")
                );
                backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
                helper.itemView.setBackground(backgroundDrawable);
            } else {
                helper.itemView.setBackground(null);
            }
        }

        public final void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            // Rebinds every item, so the old border is cleared and the new one is drawn in the
            // same pass.
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps all navigation inside this WebView, dismisses the loading dialog after a page loads,
     * and aborts loads that fail SSL checks.
     */
    public class PreviewWebViewClient extends WebViewClient {
        public PreviewWebViewClient() {
            super();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The field is read when the Runnable runs, so the delayed dismiss closes whichever
            // dialog is current at that moment.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }, 250);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL into the same view and returning true keeps link navigation inside
            // this WebView; the API 21+ overload below does the same.
            view.loadUrl(url);
            return true;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load rather than proceeding.
            sslErrorHandler.cancel();
            super.onReceivedSslError(view, sslErrorHandler, sslError);
        }
    }

}
