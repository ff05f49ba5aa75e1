/*
 * Fills an inflated binding from ShareHelperSettings: a business card whose icon, title line and
 * QR code are each shown only when its flag is "1", plus a banner loaded with Glide. When the
 * banner arrives its height is scaled to the given width from the image's aspect ratio, and the
 * load listener is told. onMeasure and onLayout then set the card's top margin from the banner's
 * measured height, so the card's position follows the banner once it has size.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briterel.aa.entry.ShareHelperSettings;

import unnamed.DimenRes;
import unnamed.DrawableRes;
import unnamed.ImageLoader;
import unnamed.ShareHelperPbcPreviewBinding;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class ShareHelperPbcPreview extends FrameLayout {

    public ShareHelperPbcPreviewBinding binding;
    /**
     * Called only after a banner is applied, so it never fires when bannerUrl is empty or the load
     * fails.
     */
    public ShareHelperPbcPreview.OnLoadCompleteListener loadCompleteListener;

    public ShareHelperPbcPreview(@NonNull Context context) {
        super(context);

        initBinding();
    }

    public ShareHelperPbcPreview(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initBinding();
    }

    public ShareHelperPbcPreview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initBinding();
    }

    /**
     * Only the exact string "1" counts; null or any other value is false.
     */
    public final boolean isFlagSet(String flag) {
        return TextUtils.equals("1", flag);
    }

    /**
     * Called from every constructor, so binding is set before bind, onMeasure or onLayout use it.
     */
    public final void initBinding() {
        binding = ShareHelperPbcPreviewBinding.inflate(LayoutInflater.from(getContext()), this);
    }
    private ShareHelperPbcPreviewBinding getViewBinding() {
        return binding;
    }

    /**
     * mWidth is the pixel width that the banner's height is scaled against.
     */
    public void bind(ShareHelperSettings settings, String bannerUrl, final int mWidth) {
        // business card
        if (isFlagSet(settings.showCarte)) {
            if (isFlagSet(settings.showIcon)) {
                getViewBinding().iconImage.setVisibility(VISIBLE);
                ImageLoader.load(getContext(), settings.icon, getViewBinding().iconImage);
            } else {
                getViewBinding().iconImage.setVisibility(GONE);
            }

            // Joins the title and "从业" plus workYear with one space, e.g. title "Manager" and
            // workYear 5 give "Manager 从业5"; with neither flag set the line is hidden.
            StringBuilder sb = new StringBuilder();
            if (isFlagSet(settings.showTitle)) {
                sb.append(settings.title);
            }
            if (isFlagSet(settings.showWorkYear)) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append("从业").append(settings.workYear);
            }

            if (sb.length() > 0) {
                getViewBinding().titleText.setVisibility(VISIBLE);
                getViewBinding().titleText.setText(sb.toString());
            } else {
                getViewBinding().titleText.setVisibility(GONE);
            }

            // Name and mobile are set whenever the card is shown, with no flag of their own.
            getViewBinding().nameText.setText(settings.carteName);
            getViewBinding().mobileText.setText(settings.carteMobile);

            if (isFlagSet(settings.showQrCode)) {
                getViewBinding().qrCodeLayout.setVisibility(VISIBLE);
                // qrCodeType 1 loads previewImg into the QR image; any other value loads qrCode.
                if (settings.qrCodeType == 1) {
                    ImageLoader.load(getContext(), settings.previewImg, getViewBinding().qrCodeImage);
                } else {
                    ImageLoader.load(getContext(), settings.qrCode, getViewBinding().qrCodeImage);
                }
            } else {
                getViewBinding().qrCodeLayout.setVisibility(GONE);
            }

            // With all four optional parts off, only name and mobile remain, and they are
            // centered.
            if (!isFlagSet(settings.showIcon)
                && !isFlagSet(settings.showTitle)
                && !isFlagSet(settings.showWorkYear)
                && !isFlagSet(settings.showQrCode)) {
                getViewBinding().infoLayout.setGravity(Gravity.CENTER);
            }
        } else {
            getViewBinding().carteLayout.setVisibility(View.GONE);
        }
        // banner
        if (!TextUtils.isEmpty(bannerUrl)) {
            // RESOURCE caches the decoded, transformed image on disk rather than the source data.
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(DrawableRes.image_background_default);

            CustomTarget<Drawable> target = new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // 切换到主线程更新 view
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The view update runs as a posted message on the main thread.
                    handler.post( () -> {
                        // 设置 drawable
                        bindingOf(ShareHelperPbcPreview.this).bannerImage.setImageDrawable(resource);

                        // 按图片比例调整高度
                        ViewGroup.LayoutParams layoutParams = bindingOf(ShareHelperPbcPreview.this).bannerImage.getLayoutParams();
                        // Example: a 600×300 image with mWidth 1080 gives (300/600)×1080 = 540 px.
                        int height = (int) ((resource.getIntrinsicHeight() / (float) resource.getIntrinsicWidth()) * mWidth);
                        layoutParams.height = height;
                        bindingOf(ShareHelperPbcPreview.this).bannerImage.setLayoutParams(layoutParams);

                        // 通知加载完成
                        if (null != listenerOf(ShareHelperPbcPreview.this)) {
                            listenerOf(ShareHelperPbcPreview.this).onComplete();
                        }
                    });
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            };

            Glide.with(getContext())
                    .load(bannerUrl)
                    .apply(options)
                    .into(target);
        }
    }

    /**
     * Static accessors used by the anonymous target to reach this instance's binding and listener.
     */
    public static ShareHelperPbcPreviewBinding bindingOf(ShareHelperPbcPreview sharePreview) {
        return sharePreview.getViewBinding();
    }

    public static OnLoadCompleteListener listenerOf(ShareHelperPbcPreview sharePreview) {
        return sharePreview.loadCompleteListener;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = getViewBinding().bannerImage.getMeasuredHeight();
        if (height > 0) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getViewBinding().carteLayout.getLayoutParams();
            layoutParams.topMargin = height - getResources().getDimensionPixelOffset(DimenRes.indentation_big);
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = getViewBinding().bannerImage.getMeasuredHeight();
        if (height > 0) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getViewBinding().carteLayout.getLayoutParams();
            layoutParams.topMargin = height - getResources().getDimensionPixelOffset(DimenRes.indentation_big) / 2;

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setOnLoadCompleteListener(ShareHelperPbcPreview.OnLoadCompleteListener listener) {
        loadCompleteListener = listener;
    }

    public interface OnLoadCompleteListener {

        void onComplete();
    }
}
