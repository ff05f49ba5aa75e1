/*
 * Generated binding for UserInfoDetailActivity. Its constructor looks up each of the 23 annotated
 * views in the inflated layout and writes it into the matching public field, and unbind sets them
 * all back to null. The activity calls ButterKnife.bind at the start of onCreate, so these fields
 * are filled before onCreate registers click listeners on the rows.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import unnamed.ViewIds;

public class UserInfoDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the activity; it is nulled there to mark the binding as spent.
   */
  public UserInfoDetailActivity target;

  /**
   * source is the view tree to search; each lookup below throws, naming its field, if its id is
   * absent.
   */
  public UserInfoDetailActivity_ViewBinding(UserInfoDetailActivity target, View source) {
    this.target = target;

    target.mAvatarItem = Utils.findRequiredView(source, ViewIds.avatar_item, "field 'mAvatarItem'");
    // The AsType variants also cast, failing with the same field description if the view is of the
    // wrong class.
    target.mAvatar = Utils.findRequiredViewAsType(source, ViewIds.avatar, "field 'mAvatar'", ImageView.class);
    target.mDivider0 = Utils.findRequiredView(source, ViewIds.divider0, "field 'mDivider0'");
    target.mNameItem = Utils.findRequiredView(source, ViewIds.name_item, "field 'mNameItem'");
    target.mName = Utils.findRequiredViewAsType(source, ViewIds.name, "field 'mName'", TextView.class);
    target.mDivider1 = Utils.findRequiredView(source, ViewIds.divider1, "field 'mDivider1'");
    target.mPhoneItem = Utils.findRequiredView(source, ViewIds.phone_item, "field 'mPhoneItem'");
    target.mPhone = Utils.findRequiredViewAsType(source, ViewIds.phone, "field 'mPhone'", TextView.class);
    target.mDivider2 = Utils.findRequiredView(source, ViewIds.divider2, "field 'mDivider2'");
    target.mModifyPwdItem = Utils.findRequiredView(source, ViewIds.modify_pwd_item, "field 'mModifyPwdItem'");
    target.mDivider3 = Utils.findRequiredView(source, ViewIds.divider3, "field 'mDivider3'");
    // The qualification row, its text and its enter view are bound even though onResume ends up
    // hiding the enter view and detaching the row's listener.
    target.mQualificationItem = Utils.findRequiredView(source, ViewIds.qualification_item, "field 'mQualificationItem'");
    target.mQualification = Utils.findRequiredViewAsType(source, ViewIds.qualification, "field 'mQualification'", TextView.class);
    target.mQualificationEnter = Utils.findRequiredView(source, ViewIds.qualification_enter, "field 'mQualificationEnter'");
    target.mDivider4 = Utils.findRequiredView(source, ViewIds.divider4, "field 'mDivider4'");
    target.mWknoItem = Utils.findRequiredView(source, ViewIds.wkno_item, "field 'mWknoItem'");
    target.mWkno = Utils.findRequiredViewAsType(source, ViewIds.wkno, "field 'mWkno'", TextView.class);
    target.mDivider5 = Utils.findRequiredView(source, ViewIds.divider5, "field 'mDivider5'");
    target.mTeamItem = Utils.findRequiredView(source, ViewIds.team_item, "field 'mTeamItem'");
    target.mTeam = Utils.findRequiredViewAsType(source, ViewIds.team, "field 'mTeam'", TextView.class);
    target.mBankCardItem = Utils.findRequiredView(source, ViewIds.bank_card_item, "field 'mBankCardItem'");
    target.mBankCard = Utils.findRequiredViewAsType(source, ViewIds.bank_card, "field 'mBankCard'", TextView.class);
    // wknoTwo is the view that onClick sends to the upstream-number page.
    target.wknoTwo = Utils.findRequiredView(source, ViewIds.wkno_two, "field 'wknoTwo'");
  }

  @Override
  public void unbind() {
    UserInfoDetailActivity target = this.target;
    // Clearing target first makes a repeat unbind throw rather than null the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these lines every bound field is null, so activity code that touches a view must not
    // run after unbinding.
    target.mAvatarItem = null;
    target.mAvatar = null;
    target.mDivider0 = null;
    target.mNameItem = null;
    target.mName = null;
    target.mDivider1 = null;
    target.mPhoneItem = null;
    target.mPhone = null;
    target.mDivider2 = null;
    target.mModifyPwdItem = null;
    target.mDivider3 = null;
    target.mQualificationItem = null;
    target.mQualification = null;
    target.mQualificationEnter = null;
    target.mDivider4 = null;
    target.mWknoItem = null;
    target.mWkno = null;
    target.mDivider5 = null;
    target.mTeamItem = null;
    target.mTeam = null;
    target.mBankCardItem = null;
    target.mBankCard = null;
    target.wknoTwo = null;
  }
}
