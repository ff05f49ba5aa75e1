/*
 * Shows an image card taken from the "logo" extra under a header holding the "title" extra. Its
 * buttons send that same image to a WeChat chat or the timeline, or save it to the device.
 * initViews runs after super.onCreate and stores the URL that every onClick branch reuses; onClick
 * routes by view id.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.briterel.aa.entry.Share;
import com.briterel.aa.ui.ViewBindingActivity;

import unnamed.DensityUtils;
import unnamed.ImageLoader;
import unnamed.SaveCallbackDefaults;
import unnamed.ShareCardBinding;
import unnamed.ViewIds;
import unnamed.WeChatShare;

public class ShareCardActivity extends ViewBindingActivity<ShareCardBinding> implements View.OnClickListener {
    /**
     * Image URL from the "logo" extra; it is both the card picture and the payload for every share
     * and save action.
     */
    public String logoUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    public final void initViews() {
        Bundle extras = getIntent().getExtras();
        logoUrl = extras.getString("logo");

        String title = extras.getString("title");
        // A missing or empty title becomes an empty header.
        setSimpleHeader(TextUtils.isEmpty(title) ? "" : title);

        // The 10 dp corner radius is converted to pixels for the device density.
        ImageLoader.loadRounded(this, logoUrl, getBinding().cardImage, DensityUtils.dp2px(10.0F));
        getBinding().friendButton.setOnClickListener(this);
        getBinding().momentsButton.setOnClickListener(this);
        getBinding().saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Wraps the URL in a Share.Image with an empty description; if getApi returns null, the
        // click does nothing.
        if (v.getId() == ViewIds.wechat_friend) {
            Share.Image shareEntity = new Share.Image(this.logoUrl, "");
            IWXAPI iwxapi = WeChatShare.getApi(this, null);
            if (iwxapi != null) {
                WeChatShare.shareImageToSession(this, iwxapi, shareEntity.image, shareEntity.description);
            }
            return;
        }
        if (v.getId() == ViewIds.wechat_moments) {
            Share.Image shareEntity = new Share.Image(this.logoUrl, "");
            IWXAPI iwxapi = WeChatShare.getApi(this, null);
            if (iwxapi != null) {
                WeChatShare.shareImageToTimeline(this, iwxapi, shareEntity.image, shareEntity.description);
            }
            return;
        }
        if (v.getId() == ViewIds.save_image) {
            // Toasts on success; failures are passed to SaveCallbackDefaults with the callback
            // object, not the activity.
            ImageLoader.save(this, logoUrl, new ImageLoader.SaveCallback() {
                @Override
                public void onSuccess(String path) {
                    Toast.makeText(ShareCardActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailed() {
                    SaveCallbackDefaults.onFailed(this);
                }
            });
        }
    }
}
