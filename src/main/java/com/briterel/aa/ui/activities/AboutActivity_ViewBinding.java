/*
 * Binds AboutActivity's view fields from a source view by id and clears them again on unbind.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import unnamed.ViewIds;

public class AboutActivity_ViewBinding implements Unbinder {
  public AboutActivity target;

  /**
   * Each lookup is required, so a missing id, or a view of the wrong class for the typed lookups,
   * fails here instead of leaving a null field.
   */
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    target.mTvVersion = Utils.findRequiredViewAsType(source, ViewIds.tv_version, "field 'mTvVersion'", TextView.class);
    target.mLlCheckUpdate = Utils.findRequiredViewAsType(source, ViewIds.ll_checkUpdate, "field 'mLlCheckUpdate'", LinearLayout.class);
    target.mPrivacyPolicy = Utils.findRequiredViewAsType(source, ViewIds.rl_privacy_policy, "field 'mPrivacyPolicy'", RelativeLayout.class);
    target.mUserAgreement = Utils.findRequiredViewAsType(source, ViewIds.rl_user_agreement, "field 'mUserAgreement'", RelativeLayout.class);
    target.tvCheckUpdateVersion = Utils.findRequiredViewAsType(source, ViewIds.tv_version_check_update, "field 'tvCheckUpdateVersion'", TextView.class);
    // Bound as a plain View, so no class check is made for this field.
    target.mSDKList = Utils.findRequiredView(source, ViewIds.ll_sdk_info, "field 'mSDKList'");
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // unbind may run only once; a second call throws because target was set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvVersion = null;
    target.mLlCheckUpdate = null;
    target.mPrivacyPolicy = null;
    target.mUserAgreement = null;
    target.tvCheckUpdateVersion = null;
    target.mSDKList = null;
  }
}
