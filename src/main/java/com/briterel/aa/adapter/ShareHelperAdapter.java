/*
 * Binds a feed of ShareHelper posts and runs the flows that share them. convert draws each row
 * according to momentsType: 6 is an image grid, 7 is a video, 8 is an article, and any other value
 * hides all three bars. The share flows copy the post text to the clipboard. They then either
 * chain downloads through DownLoadActivity with downloadLauncher or videoLauncher, or hand the
 * post to ShareActivity with shareLauncher, whose result goes to onShareResult. A download chain
 * passes its URL list and current index through every intent, and each result launches the next
 * step. The progressDialog field is shared: a share flow creates it before the first download, and
 * the launcher callback dismisses it after the last one. Several methods cast mContext to Activity
 * and LifecycleOwner, so the adapter needs an Activity host that is both.
 */
package com.briterel.aa.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briterel.aa.entry.Share;
import com.briterel.aa.entry.ShareHelper;
import com.briterel.aa.entry.ShareHelperSettings;
import com.briterel.aa.entry.UploadFile;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.activities.DownLoadActivity;
import com.briterel.aa.ui.activities.ShareActivity;
import com.briterel.aa.ui.activities.ShowGalleryActivity;
import com.briterel.aa.ui.activities.VideoPlayerActivity;
import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.aa.ui.widget.ShareHelperPbcPreview;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import unnamed.ApiEndpoints;
import unnamed.BaseQuickAdapter;
import androidx.lifecycle.LifecycleOwner;
import unnamed.DateUtils;
import unnamed.CommonDialog;
import unnamed.DrawableRes;
import unnamed.HttpManager;
import unnamed.ImageLoader;
import unnamed.BaseViewHolder;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.PreferenceStore2;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.Router;
import unnamed.StringResources;
import androidx.core.app.ActivityOptionsCompat;
import unnamed.ViewIds;

/**
 * Rows are typed Object, but convert casts every item to ShareHelper, so only ShareHelper entries
 * may be put in the data list.
 */
