/*
 * Connects SettingActivity's view fields to views found by id under the source view, and clears
 * them again on unbind. Each lookup is a required one, so a missing view fails during binding
 * instead of showing up later as a null field.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import unnamed.ViewIds;

public class SettingActivity_ViewBinding implements Unbinder {
  public SettingActivity target;

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // The typed lookups also check the view's class; the last three fields are looked up as plain
    // View.
    target.mTvVersion = Utils.findRequiredViewAsType(source, ViewIds.tv_version, "field 'mTvVersion'", TextView.class);
    target.mRlContactUs = Utils.findRequiredViewAsType(source, ViewIds.rl_contact_us, "field 'mRlContactUs'", RelativeLayout.class);
    target.mTvLogout = Utils.findRequiredViewAsType(source, ViewIds.tv_logout, "field 'mTvLogout'", TextView.class);
    target.mLlClearCache = Utils.findRequiredViewAsType(source, ViewIds.ll_clear_cache, "field 'mLlClearCache'", LinearLayout.class);
    target.mTvCache = Utils.findRequiredViewAsType(source, ViewIds.tv_cache, "field 'mTvCache'", TextView.class);
    target.mPrivacyManager = Utils.findRequiredView(source, ViewIds.rl_privacy_manager, "field 'mPrivacyManager'");
    target.mDeleteAccount = Utils.findRequiredView(source, ViewIds.rl_delete_account, "field 'mDeleteAccount'");
    target.mPushManager = Utils.findRequiredView(source, ViewIds.rl_message_setting, "field 'mPushManager'");
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws, because target was set to null by the first call before it cleared
    // the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvVersion = null;
    target.mRlContactUs = null;
    target.mTvLogout = null;
    target.mLlClearCache = null;
    target.mTvCache = null;
    target.mPrivacyManager = null;
    target.mDeleteAccount = null;
    target.mPushManager = null;
  }
}
