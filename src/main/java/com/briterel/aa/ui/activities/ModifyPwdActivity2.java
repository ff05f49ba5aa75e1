/*
 * Password-change screen: both input fields share one TextWatcher that recolors the submit button
 * and attaches or removes its click listener, so the submit branch of onClick runs only after taps
 * made while both fields hold text. onCreate sets the layout, wires the views through initViews
 * and, when the launch intent carries launch_from 1, first sends a silent-auth request. On submit
 * the input is checked locally and the new password is posted. On success the stored user is saved
 * with firstLogin "0" and the activity finishes, opening MainActivity first when launch_from is 1.
 * Back presses are swallowed.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.SilentAuth;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.ApiEndpoints;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.Router;
import unnamed.ViewIds;

public class ModifyPwdActivity2 extends BaseActivity implements View.OnClickListener {

    public EditText newPasswordEdit;
    public EditText confirmPasswordEdit;
    public View submitButton;

    /**
     * Both fields use this one watcher. Each edit checks the lengths of both fields, not just the
     * edited one, so clearing either field disables the button.
     */
    public final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: "a" in the new field and nothing in the confirm field takes the else
            // branch, giving the pale color and no listener. Typing one character into the confirm
            // field switches to the strong color and attaches the listener.
            if (newPasswordEdit.length() > 0 && confirmPasswordEdit.length() > 0) {
                Drawable drawable = submitButton.getBackground();
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setColor(Color.parseColor("#236DFF"));
                }
                // Attaching the activity as listener is what lets taps reach onClick. Setting null
                // in the else branch makes taps do nothing while either field is empty.
                submitButton.setOnClickListener(ModifyPwdActivity2.this);
            } else {
                Drawable drawable = submitButton.getBackground();
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setColor(Color.parseColor("#AAC6FF"));
                }
                submitButton.setOnClickListener(null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Posts with no body and closes the dialog on either outcome. The SilentAuth result is not
     * used beyond that.
     */
    public final void requestSilentAuth() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.showLoading("");

        HttpManager.getInstance().post(ApiEndpoints.baseUrl + "/app/content/slient", null, new RequestCallback<SilentAuth>(this) {
            @Override
            public void onError(int code, int subcode, String msg, String data) {
                // super.onError runs first so RequestCallback's own handling still happens, then
                // the dialog closes and the server message is shown.
                super.onError(code, subcode, msg, data);
                dialog.hideLoading();

                showToast(msg);
            }

            @Override
            public void onSuccess(SilentAuth silentAuth) {
                dialog.hideLoading();
            }
        });
    }

    /**
     * Must run after setContentView because it looks views up in that layout. The button starts
     * pale with no listener, which matches the empty fields.
     */
    public final void initViews() {
        setHeaderBar("修改密码");

        newPasswordEdit = findViewById(ViewIds.et_new_password);
        confirmPasswordEdit = findViewById(ViewIds.et_confirm_password);

        submitButton = findViewById(ViewIds.btn_submit);
        Drawable drawable = submitButton.getBackground();
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(Color.parseColor("#AAC6FF"));
        }

        newPasswordEdit.addTextChangedListener(passwordWatcher);
        confirmPasswordEdit.addTextChangedListener(passwordWatcher);
    }

    /**
     * Overrides without calling super, so the back key does nothing here.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    @Override
    public void onClick(final View v) {
        if (v == submitButton) {
            String password1 = newPasswordEdit.getText().toString();
            String password2 = confirmPasswordEdit.getText().toString();
            hideSoftInput(v);

            // Checks run in order: empty new password, empty confirm, mismatch, then format
            // through AppUtils.isValidPassword. The first failure shows its toast and returns
            // without sending a request.
            if (TextUtils.isEmpty(password1)) {
                showToast("请输入新密码");
                return;
            } else if (TextUtils.isEmpty(password2)) {
                showToast("请输入确认密码");
                return;
            } else if (!TextUtils.equals(password2, password1)) {
                showToast("确认密码与新密码不一致");
                return;
            } else if (!AppUtils.isValidPassword(password1)) {
                showToast("密码格式不正确，请按要求设置");
                return;
            }

            final LoadingDialog dialog = new LoadingDialog(this);
            dialog.showLoading("修改中...");

            Map<String, Object> map = new HashMap<>();
            // password2 is sent, which the mismatch check above guarantees equals password1.
            map.put("password", password2);
            HttpManager.getInstance().post(ApiEndpoints.modifyPasswordUrl, map, new RequestCallback<String>(this) {
                @Override
                public void onError(int code, int subcode, String msg, String data) {
                    super.onError(code, subcode, msg, data);
                    dialog.hideLoading();

                    showToast(msg);
                }

                @Override
                public void onSuccess(String s) {
                    dialog.hideLoading();

                    // Edits a clone of the loaded user and saves it; RESULT_OK is set only when
                    // saveUser returns true, but the activity finishes either way.
                    User2 user = UserManager.getInstance().loadUser().clone();
                    user.setFirstLogin("0");
                    if (UserManager.getInstance().saveUser(user)) {
                        setResult(Activity.RESULT_OK);
                    }

                    // Read again from the launch intent. A value of 1 starts MainActivity with the
                    // same extras copied over by Router. Any other value, or a missing extra
                    // (default 0), just finishes.
                    int launchShowView = getIntent().getIntExtra("launch_from", 0);
                    if (launchShowView == 1) {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        Router.getInstance().copyExtras(getIntent(), intent);
                        startActivity(intent);
                    }
                    finish();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_modify_pwd2);

        initViews();

        // A missing extra gives the default 0, which skips the silent-auth request.
        int launchShowView = getIntent().getIntExtra("launch_from", 0);
        if (launchShowView == 1) {
            requestSilentAuth();
        }
    }
}
