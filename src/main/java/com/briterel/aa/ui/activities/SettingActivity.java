/*
 * Runs the settings screen: it shows the app version and cache size, and sends taps on its rows to
 * other screens, to the dialer or to a clear-cache confirmation. Views are bound by ButterKnife,
 * and every tap goes to a single onClick that picks the action by view id. Two rows get their
 * listener only under a condition: logout when a user is logged in, and clear cache when the cache
 * size is above zero. A RESULT_OK from the logout screen closes this screen with the same result.
 */
package com.briterel.aa.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.ui.BaseActivity;

import unnamed.CacheManager;
import unnamed.StringResources;
import unnamed.LoadingDialog;
import unnamed.LayoutRes;
import unnamed.ColorResources;
import unnamed.AppUtils;
import unnamed.PreferenceStore2;
import unnamed.DensityUtils;
import unnamed.ViewIds;
import unnamed.ConfirmDialog;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @BindView(4732)
    public TextView mTvVersion;
    @BindView(4352)
    public RelativeLayout mRlContactUs;
    @BindView(4713)
    public TextView mTvLogout;
    @BindView(3954)
    public LinearLayout mLlClearCache;
    @BindView(4696)
    public TextView mTvCache;
    @BindView(4264)
    public View mPrivacyManager;
    @BindView(3512)
    public View mDeleteAccount;
    @BindView(4294)
    public View mPushManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_setting);
        // Must come after setContentView, because binding looks the views up in the layout that
        // was just set; the annotated fields are null before this.
        ButterKnife.bind(this);
        setHeaderBar("设置");
        String versionName = AppUtils.getVersionName(this);
        mTvVersion.setText(getString(StringResources.version_format, versionName));
        mPrivacyManager.setOnClickListener(this);
        mDeleteAccount.setOnClickListener(this);
        mPushManager.setOnClickListener(this);
        mRlContactUs.setOnClickListener(this);
        findViewById(ViewIds.ll_feedback).setOnClickListener(this);
        findViewById(ViewIds.tv_about).setOnClickListener(this);
        long size = CacheManager.getTotalCacheSize(this);
        String strSize = CacheManager.formatSize(size);
        mTvCache.setText(strSize);
        // With an empty cache the row shows the size but ignores taps.
        if (size > 0L) {
            mLlClearCache.setOnClickListener(this);
        }
        // A logged-in user sees the logout text on a rounded light background with a 25dp corner
        // radius converted to pixels; otherwise the view is removed from the layout with GONE.
        if (UserManager.getInstance().isLoggedIn(this)) {
            mTvLogout.setOnClickListener(this);
            GradientDrawable d = new GradientDrawable();
            d.setColor(Color.parseColor("#F8F8F8"));
            d.setCornerRadius(DensityUtils.dp2px(this, 25));
            mTvLogout.setBackground(d);
        } else {
            mTvLogout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Actions are chosen by view id rather than by bound field, so rows found with
        // findViewById share this handler.
        int id = v.getId();
        if (id == ViewIds.rl_contact_us) {
            String defPhone = getString(StringResources.service_phone);
            // The stored contact number wins; when it is missing or empty, the number from the
            // string resource is used. ACTION_DIAL only opens the dialer with the number filled in
            // and does not place the call.
            String phone = PreferenceStore2.getInstance().getString(PreferenceStore2.KEY_CONTACT_PHONE, "");
            if (TextUtils.isEmpty(phone)) {
                phone = defPhone;
            }
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            startActivity(intent);
        } else if (id == ViewIds.tv_logout) {
            Intent i = new Intent(this, LogoutActivity.class);
            // Request code 10000 is matched in onActivityResult to react to a completed logout.
            startActivityForResult(i, 10000);
        } else if (id == ViewIds.rl_privacy_manager) {
            Intent i = new Intent(this, PermissionMessageActivity.class);
            startActivity(i);
        } else if (id == ViewIds.rl_message_setting) {
            Intent i = new Intent(this, MessageSettingActivity.class);
            startActivity(i);
        } else if (id == ViewIds.ll_feedback) {
            Intent i = new Intent(this, FeedbackActivity.class);
            startActivity(i);
        } else if (id == ViewIds.tv_about) {
            Intent i = new Intent(this, AboutActivity.class);
            startActivity(i);
        } else if (id == ViewIds.rl_delete_account) {
            Intent i = new Intent(this, DeleteAccountActivity.class);
            startActivity(i);
        } else if (id == ViewIds.ll_clear_cache) {
            ConfirmDialog dlg = new ConfirmDialog.Builder(this)
                    .setMessage("确定要清除缓存吗?")
                    .setConfirmColor(getResources().getColor(ColorResources.theme_color))
                    .setCallback(new ConfirmDialog.Callback() {
                        @Override
                        public void onConfirm(Dialog dlg) {
                            // Clearing runs on this thread between show and dismiss, and the toast
                            // reports success without checking any outcome.
                            LoadingDialog loadingDialog = new LoadingDialog(SettingActivity.this);
                            loadingDialog.show("清除中...");
                            CacheManager.clearAllCache(SettingActivity.this);
                            loadingDialog.dismiss();
                            showToastOnUiThread("清除成功");
                            dlg.dismiss();
                            // The label is set to fixed text instead of being measured again, and
                            // removing the listener makes the row ignore taps, as it does when the
                            // cache starts out empty.
                            mTvCache.setText("0.00M");
                            mLlClearCache.setOnClickListener(null);
                        }

                        @Override
                        public void onCancel(Dialog dlg) {
                            dlg.dismiss();
                        }
                    })
                    .build();
            dlg.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from logout is passed on: the caller receives RESULT_OK and this
        // screen closes; any other result leaves it open.
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