public class ShareHelperAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    /**
     * Its result callback launches this same launcher again for the next URL, so one launch can
     * drive a download of a whole list.
     */
    public final ActivityResultLauncher<Intent> downloadLauncher;
    public final ActivityResultLauncher<Intent> videoLauncher;
    /**
     * Results from ShareActivity go to onShareResult, which either starts a single image download
     * or records the share.
     */
    public final ActivityResultLauncher<Intent> shareLauncher;
    /**
     * Created just before a download chain starts and dismissed by the launcher callback when the
     * chain ends; it stays null until the first such chain.
     */
    public LoadingDialog progressDialog;

    /**
     * All three launchers are registered here. Under the Activity Result API, the adapter must
     * therefore be built while the host can still register, before it is started. The RecyclerView
     * argument is not used in the shown code.
     */
    public ShareHelperAdapter(ActivityResultCaller host, RecyclerView rv) {
        super(LayoutRes.itemShareHelper, null);
        // Downloads the task list one item at a time; after the last one, optionally opens WeChat
        this.downloadLauncher = host.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), r -> {
            // Result code 1 marks a finished download step and is not RESULT_OK. Results with any
            // other code, or with no data, are ignored.
            if (r.getResultCode() == 1 && r.getData() != null) {
                ArrayList<String> task = r.getData().getStringArrayListExtra("task");
                int index = r.getData().getIntExtra("index", -1);
                // The chain ends when the index is missing (-1) or is the last position. With
                // three URLs, results for index 0 and 1 launch steps 1 and 2, and the result for
                // index 2 meets 2 >= 3 - 1 and ends the chain.
                if (index < 0 || index >= task.size() - 1) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(ShareHelperAdapter.this.mContext, "下载完毕", Toast.LENGTH_SHORT).show();
                    if (r.getData().getBooleanExtra("launchWX", false)) {
                        ShareHelperAdapter.this.launchWeChat();
                    }
                } else {
                    // The next intent carries the whole task list and the advanced index so that
                    // DownLoadActivity can echo them back. launchWX is copied along so the final
                    // step still knows whether to open the external app.
                    int i = index + 1;
                    Intent intent = new Intent(ShareHelperAdapter.this.mContext, DownLoadActivity.class);
                    intent.putExtra("url", task.get(i));
                    intent.putExtra("mime", "image/*");
                    intent.putExtra("show_loading", false);
                    intent.putExtra("INSERT_IMAGE", true);
                    intent.putExtra("task", task);
                    intent.putExtra("index", i);
                    intent.putExtra("launchWX", r.getData().getBooleanExtra("launchWX", false));
                    intent.putExtra("INSERT_IMAGE", true);
                    ShareHelperAdapter.this.downloadLauncher.launch(intent);
                }
            }
        });
        this.videoLauncher = host.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), r -> {
            if (r.getResultCode() == 1 && r.getData() != null) {
                ArrayList<String> task = r.getData().getStringArrayListExtra("task");
                int index = r.getData().getIntExtra("index", -1);
                // Uses the same end test as the image chain, so a one-entry video list ends after
                // its first result.
                if (index < 0 || index >= task.size() - 1) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(ShareHelperAdapter.this.mContext, "下载完毕", Toast.LENGTH_SHORT).show();
                    if (r.getData().getBooleanExtra("launchWX", false)) {
                        ShareHelperAdapter.this.launchWeChat();
                    }
                } else {
                    int i = index + 1;
                    Intent intent = new Intent(ShareHelperAdapter.this.mContext, DownLoadActivity.class);
                    intent.putExtra("url", task.get(i));
                    intent.putExtra("mime", "video/*");
                    intent.putExtra("show_loading", false);
                    intent.putExtra("INSERT_IMAGE", true);
                    intent.putExtra("task", task);
                    intent.putExtra("index", i);
                    intent.putExtra("launchWX", r.getData().getBooleanExtra("launchWX", false));
                    intent.putExtra("INSERT_IMAGE", true);
                    ShareHelperAdapter.this.videoLauncher.launch(intent);
                }
            }
        });
        // A method reference is used here, while the two download callbacks are inline lambdas.
        this.shareLauncher = host.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onShareResult);
    }

    /**
     * Acts only on RESULT_OK (-1) with data. The target extra names the channel the user picked in
     * ShareActivity.
     */
    private void onShareResult(ActivityResult r) {
        if (r.getResultCode() == -1 && r.getData() != null) {
            String target = r.getData().getStringExtra("target");
            // The temporary "ShareHelperDownloadImage" channel, registered in
            // shareDownloadedImage, is removed on every OK result, whichever channel was chosen,
            // so it does not carry over to later shares.
            ShareActivity.removeChannel("ShareHelperDownloadImage");
            if (TextUtils.equals(target, "ShareHelperDownloadImage")) {
                Share.Image now = r.getData().getParcelableExtra("share_data");
                // A one-entry list makes the download callback's end test succeed on the first
                // result: index 0 >= 1 - 1. That callback then dismisses the dialog and may open
                // the external app.
                ArrayList<String> task = new ArrayList<>();
                task.add(now.image);
                // The dialog is stored in the field, not a local, because the downloadLauncher
                // callback is what dismisses it.
                this.progressDialog = new LoadingDialog((Activity) this.mContext);
                this.progressDialog.show("下载中...");
                Intent intent = new Intent(this.mContext, DownLoadActivity.class);
                intent.putExtra("url", task.get(0));
                intent.putExtra("mime", "image/*");
                intent.putExtra("show_loading", false);
                intent.putExtra("INSERT_IMAGE", true);
                intent.putExtra("task", task);
                intent.putExtra("index", 0);
                intent.putExtra("launchWX", r.getData().getBooleanExtra("launchWX", false));
                intent.putExtra("INSERT_IMAGE", true);
                this.downloadLauncher.launch(intent);
                return;
            }
            // For any other target, the share is counted on the server. The post and its adapter
            // position travel as the "task" and "index" extras set when ShareActivity was
            // launched, and the index defaults to 0.
            final ShareHelper now2 = r.getData().getParcelableExtra("task");
            final int adapterPosition = r.getData().getIntExtra("index", 0);
            recordShare(now2, adapterPosition);
        }
    }

    // ── BaseQuickAdapter hooks ─────────────────────────────────────────────

    @Override
    public void convert(final BaseViewHolder holder, Object obj) {
        final ShareHelper now = (ShareHelper) obj;
        holder.setText(ViewIds.roleName, now.roleName);
        ImageLoader.load(this.mContext, now.headImage, (ImageView) holder.getView(ViewIds.headImage), DrawableRes.avatarPlaceholder);
        holder.setText(ViewIds.time, TextUtils.isEmpty(now.getTime()) ? "" : now.getTime());
        // The time view's checked state follows the isV2 preference.
        holder.setChecked(ViewIds.time, PreferenceStore2.getInstance().getBoolean("isV2", false));
        ViewGroup labelBar = (ViewGroup) holder.getView(ViewIds.tags);

        // The tag bar is expected to hold at least three TextViews. With 2 tags, the first two
        // show and the third is GONE. With 5 tags, only the first three show.
        final TextView[] labelViews = new TextView[]{
                (TextView) labelBar.getChildAt(0),
                (TextView) labelBar.getChildAt(1),
                (TextView) labelBar.getChildAt(2)
        };
        if (now.getTags().size() > 0) {
            for (int i = 0; i < labelViews.length; i++) {
                if (i < now.getTags().size()) {
                    labelViews[i].setText((CharSequence) now.getTags().get(i));
                    labelViews[i].setVisibility(View.VISIBLE);
                } else {
                    labelViews[i].setVisibility(View.GONE);
                }
            }
            labelBar.setVisibility(View.VISIBLE);
        } else {
            labelBar.setVisibility(View.GONE);
        }
        final TextView tv = (TextView) holder.getView(ViewIds.content);
        tv.setText(now.content);
        // Setting three max lines on every bind collapses a text that a recycled holder had left
        // expanded.
        tv.setMaxLines(3);
        // post defers the check until the TextView has been laid out, so getLayout and the
        // ellipsis counts reflect the new text.
        tv.post(() -> updateExpandState(tv, holder));
        // The listener captures this holder's TextView, so toggling changes only this row.
        holder.getView(ViewIds.expand).setOnClickListener(v -> toggleExpand(tv, holder, v));
        if (!TextUtils.isEmpty(now.sign)) {
            holder.getView(ViewIds.signLayout).setVisibility(View.VISIBLE);
            holder.setText(ViewIds.sign, now.sign);
        } else {
            holder.getView(ViewIds.signLayout).setVisibility(View.GONE);
        }
        holder.setText(ViewIds.shareTimes, String.format("%s次分享", now.shareTimes));
        // Only the value 1 counts as collected; every other value shows the uncollected icon.
        if (now.isCollent == 1) {
            holder.setImageResource(ViewIds.collect, DrawableRes.collected);
        } else {
            holder.setImageResource(ViewIds.collect, DrawableRes.uncollected);
        }
        holder.getView(ViewIds.collect).setOnClickListener(v -> onCollectClick(now, v));
        ViewGroup imagesBar = (ViewGroup) holder.getView(ViewIds.imagesLayout);
        ViewGroup articleBar = (ViewGroup) holder.getView(ViewIds.articleLayout);
        ViewGroup videoBar = (ViewGroup) holder.getView(ViewIds.videoLayout);
        // momentsType chooses which of the three content bars is visible: 8 article, 7 video, 6
        // images, anything else none.
        int i = now.momentsType;
        if (i != 8) {
            if (i == 7) {
                imagesBar.setVisibility(View.GONE);
                articleBar.setVisibility(View.GONE);
                videoBar.setVisibility(View.VISIBLE);
                String videoUrl = null;
                // The video URL is the first entry of the images list. When the list is empty it
                // stays null, and onVideoClick then returns without action.
                ArrayList<String> images = now.getImages();
                if (images != null && images.size() > 0) {
                    videoUrl = (String) images.get(0);
                }
                final String videoUrl2 = videoUrl;
                videoBar.setOnClickListener(v -> onVideoClick(videoUrl2, holder, v));
                // The appended query string asks the image server for a JPEG snapshot of the
                // video, which serves as the thumbnail.
                ImageLoader.load(this.mContext, videoUrl + "?x-oss-process=video/snapshot,t_1000,f_jpg,w_0,h_0,m_fast,ar_auto", (ImageView) holder.getView(ViewIds.videoThumbnail));
            } else if (i == 6) {
                articleBar.setVisibility(View.GONE);
                videoBar.setVisibility(View.GONE);
                // imagesBar holds one prebuilt grid per image count, and child count-1 is the only
                // one made visible. With 4 images, child 3 shows. With 12 images, the count is
                // capped at 9 and child 8 shows.
                if (now.getImages().size() > 0) {
                    imagesBar.setVisibility(View.VISIBLE);
                    int i2 = Math.min(now.getImages().size(), 9) - 1;
                    for (int i3 = 0; i3 < imagesBar.getChildCount(); i3++) {
                        if (i3 != i2) {
                            imagesBar.getChildAt(i3).setVisibility(View.GONE);
                        } else {
                            imagesBar.getChildAt(i3).setVisibility(View.VISIBLE);
                        }
                    }
                    ViewGroup l = (ViewGroup) imagesBar.getChildAt(i2);
                    int max = Math.min(now.getImages().size(), 9);
                    // Each of the first max image views gets its URL and a click handler that
                    // opens the gallery at that view's index. The final copies exist only for
                    // lambda capture.
                    for (int i4 = 0; i4 < max; i4++) {
                        ImageView view = (ImageView) l.getChildAt(i4);
                        final String image = (String) now.getImages().get(i4);
                        ImageLoader.load(this.mContext, image, view, DrawableRes.imagePlaceholder);
                        final int finalMax = max;
                        final ViewGroup finalL = l;
                        final int finalI = i4;
                        view.setOnClickListener(v -> openGallery(finalMax, finalL, now, finalI, v));
                    }
                } else {
                    imagesBar.setVisibility(View.GONE);
                }
            } else {
                imagesBar.setVisibility(View.GONE);
                videoBar.setVisibility(View.GONE);
                articleBar.setVisibility(View.GONE);
            }
        } else {
            imagesBar.setVisibility(View.GONE);
            videoBar.setVisibility(View.GONE);
            articleBar.setVisibility(View.VISIBLE);
            ImageLoader.load(this.mContext, now.article.coverImg, (ImageView) holder.getView(ViewIds.articleCover));
            holder.setText(ViewIds.articleTitle, now.article.title);
            String time = now.article.publishTime;
            // The publish time is parsed with a fixed pattern. Dates that fall on the current day
            // are shown as month-day; all others include the year.
            long ms = DateUtils.parseMillis(time, "yyyy-MM-dd HH:mm:ss");
            String timeStr = android.text.format.DateUtils.isToday(ms) ? DateUtils.format(ms, "MM-dd") : DateUtils.format(ms, "yyyy-MM-dd");
            holder.setText(ViewIds.articleInfo, now.article.readTimes + " 阅读  " + timeStr);
            articleBar.setOnClickListener(v -> onArticleClick(now, v));
        }
        // The share button appears only when isShare is set. The click looks up the holder's
        // absolute adapter position at click time, so it stays correct after items are inserted or
        // removed above it.
        final View shareBtn = holder.getView(ViewIds.share);
        if (now.isShare) {
            shareBtn.setVisibility(View.VISIBLE);
            shareBtn.setOnClickListener(v -> onShareClick(obj, holder, v));
        } else {
            shareBtn.setVisibility(View.GONE);
        }
    }

    // ── Click Handlers ─────────────────────────────────────────────────────

    private void onCollectClick(ShareHelper now, View v) {
        // The clicked view is the collect icon itself, so toggleCollect can swap its image after
        // the server replies.
        toggleCollect((ImageView) v, now);
    }

    private void onShareClick(Object obj, BaseViewHolder holder, View v) {
        onMomentsShare((ShareHelper) obj, holder.getAbsoluteAdapterPosition());
    }

    /**
     * With isV2 the Router opens the post URL directly. Otherwise the URL is fetched as JSON and
     * shown as a locally built HTML page by openArticleHtml.
     */
    private void onArticleClick(ShareHelper now, View v) {
        if (PreferenceStore2.getInstance().getBoolean("isV2", false)) {
            Router.getInstance().open(v.getContext(), now.url);
        } else {
            openArticleHtml(now.url);
        }
    }

    /**
     * Reads the thumbnail that is currently displayed, compresses it to JPEG at quality 65 and
     * Base64-encodes it for the player together with the view. If the drawable is not a
     * BitmapDrawable, for example before it has loaded, the cast throws. The exception is printed
     * and nothing opens.
     */
    private void onVideoClick(String videoUrl, BaseViewHolder holder, View v) {
        if (videoUrl == null) return;
        try {
            ImageView ivThumbnail = (ImageView) holder.getView(ViewIds.videoThumbnail);
            Bitmap bitmap = ((BitmapDrawable) ivThumbnail.getDrawable()).getBitmap();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 65, baos);
            String imgBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            baos.close();
            VideoPlayerActivity.start((Activity) this.mContext, videoUrl, imgBase64, ivThumbnail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the grid's children and keeps each visible ImageView together with the image URL at
     * the same index. It then opens the gallery at the clicked position.
     */
    private void openGallery(int count, ViewGroup grid, ShareHelper now, int position, View v) {
        ImageView[] imageViews = new ImageView[count];
        String[] images = new String[count];

        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).getVisibility() == View.VISIBLE) {
                imageViews[i] = (ImageView) grid.getChildAt(i);
                images[i] = (String) now.getImages().get(i);
            }
        }
        ShowGalleryActivity.launchMultiple((Activity) this.mContext, imageViews, position, images);
    }

    // ── Share Actions ──────────────────────────────────────────────────────

    public void onMomentsShare(final ShareHelper helper, final int position) {
        // Handles only types 6, 7 and 8; any other momentsType does nothing. The position argument
        // is passed on so the share count can later be updated for this row.
        switch (helper.momentsType) {
            case 6: {
                final ArrayList<String> images = helper.getImages();
                // A single image goes through the preview render-and-upload path. More than one
                // image leads to a confirm dialog, then clipboard copy, share recording and a
                // download of every image.
                if (images.size() == 1) {
                    generatePreviewAndShare(helper, position, images);
                } else {
                    final CommonDialog.Builder dialog = new CommonDialog.Builder(this.mContext);
                    dialog.setTitle("文字、图片复制保存成功").setMessage("打开微信朋友圈，可直接粘贴文字，并从手机相册选取图片");
                    // The cast selects the DialogInterface listener overload for the lambda.
                    dialog.setNegativeButton(this.mContext.getString(StringResources.cancel), (DialogInterface.OnClickListener) (dialog1, which) -> dialog1.dismiss());
                    dialog.setPositiveButton(this.mContext.getString(StringResources.confirm), (dialog1, which) -> {
                        dialog1.dismiss();
                        // The share is recorded when the user confirms, before any download has
                        // run, so the count rises even if a later download fails.
                        this.recordShare(helper, position);
                        final ClipboardManager cmb = (ClipboardManager) this.mContext.getSystemService("clipboard");
                        final ClipData mClipData = ClipData.newPlainText("Label", helper.content);
                        cmb.setPrimaryClip(mClipData);
                        (this.progressDialog = new LoadingDialog((Activity) this.mContext)).show("下载中...");
                        final Intent intent2 = new Intent(this.mContext, DownLoadActivity.class);
                        intent2.putExtra("url", (String) images.get(0));
                        intent2.putExtra("mime", "image/*");
                        intent2.putExtra("show_loading", false);
                        intent2.putExtra("INSERT_IMAGE", true);
                        // The full list is sent with index 0, and the launcher callback walks the
                        // rest. launchWX true makes the last step open the external app.
                        intent2.putExtra("task", images);
                        intent2.putExtra("index", 0);
                        intent2.putExtra("launchWX", true);
                        intent2.putExtra("INSERT_IMAGE", true);
                        this.downloadLauncher.launch(intent2);
                    });
                    dialog.create().show();
                    break;
                }
                break;
            }
            case 7: {
                final CommonDialog.Builder dialog = new CommonDialog.Builder(this.mContext);
                dialog.setTitle("文字、视频复制保存成功").setMessage("打开微信朋友圈，可直接粘贴文字，并从手机相册选取视频");
                dialog.setNegativeButton(this.mContext.getString(StringResources.cancel), (DialogInterface.OnClickListener) (dialog12, which) -> dialog12.dismiss());
                dialog.setPositiveButton(this.mContext.getString(StringResources.confirm), (dialog1, which) -> {
                    dialog1.dismiss();
                    this.recordShare(helper, position);
                    final ClipboardManager cmb2 = (ClipboardManager) this.mContext.getSystemService("clipboard");
                    final ClipData mClipData2 = ClipData.newPlainText("Label", helper.content);
                    cmb2.setPrimaryClip(mClipData2);
                    (this.progressDialog = new LoadingDialog((Activity) this.mContext)).show("下载中...");
                    final ArrayList<String> task = helper.getImages();
                    final Intent intent3 = new Intent(this.mContext, DownLoadActivity.class);
                    intent3.putExtra("url", task.get(0));
                    intent3.putExtra("mime", "video/*");
                    intent3.putExtra("show_loading", false);
                    intent3.putExtra("INSERT_IMAGE", true);
                    intent3.putExtra("task", task);
                    intent3.putExtra("index", 0);
                    intent3.putExtra("launchWX", true);
                    intent3.putExtra("INSERT_IMAGE", true);
                    this.videoLauncher.launch(intent3);
                });
                dialog.create().show();
                break;
            }
            // Article share with no download. Unlike types 6 and 7, the share is not recorded
            // here. It is recorded in onShareResult when ShareActivity returns RESULT_OK for the
            // wx or pyq target, using the "task" and "index" extras set below.
            case 8: {
                final CommonDialog.Builder dialog = new CommonDialog.Builder(this.mContext);
                dialog.setTitle("文字复制保存成功").setMessage("打开微信朋友圈，可直接粘贴文字");
                dialog.setNegativeButton(this.mContext.getString(StringResources.cancel), (DialogInterface.OnClickListener) (dialog1, which) -> dialog1.dismiss());
                dialog.setPositiveButton(this.mContext.getString(StringResources.confirm), (dialog1, which) -> {
                    dialog1.dismiss();
                    final ClipboardManager cmb = (ClipboardManager) this.mContext.getSystemService("clipboard");
                    final ClipData mClipData = ClipData.newPlainText("Label", helper.content);
                    cmb.setPrimaryClip(mClipData);
                    final Intent intent = new Intent(this.mContext, ShareActivity.class);
                    intent.putExtra("target", new String[]{"wx", "pyq"});
                    final ShareHelper share = helper;
                    String url;
                    // With isV2 the post URL is shared as is. Otherwise it is URL-encoded and
                    // wrapped as a parameter of an H5 article-detail page.
                    if (PreferenceStore2.getInstance().getBoolean("isV2", false)) {
                        url = helper.url;
                    } else {
                        url = "https://h5.app.example/friends/articleDetail?url=" + URLEncoder.encode(helper.url);
                    }
                    final Share.Webpage data = new Share.Webpage(share.article.title, share.content, url, share.article.coverImg);
                    intent.putExtra("share_data", data);
                    intent.putExtra("index", position);
                    intent.putExtra("task", helper);
                    intent.putExtra("launchWX", true);
                    intent.putExtra("apiPermissionCode", "APP_FRIENDCIRCLE_SHARE");
                    // Zero resource ids mean no enter or exit animation is played for
                    // ShareActivity.
                    final ActivityOptionsCompat option = ActivityOptionsCompat.makeCustomAnimation(this.mContext, 0, 0);
                    this.shareLauncher.launch(intent, option);
                });
                dialog.create().show();
                break;
            }
        }
    }

    // ── API Calls ──────────────────────────────────────────────────────────

    public final void toggleCollect(final ImageView imageView, final ShareHelper helper) {
        // operateType is "5" when the post is currently collected and "1" otherwise, so the same
        // endpoint both adds and removes. isV2 selects the endpoint, and the permission code is
        // attached to the URL after an "@@" marker.
        final Map<String, Object> params = new HashMap<>();
        params.put("columnId", helper.id);
        params.put("id", helper.id);
        params.put("operateType", (helper.isCollent == 1) ? "5" : "1");
        final LoadingDialog loading = new LoadingDialog((Activity) this.mContext);
        loading.show(this.mContext.getResources().getString(StringResources.loading));
        final HttpManager httpClient = HttpManager.getInstance();
        String url;
        if (PreferenceStore2.getInstance().getBoolean("isV2", false)) {
            url = ApiEndpoints.assistantsTypeCollectV2Url;
        } else {
            url = ApiEndpoints.assistantsTypeCollectUrl;
        }
        httpClient.post(url + "@@apiPermissionCode:APP_FRIENDCIRCLE_COLLECT", params, new RequestCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                loading.dismiss();
                // The local flag and icon flip only after the server answers, so they show the
                // confirmed state rather than an optimistic one.
                if (helper.isCollent == 1) {
                    helper.isCollent = 0;
                    imageView.setImageResource(DrawableRes.uncollected);
                } else {
                    helper.isCollent = 1;
                    imageView.setImageResource(DrawableRes.collected);
                }
            }

            @Override
            public void onError(int code, int nextAction, String msg, String extra) {
                super.onError(code, nextAction, msg, extra);
                loading.dismiss();
                // An error with nextAction 1 is handled like success and flips the state. Any
                // other error only shows the server message and leaves the state unchanged.
                if (nextAction == 1) {
                    if (helper.isCollent == 1) {
                        helper.isCollent = 0;
                        imageView.setImageResource(DrawableRes.uncollected);
                    } else {
                        helper.isCollent = 1;
                        imageView.setImageResource(DrawableRes.collected);
                    }
                } else {
                    Toast.makeText(ShareHelperAdapter.this.mContext, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts the post id to the share endpoint chosen by isV2. On success it bumps shareTimes of
     * the item at position and redraws that row. If the host Activity implements
     * OnRefreshListener, it then triggers a full refresh.
     */
    public final void recordShare(final ShareHelper helper, final int position) {
        final Map<String, Object> params = new HashMap<>();
        params.put("id", helper.id);
        final LoadingDialog loading = new LoadingDialog((Activity) this.mContext);
        loading.show(this.mContext.getResources().getString(StringResources.loading));
        HttpManager.getInstance().post(PreferenceStore2.getInstance().getBoolean("isV2", false) ? ApiEndpoints.assistantsShareV2Url : ApiEndpoints.assistantsShareUrl, params, new RequestCallback<Object>((LifecycleOwner) this.mContext) {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                loading.dismiss();
                try {
                    // position must still index this post. A position outside the list throws
                    // here, the exception is printed, and notifyItemChanged below still runs.
                    ShareHelper shareHelper = (ShareHelper) ShareHelperAdapter.this.getData().get(position);
                    shareHelper.shareTimes++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ShareHelperAdapter.this.notifyItemChanged(position);
                if (ShareHelperAdapter.this.mContext instanceof SwipeRefreshLayout.OnRefreshListener) {
                    ((SwipeRefreshLayout.OnRefreshListener) ShareHelperAdapter.this.mContext).onRefresh();
                }
            }

            @Override
            public void onError(int code, int nextAction, String msg, String extra) {
                super.onError(code, nextAction, msg, extra);
                loading.dismiss();
            }
        });
    }

    /**
     * The response body is expected to be JSON with title and content fields. It is wrapped in an
     * HTML page whose viewport and CSS make images and videos fill the width, then written to a
     * fixed cache file that each call overwrites and opened in WebActivity by file URI.
     */
    public final void openArticleHtml(final String url) {
        final LoadingDialog loading = new LoadingDialog((Activity) this.mContext);
        loading.show(this.mContext.getResources().getString(StringResources.loading));
        HttpManager.getInstance().get(url, null, new RequestCallback<String>((LifecycleOwner) this.mContext) {
            @Override
            public void onSuccess(String body) {
                super.onSuccess(body);
                loading.dismiss();
                Writer fileWriter = null;
                BufferedWriter bufferedWriter = null;
                try {
                    // A body that is not valid JSON, or a write failure, lands in the catch below:
                    // the trace is printed and no page opens.
                    JSONObject jo = new JSONObject(body);
                    File cacheFile = new File(ShareHelperAdapter.this.mContext.getCacheDir(), "share_helper_article.html");
                    fileWriter = new FileWriter(cacheFile);
                    bufferedWriter = new BufferedWriter(fileWriter);
                    StringBuilder html = new StringBuilder();
                    html.append("<html><head>");
                    html.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no,viewport-fit=cover\">");
                    html.append("<style type=\"text/css\">" +
                            "img{width:100%;}" +
                            "video{width:100%;}" +
                            "</style>");
                    html.append("<title>").append(jo.optString("title")).append("</title>");
                    html.append("</head>");
                    html.append("<body>").append(jo.optString("content")).append("</body>");
                    html.append("</html>");
                    bufferedWriter.write(html.toString());
                    Intent intent = new Intent(ShareHelperAdapter.this.mContext, WebActivity.class);
                    intent.putExtra("url", Uri.fromFile(cacheFile).toString());
                    ShareHelperAdapter.this.mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Each writer is closed in its own try, so a failure closing one does not
                    // prevent closing the other.
                    if (bufferedWriter != null) {
                        try {
                            bufferedWriter.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (fileWriter != null) {
                        try {
                            fileWriter.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(int code, int nextAction, String msg, String extra) {
                super.onError(code, nextAction, msg, extra);
                loading.dismiss();
                // Failures show the server message in a dialog rather than a toast.
                new CommonDialog.Builder(ShareHelperAdapter.this.mContext).setMessage(msg).setTitle("温馨提示").setPositiveButton(ShareHelperAdapter.this.mContext.getString(StringResources.confirm), (dialog, which) -> dialog.dismiss()).create().show();
            }
        });
    }

    // ── Utilities ──────────────────────────────────────────────────────────

    public final void launchWeChat() {
        // Starts a fixed external launcher activity by explicit component in a new task. The
        // package must be installed, because startActivity throws ActivityNotFoundException
        // otherwise.
        Intent intent = new Intent();
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setComponent(cn);
        this.mContext.startActivity(intent);
    }

    /**
     * Fetches the user's card settings, copies the post text, and binds an offscreen preview view
     * to those settings, the first image and the screen width. The loading dialog stays up until
     * the upload succeeds or fails, or until the settings request fails.
     */
    public final void generatePreviewAndShare(final ShareHelper helper, final int position, final ArrayList<String> images) {
        final LoadingDialog loading = new LoadingDialog((Activity) this.mContext);
        loading.show(this.mContext.getResources().getString(StringResources.loading));
        HttpManager.getInstance().get(ApiEndpoints.userCarteDetailUrl, null, new RequestCallback<ShareHelperSettings>((LifecycleOwner) this.mContext) {
            @Override
            public void onSuccess(ShareHelperSettings bean) {
                super.onSuccess(bean);
                ClipboardManager cmb1 = (ClipboardManager) ShareHelperAdapter.this.mContext.getSystemService("clipboard");
                final ClipData mClipData = ClipData.newPlainText("Label", helper.content);
                cmb1.setPrimaryClip(mClipData);
                ShareHelperPbcPreview preview = new ShareHelperPbcPreview(ShareHelperAdapter.this.mContext);
                final ShareHelperPbcPreview shareHelperPbcPreview = preview;
                // Rendering waits for the preview's load-complete callback so that the image is
                // drawn into the bitmap.
                preview.setOnLoadCompleteListener(() -> renderPreview(shareHelperPbcPreview, loading, helper, position));
                preview.bind(bean, (String) images.get(0), ShareHelperAdapter.this.mContext.getResources().getDisplayMetrics().widthPixels);
            }

            // Renders the preview off-screen to a JPEG in the cache dir, uploads it, then offers sharing
            private void renderPreview(final ShareHelperPbcPreview preview, final LoadingDialog loading, final ShareHelper helper, final int position) {
                // Measures the preview at the exact screen width with an unspecified height, so
                // the view takes its natural height. It then lays it out at that size and draws it
                // into a bitmap of the same dimensions.
                DisplayMetrics displaymetrics = ShareHelperAdapter.this.mContext.getResources().getDisplayMetrics();
                int w = displaymetrics.widthPixels;
                int h = displaymetrics.heightPixels;
                preview.layout(0, 0, w, h);
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.UNSPECIFIED);
                preview.measure(widthMeasureSpec, heightMeasureSpec);
                preview.layout(0, 0, preview.getMeasuredWidth(), preview.getMeasuredHeight());
                int width = preview.getWidth();
                int height = preview.getHeight();
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // The bitmap is filled white first because ARGB_8888 starts transparent and JPEG
                // has no alpha channel.
                canvas.drawColor(Color.WHITE);
                preview.layout(0, 0, width, height);
                preview.draw(canvas);
                // A millisecond timestamp in the name keeps each render in its own cache file.
                File file = new File(ShareHelperAdapter.this.mContext.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                        fos.flush();
                    }
                } catch (Exception e) {
                    // On a write failure the file is deleted, and uploadFile then returns without
                    // sending because the file no longer exists.
                    file.delete();
                    e.printStackTrace();
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                uploadFile(file, new BaseResponseCallback<UploadFile>() {
                    // Registers a temporary "download image" channel, which onShareResult removes.
                    // It offers wx, pyq and that channel, with the uploaded image URL plus the
                    // post text as share data. index and helper ride along so onShareResult can
                    // download the image or record the share.
                    private void shareDownloadedImage(UploadFile file, ShareHelper helper, int index, DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ShareActivity.ChannelInfo info = new ShareActivity.ChannelInfo("下载图片", DrawableRes.downloadImage);
                        ShareActivity.putChannel("ShareHelperDownloadImage", info);
                        Intent intent2 = new Intent(ShareHelperAdapter.this.mContext, ShareActivity.class);
                        intent2.putExtra("target", new String[]{"wx", "pyq", "ShareHelperDownloadImage"});
                        Share.Image data = new Share.Image(file.getUrl(), helper.content);
                        intent2.putExtra("share_data", data);
                        intent2.putExtra("index", index);
                        intent2.putExtra("task", helper);
                        ActivityOptionsCompat option = ActivityOptionsCompat.makeCustomAnimation(ShareHelperAdapter.this.mContext, 0, 0);
                        ShareHelperAdapter.this.shareLauncher.launch(intent2, option);
                    }

                    @Override
                    public void onSuccess(UploadFile data) {
                        super.onSuccess(data);
                        loading.dismiss();
                        final CommonDialog.Builder dialog = new CommonDialog.Builder(ShareHelperAdapter.this.mContext);
                        dialog.setTitle("文字复制保存成功").setMessage("打开微信朋友圈，可直接粘贴文字");
                        dialog.setNegativeButton(ShareHelperAdapter.this.mContext.getString(StringResources.cancel), (DialogInterface.OnClickListener) (dialog1, which) -> dialog1.dismiss());
                        final UploadFile uploadFile = data;
                        dialog.setPositiveButton(ShareHelperAdapter.this.mContext.getString(StringResources.confirm), (dialog1, which) -> {
                            shareDownloadedImage(uploadFile, helper, position, dialog1, which);
                        });
                        dialog.create().show();
                    }

                    @Override
                    public void onError(int code, int nextAction, String msg, UploadFile extra) {
                        super.onError(code, nextAction, msg, extra);
                        loading.dismiss();
                        Toast.makeText(ShareHelperAdapter.this.mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(int code, int nextAction, String msg, String extra) {
                super.onError(code, nextAction, msg, extra);
                loading.dismiss();
            }
        });
    }

    /**
     * Does nothing when the file is missing. Otherwise it sends the file as the single multipart
     * field "pictures0", with no other parameters.
     */
    public final void uploadFile(File file, BaseResponseCallback<UploadFile> callback) {
        if (!file.exists()) return;
        final Map<String, File> filiMap = new HashMap<>();
        filiMap.put("pictures0", file);
        HttpManager.getInstance().upload(ApiEndpoints.resourceUploadUrl, null, null, filiMap, callback);
    }

    /**
     * Shows the "全文" toggle only when the text reaches three lines and the third line (index 2) is
     * ellipsized, which means it was cut at the limit. getEllipsisCount is non-zero only when the
     * TextView has an ellipsize mode.
     */
    private static void updateExpandState(TextView tv, BaseViewHolder holder) {
        Layout layout = tv.getLayout();
        if (layout.getLineCount() >= 3 && layout.getEllipsisCount(2) > 0) {
            holder.setText(ViewIds.expand, "全文");
            holder.getView(ViewIds.expand).setVisibility(View.VISIBLE);
        } else {
            holder.getView(ViewIds.expand).setVisibility(View.GONE);
        }
    }

    /**
     * A max of three lines serves as the collapsed marker: from three it expands to unlimited
     * lines with the label "收起", and from any other value it collapses back to three.
     */
    private static void toggleExpand(TextView tv, BaseViewHolder holder, View v) {
        if (tv.getMaxLines() == 3) {
            holder.setText(ViewIds.expand, "收起");
            tv.setMaxLines(Integer.MAX_VALUE);
        } else {
            holder.setText(ViewIds.expand, "全文");
            tv.setMaxLines(3);
        }
    }

}
