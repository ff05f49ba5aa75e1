/*
 * Generated binding that fills UserCertificateNoActivity's mEtNum from the inflated layout and
 * clears it again on unbind.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import unnamed.ViewIds;

public class UserCertificateNoActivity_ViewBinding implements Unbinder {
  public UserCertificateNoActivity target;

  public UserCertificateNoActivity_ViewBinding(UserCertificateNoActivity target, View source) {
    this.target = target;

    // Fails with an error naming the field if et_num is missing or is not an EditText.
    target.mEtNum = Utils.findRequiredViewAsType(source, ViewIds.et_num, "field 'mEtNum'", EditText.class);
  }

  @Override
  public void unbind() {
    UserCertificateNoActivity target = this.target;
    // Clearing target below makes a second unbind throw here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtNum = null;
  }
}
