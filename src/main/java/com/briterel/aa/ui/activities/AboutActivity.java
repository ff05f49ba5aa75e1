/*
 * About screen. It shows the app version and opens three web pages (privacy policy, user agreement
 * and SDK list) in WebActivity. It can also run an update check: a GET request whose Upgrade
 * result decides between starting UpdateActivity and showing CheckUpdate's dialog. Views are bound
 * with ButterKnife, and every clickable row routes to onClick.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import unnamed.ApiEndpoints;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterel.fqtd.R;
import com.briterel.aa.data.ConfigUtils;
import com.briterel.aa.entry.Upgrade;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.util.update.CheckUpdate;
import com.briterel.aa.util.update.UpdateActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.HttpManager;
import unnamed.Layouts;
import unnamed.LoadingDialog;
import unnamed.StringResources;
import unnamed.ViewIds;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@BindView(R.id.tv_version)
	public TextView mTvVersion;
	@BindView(R.id.ll_checkUpdate)
	public LinearLayout mLlCheckUpdate;
	@BindView(R.id.rl_privacy_policy)
	public RelativeLayout mPrivacyPolicy;//隐私政策
	@BindView(R.id.rl_user_agreement)
	public RelativeLayout mUserAgreement;//用户协议
	@BindView(R.id.tv_version_check_update)
	public TextView tvCheckUpdateVersion;
	@BindView(R.id.ll_sdk_info)
	public View mSDKList;//第三方

	/**
	 * Kept as a field so the request callbacks can dismiss it; each check replaces it with a new
	 * dialog.
	 */
	public LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layouts.activity_about);
		ButterKnife.bind(this);

		setSimpleHeader("关于");

		// Fills the version_format string resource with the installed version name.
		mTvVersion.setText(getString(StringResources.version_format,
				AppUtils.getVersionName(this)));

		mLlCheckUpdate.setOnClickListener(this);
		mPrivacyPolicy.setOnClickListener(this);
		mUserAgreement.setOnClickListener(this);
		mSDKList.setOnClickListener(this);

	}

	public final void requestUpdateCheck() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show("请求中...");
		Map<String, Object> map = new HashMap<>();
		// The params map is empty, so the request is a plain GET to the fixed path.
		HttpManager.getInstance().get(ApiEndpoints.baseUrl + "/app/content/slient", map, new RequestCallback<Upgrade>(this) {
			@Override
			public void onError(int action, int errorCode, String refer, String msg) {
				super.onError(action, errorCode, refer, msg);
				if(loadingDialog != null){
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(Upgrade data) {
				if(loadingDialog != null){
					loadingDialog.dismiss();
				}
				// A nonzero updateStrategy starts UpdateActivity with the whole Upgrade object
				// under "APP_VERSION"; zero falls back to CheckUpdate's dialog.
				if (data.updateStrategy != 0) {
					Intent intent = new Intent(AboutActivity.this, UpdateActivity.class);
					intent.putExtra("APP_VERSION", data);
					startActivity(intent);
				} else {
					CheckUpdate.showUpdateDialog(AboutActivity.this);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id. The three web rows differ only in which ConfigUtils URL goes into
		// the "url" extra.
		if (v.getId() == ViewIds.ll_checkUpdate) {//检查更新
			requestUpdateCheck();
		} else if (v.getId() == ViewIds.rl_privacy_policy) {//隐私政策
			Intent webIntent = new Intent(this, WebActivity.class);
			webIntent.putExtra("url", ConfigUtils.PRIVACY_URL);
			startActivity(webIntent);
		} else if (v.getId() == ViewIds.rl_user_agreement) {//用户协议
			Intent webIntent = new Intent(this, WebActivity.class);
			webIntent.putExtra("url", ConfigUtils.AGREEMENT_URL);
			startActivity(webIntent);
		} else if (v.getId() == ViewIds.ll_sdk_info) {//第三方SDK列表
			Intent webIntent = new Intent(this, WebActivity.class);
			webIntent.putExtra("url", ConfigUtils.SDK_URL);
			startActivity(webIntent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
