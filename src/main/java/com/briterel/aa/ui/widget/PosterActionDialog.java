/*
 * Shows a full-screen dialog that previews one of three poster images from a PosterEntity and lets
 * the user save it or share it to a chat session or timeline. The constructor stores its inputs,
 * prepares image options and an optional permission code, and then calls initDialog. initDialog
 * creates the window and calls initViews, which wires the tabs and buttons and picks the first
 * image. Each tab switch goes through loadImage, which records imageUrl, and save and share read
 * that field, so they act on whichever address was loaded last. Addresses containing "http" are
 * shared directly, local paths are uploaded first, and each share reports the permission code when
 * one is set.
 */
package com.briterel.aa.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.briterel.aa.entry.PosterEntity;
import com.briterel.aa.entry.Share;
import com.briterel.aa.http.RequestCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.DensityUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.HttpManager;
import unnamed.ImageLoader;
import unnamed.ItemBinding;
import unnamed.PictureTheme;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.ToastUtils;
import com.bumptech.glide.request.transition.Transition;
import unnamed.WeChatShare;

public class PosterActionDialog {

    public PosterEntity poster;

    public Context context;

    /**
     * A value of 1 shows the save button (actionText) and hides group; any other value does the
     * reverse.
     */
    public int mode;

    public ItemBinding binding;

    /**
     * Stays null until loadImage first runs, and is set before the image actually arrives.
     */
    public String imageUrl;

    public Dialog dialog;

    /**
     * Set to 78dp in initViews and subtracted from the divider's top to cap the preview height.
     */
    public int topOffset;

    public RequestOptions glideOptions;

    /**
     * Set only when the constructor receives permission "1"; otherwise it stays null and
     * reportPermission does nothing.
     */
    public String permissionCode;

    public String codeSuffix;

    public PosterActionDialog(Context context, PosterEntity poster, int mode,String permission, String suffix) {
        this.context = context;
        this.mode = mode;
        this.poster = poster;
        // Requests RESOURCE disk caching and 8dp rounded corners; loadImage applies these options
        // to every request.
        this.glideOptions=new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new RoundedCorners(DensityUtils.dp2px(8.0F)));
        if (permission.equals("1")) {
            permissionCode="APP_PROMOTEBUSINESS_POSTER";
        }
        this.codeSuffix=suffix;
        // Must run last, because initViews reads mode and poster.
        initDialog();
    }

    private void onCloseClick(View view) {
        dialog.dismiss();
    }

    private void onSelectTabClick(View view) {
        selectTab(view);
    }

    private void saveImage(View view) {
        // Remote and local addresses both go through ImageLoader.save. The success toast is posted
        // onto actionText so that it runs on the UI thread.
        if (imageUrl.contains("http")) {
            ImageLoader.save(context, imageUrl, new ImageLoader.SaveCallback() {
                @Override
                public void onSuccess(String result) {
                    binding.actionText.post(this::showSaveSuccess);
                }

                private void showSaveSuccess() {
                    ToastUtils.show(context,"保存成功",false, -1,0xBB000000);
                }
            });
        } else {
            ImageLoader.save(context, imageUrl, new ImageLoader.SaveCallback() {
                @Override
                public void onSuccess(String result) {
                    binding.actionText.post(this::showSaveSuccess);
                }

                private void showSaveSuccess() {
                    ToastUtils.show(context,"保存成功",false, -1,0xBB000000);
                }
            });
        }
    }

    private void shareToSession(View view) {
        // The address decides the route, not the tab. A path without "http" is uploaded first, and
        // "1" later selects the session target in shareToWeChat.
        if (imageUrl.contains("http")) {
            shareToWeChat("1", imageUrl);
        } else {
            shareLocalFile(imageUrl,"1");
        }
    }

    private void shareToTimeline(View view) {
        // "2" is simply not "1", so shareToWeChat sends it to the timeline.
        if (imageUrl.contains("http")) {
            shareToWeChat("2", imageUrl);
        } else {
            shareLocalFile(imageUrl,"2");
        }
    }

    public final void reportPermission(){
        // Nothing is reported unless the constructor received permission "1".
        if (TextUtils.isEmpty(permissionCode)) {
            return;
        }
        // The URL is healthTestUrl followed by the "@@apiPermissionCode:" marker, the code, a dash
        // and the suffix. For suffix "x" it ends in "APP_PROMOTEBUSINESS_POSTER-x". The callback
        // only defers to its base class.
        String url = ApiEndpoints.healthTestUrl + "@@apiPermissionCode:"
                + permissionCode+"-"+codeSuffix;
        HttpManager.getInstance().request(url, null, new RequestCallback<Object>() {
            @Override
            public void onSuccess(Object userinfo) {
                super.onSuccess(userinfo);
            }
        });

    }

    public final void initDialog() {
        // Inflated before the dialog exists, so setContentView can use its root view.
        binding = ItemBinding.inflate(LayoutInflater.from(context));
        // 创建全屏Dialog
        dialog = new Dialog(context, PictureTheme.theme_full_screen_activity);

        // FLAG_FULLSCREEN hides the status bar while the dialog is shown.
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // 设置布局
        dialog.setContentView(binding.getRoot());

        // 设置 Dialog 窗口属性
        Window window = dialog.getWindow();
        // Width and height are written back into the window attributes as MATCH_PARENT, so the
        // bottom gravity has no room to shift the window.
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.BOTTOM); // 贴底显示
        params.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度铺满
        params.height = ViewGroup.LayoutParams.MATCH_PARENT; // 高度铺满
        dialog.getWindow().setAttributes(params);

        // Touches outside do not cancel the dialog; the close icon (onCloseClick) dismisses it.
        dialog.setCanceledOnTouchOutside(false);


