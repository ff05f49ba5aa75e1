/*
 * Binds the register form's views to RegisterActivity fields. The constructor looks up each view
 * in source by its ViewIds id and casts it to the field's type. unbind sets the same fields and
 * the stored target back to null. ButterKnife's findRequiredViewAsType throws when a view is
 * missing or of another type, naming the quoted field in its message. Once unbound, a second
 * unbind throws.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import unnamed.ViewIds;

/** ButterKnife binding of the register form's views. */
public class RegisterActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null here is what marks the bindings as
     * cleared.
     */
    public RegisterActivity target;

    /**
     * source is the view tree searched. Every field below is required, so construction fails at
     * the first id the layout lacks.
     */
    public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
        this.target = target;

        // Industry, user type, province and city are each a clickable row (LinearLayout) paired
        // with the TextView that shows the chosen value.
        target.llIndustry = Utils.findRequiredViewAsType(source, ViewIds.ll_industry, "field 'llIndustry'", LinearLayout.class);
        target.tvIndustry = Utils.findRequiredViewAsType(source, ViewIds.tv_industry, "field 'tvIndustry'", TextView.class);
        target.llUserType = Utils.findRequiredViewAsType(source, ViewIds.ll_userType, "field 'llUserType'", LinearLayout.class);
        target.tvUserType = Utils.findRequiredViewAsType(source, ViewIds.tv_userType, "field 'tvUserType'", TextView.class);
        target.llProvince = Utils.findRequiredViewAsType(source, ViewIds.ll_province, "field 'llProvince'", LinearLayout.class);
        target.tvProvince = Utils.findRequiredViewAsType(source, ViewIds.tv_province, "field 'tvProvince'", TextView.class);
        target.llCity = Utils.findRequiredViewAsType(source, ViewIds.ll_city, "field 'llCity'", LinearLayout.class);
        target.tvCity = Utils.findRequiredViewAsType(source, ViewIds.tv_city, "field 'tvCity'", TextView.class);
        // The typed inputs: real name, mobile, verification code and password, with tvCode as the
        // TextView next to the code field.
        target.realName = Utils.findRequiredViewAsType(source, ViewIds.realName, "field 'realName'", EditText.class);
        target.etMobile = Utils.findRequiredViewAsType(source, ViewIds.et_mobile, "field 'etMobile'", EditText.class);
        target.tvCode = Utils.findRequiredViewAsType(source, ViewIds.tv_code, "field 'tvCode'", TextView.class);
        target.etCode = Utils.findRequiredViewAsType(source, ViewIds.et_code, "field 'etCode'", EditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, ViewIds.et_password, "field 'etPassword'", EditText.class);
        // submit, login and xieyi are bound as plain TextViews.
        target.submit = Utils.findRequiredViewAsType(source, ViewIds.submit, "field 'submit'", TextView.class);
        target.login = Utils.findRequiredViewAsType(source, ViewIds.login, "field 'login'", TextView.class);
        target.xieyi = Utils.findRequiredViewAsType(source, ViewIds.xieyi, "field 'xieyi'", TextView.class);
        // tv1 to tv7 are bound as TextViews under their own ids.
        target.tv1 = Utils.findRequiredViewAsType(source, ViewIds.tv1, "field 'tv1'", TextView.class);
        target.tv2 = Utils.findRequiredViewAsType(source, ViewIds.tv2, "field 'tv2'", TextView.class);
        target.tv3 = Utils.findRequiredViewAsType(source, ViewIds.tv3, "field 'tv3'", TextView.class);
        target.tv4 = Utils.findRequiredViewAsType(source, ViewIds.tv4, "field 'tv4'", TextView.class);
        target.tv5 = Utils.findRequiredViewAsType(source, ViewIds.tv5, "field 'tv5'", TextView.class);
        target.tv6 = Utils.findRequiredViewAsType(source, ViewIds.tv6, "field 'tv6'", TextView.class);
        target.tv7 = Utils.findRequiredViewAsType(source, ViewIds.tv7, "field 'tv7'", TextView.class);
        // The media name, media platform and enterprise name each come as a row container plus its
        // EditText.
        target.llMediaName = Utils.findRequiredViewAsType(source, ViewIds.ll_mediaName, "field 'llMediaName'", LinearLayout.class);
        target.etMediaName = Utils.findRequiredViewAsType(source, ViewIds.et_mediaName, "field 'etMediaName'", EditText.class);
        target.llMediaPlatform = Utils.findRequiredViewAsType(source, ViewIds.ll_mediaPlatform, "field 'llMediaPlatform'", LinearLayout.class);
        target.etMediaPlatform = Utils.findRequiredViewAsType(source, ViewIds.et_mediaPlatform, "field 'etMediaPlatform'", EditText.class);
        target.llEnterpriseName = Utils.findRequiredViewAsType(source, ViewIds.ll_enterpriseName, "field 'llEnterpriseName'", LinearLayout.class);
        target.etEnterpriseName = Utils.findRequiredViewAsType(source, ViewIds.et_enterpriseName, "field 'etEnterpriseName'", EditText.class);
        // The eye icon and its surrounding row are bound as a pair.
        target.mIvEye = Utils.findRequiredViewAsType(source, ViewIds.ivEye, "field 'mIvEye'", ImageView.class);
        target.mLlEye = Utils.findRequiredViewAsType(source, ViewIds.llEye, "field 'mLlEye'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local before the field is cleared, so the view fields below
        // can still be nulled through it.
        RegisterActivity target = this.target;
        // Guards against a second unbind: after the first call this.target is null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every field the constructor set, one for one, so the activity keeps no view
        // references. A field added to the constructor needs a matching line here.
        target.llIndustry = null;
        target.tvIndustry = null;
        target.llUserType = null;
        target.tvUserType = null;
        target.llProvince = null;
        target.tvProvince = null;
        target.llCity = null;
        target.tvCity = null;
        target.realName = null;
        target.etMobile = null;
        target.tvCode = null;
        target.etCode = null;
        target.etPassword = null;
        target.submit = null;
        target.login = null;
        target.xieyi = null;
        target.tv1 = null;
        target.tv2 = null;
        target.tv3 = null;
        target.tv4 = null;
        target.tv5 = null;
        target.tv6 = null;
        target.tv7 = null;
        target.llMediaName = null;
        target.etMediaName = null;
        target.llMediaPlatform = null;
        target.etMediaPlatform = null;
        target.llEnterpriseName = null;
        target.etEnterpriseName = null;
        target.mIvEye = null;
        target.mLlEye = null;
    }
}