// 设置进出动画
        window.setWindowAnimations(com.luck.picture.lib.R.style.PictureThemeDialogWindowStyle); // 动画


        // Runs last because it uses both binding and the finished dialog.
        initViews();
    }

    public final void initViews() {

        if (this.mode==1) {
            binding.group.setVisibility(View.GONE);
            binding.actionText.setVisibility(View.VISIBLE);
        }else{
            binding.group.setVisibility(View.VISIBLE);
            binding.actionText.setVisibility(View.GONE);
        }

        // Set before the first image is chosen below, since the load callback reads it.
        topOffset=DensityUtils.dp2px(78.0F);

        binding.icon.setOnClickListener(this::onCloseClick);
        // Marked selected up front because the first branch below loads the product card directly,
        // without selectTab updating the tab states.
        binding.value2.setSelected(true);

        binding.value1.setOnClickListener(this::selectTab);
        binding.value2.setOnClickListener(this::selectTab);
        binding.subText.setOnClickListener(this::onSelectTabClick);


        // A card value counts as a ready image only if it contains "storage" or "cache". The
        // choice falls back from product card, to user card, to poster URL.
        if (poster.getProductCard().contains("storage") || poster.getProductCard().contains("cache")) {
            loadImage(poster.getProductCard());
        } else if (poster.getUserCard().contains("storage") || poster.getUserCard().contains("cache")) {
            // When the user card is ready it is loaded through the value1 tab; otherwise the
            // subText tab loads poster.getUrl().
            selectTab(binding.value1);
        }else {
            selectTab(binding.subText);
        }

        // All three actions read imageUrl at click time.
        binding.actionText.setOnClickListener(this::saveImage);
        binding.statusText.setOnClickListener(this::shareToSession);
        binding.title.setOnClickListener(this::shareToTimeline);

    }


    public final void loadImage(String url) {
        // Recorded immediately, so save and share use the new address even while the image is
        // still loading.
        imageUrl=url;

        RequestBuilder<Drawable> builder = Glide.with(context).load(url);
        // Addresses without "http" bypass both the memory and disk caches, so the file at that
        // path is decoded again on each load.
        if (!url.contains("http")) {
            builder = builder
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
        }

        builder.apply(glideOptions)
                .dontAnimate().into(new SimpleTarget<Drawable>() {
                    private void showImage( Drawable drawable){
                        // The preview is capped at divider top minus topOffset. For example, with
                        // the divider at 1800px and topOffset 234px (78dp at 3x density), the cap
                        // is 1566px. The update is posted onto arrow so it runs on the UI thread.
                        int dividerTop = binding.divider.getTop();
                        binding.arrow.setMaxHeight(dividerTop - topOffset);
                        binding.arrow.setImageDrawable(drawable);
                    }
                    @Override
                    public void onResourceReady( Drawable resource, Transition<? super Drawable> transition2) {
                        binding.arrow.post(() -> showImage(resource));
                    }

                });
    }


    // 切换选中的标签并加载对应图片
    public final void selectTab(View selectedTab) {
        // Order matters for the checks below: value2 is the product card, value1 the user card,
        // and subText the poster URL.
        View[] tabs = new View[]{binding.value2, binding.value1, binding.subText};
        if (selectedTab == tabs[0]) {
            if (poster.getProductCard().contains("storage") || poster.getProductCard().contains("cache")) {
                loadImage(poster.getProductCard());
            } else {
                // A card that is not ready is shown as a toast with its raw value. The early
                // return leaves tab selection and imageUrl unchanged.
                ToastUtils.show(context,poster.getProductCard(),false, -1,0xBB000000);
                return;
            }
        } else if (selectedTab == tabs[1]) {
            if (poster.getUserCard().contains("storage") || poster.getUserCard().contains("cache")) {
                loadImage(poster.getUserCard());
            } else {
                ToastUtils.show(context,poster.getUserCard(),false, -1,0xBB000000);
                return;
            }
        } else if (selectedTab == tabs[2]) {
            // The poster URL is loaded with no readiness check.
            loadImage(poster.getUrl());
        }
        // 设置当前点击的按钮为选中
        selectedTab.setSelected(true);
        // 设置其他两个按钮为未选中
        for (int i = 0; i < 3; i++) {
            // Exactly one tab ends up selected.
            if (tabs[i] != selectedTab) {
                tabs[i].setSelected(false);
            }
        }
    }

    public final void shareToWeChat(String shareType, String imgUrl) {
        Share.Image image = new Share.Image(imgUrl,"");
        // The casts require an Activity context. The click is reported before the API is checked,
        // so it is reported even when the API is null and nothing is shared.
        IWXAPI wxApi = WeChatShare.getApi((Activity) context, null);
        //上报分享点击
        reportPermission();
        // 分享到微信
        if (shareType.equals("1")) {
            // 分享给朋友
           if (wxApi!=null) {
            // Any type other than "1" goes to the timeline branch below.
            WeChatShare.shareImageToSession((Activity) context, wxApi, image.image, image.description);
           }
        } else {
            // 分享到朋友圈
           if (wxApi!=null) {
            WeChatShare.shareImageToTimeline((Activity) context, wxApi, image.image, image.description);
           }
        }
    }


    public PosterActionDialog show() {
        // Returns this, so creation and display can be chained in one expression.
        dialog.show();
        return this;
    }


    public final void shareLocalFile(String filePath,String stype) {

        File file = new File(filePath);
        // A missing file ends here silently: no upload, no report and no share.
        if (!file.exists()) return;

        Map<String, File> fileMap = new HashMap<>();
        // The file is sent as the multipart part named "file".
        fileMap.put("file", file);

        // 先上传本地图片，再用返回的地址分享
        HttpManager.getInstance().upload(
                ApiEndpoints.commonUploadUrl,
                null,
                null,
                fileMap,
                new RequestCallback<String>() {
                    @Override
                    public void onSuccess(String url) {
                        super.onSuccess(url);
                        // Sharing happens only from onSuccess, and uses the server-returned
                        // address with the original type.
                        shareToWeChat(stype,url);
                    }
                }
        );
    }


}
