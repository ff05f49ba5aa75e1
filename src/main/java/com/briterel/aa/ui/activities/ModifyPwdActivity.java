/*
 * Changes the user's password using old, new and confirmation fields. A shared TextWatcher enables
 * the submit button, and recolors it, only while all three fields contain text. onClick then
 * validates the fields and sends the change request. On success it opens LogoutActivity with
 * has_tips false. Each onEye method toggles one field between visible and masked text and swaps
 * that field's eye icon.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.LoadingDialog;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.AppUtils;
import unnamed.ApiEndpoints;
import unnamed.ViewIds;
import unnamed.DrawableRes;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {

    public EditText oldPasswordInput;
    public EditText newPasswordInput;
    public EditText confirmPasswordInput;
    public ImageView oldPasswordEye;
    public ImageView newPasswordEye;
    public ImageView confirmPasswordEye;
    public View submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityModifyPwd);
        initViews();
    }

    public final void initViews() {
        setSimpleHeader("修改密码");
        oldPasswordInput = findViewById(ViewIds.passwordEdit0);
        newPasswordInput = findViewById(ViewIds.passwordEdit1);
        confirmPasswordInput = findViewById(ViewIds.passwordEdit2);

        oldPasswordEye = findViewById(ViewIds.eyeIcon0);
        newPasswordEye = findViewById(ViewIds.eyeIcon1);
        confirmPasswordEye = findViewById(ViewIds.eyeIcon2);

        submitButton = findViewById(ViewIds.submitButton);
        // The button starts with the disabled color and no click listener, so taps do nothing
        // until passwordWatcher sees all three fields filled.
        Drawable background = submitButton.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(Color.parseColor("#AAC6FF"));
        }

        // One watcher instance serves all three fields, because the enable rule depends on all of
        // them at once.
        oldPasswordInput.addTextChangedListener(passwordWatcher);
        newPasswordInput.addTextChangedListener(passwordWatcher);
        confirmPasswordInput.addTextChangedListener(passwordWatcher);
    }

    @Override
    public void onClick(View v) {
        // These values are not trimmed, so leading and trailing spaces count as part of the
        // password.
        String oldPwd = oldPasswordInput.getText().toString();
        String newPwd = newPasswordInput.getText().toString();
        String confirmPwd = confirmPasswordInput.getText().toString();

        // The keyboard is hidden before validating, so it closes even when a check fails.
        hideSoftInput(v);
        if (TextUtils.isEmpty(oldPwd)) {
            showToastOnUiThread("请输入旧密码");
            return;
        }

        if (TextUtils.isEmpty(newPwd)) {
            showToastOnUiThread("请输入新密码");
            return;
        }

        if (TextUtils.isEmpty(confirmPwd)) {
            showToastOnUiThread("请输入确认密码");
            return;
        }

        // The format is checked on the confirmation; the equality test that follows means the new
        // password meets the format as well.
        if (!AppUtils.isValidPassword(confirmPwd)) {
            showToastOnUiThread("密码格式不正确，请按要求设置");
            return;
        }

        if (!TextUtils.equals(newPwd, confirmPwd)) {
            showToastOnUiThread("确认密码与新密码不一致");
            return;
        }

        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show("修改中...");

        Map<String, Object> data = new HashMap();
        data.put("oldPassword", oldPwd);
        // confirmPwd is sent as both newPassword and rePassword; the check above guarantees it
        // equals newPwd.
        data.put("newPassword", confirmPwd);
        data.put("rePassword", confirmPwd);
        HttpManager.getInstance().request(ApiEndpoints.modifyPasswordUrl, data, new BaseResponseCallback<DataResponse<Object>>(ModifyPwdActivity.this) {

            @Override
            public void onError(int httpCode, int errCode, String errMsg, DataResponse<Object> response) {
                super.onError(httpCode, errCode, errMsg, response);
                dialog.dismiss();
                // The server's message is preferred when a response body was parsed; otherwise the
                // transport error text is shown.
                showToastOnUiThread(response != null ? response.getMessage() : errMsg);
            }

            @Override
            public void onSuccess(DataResponse<Object> response) {
                // This screen is not finished here; the flow continues in LogoutActivity, and
                // has_tips is passed to it as false.
                dialog.dismiss();
                Intent intent = new Intent(ModifyPwdActivity.this, LogoutActivity.class);
                intent.putExtra("has_tips", false);
                startActivity(intent);
                showToastOnUiThread("修改成功");
            }
        });
    }

    public void onEye0(View view) {
        // Compares against the shared instance, so any other transformation, including the initial
        // masking, counts as hidden and the first tap reveals the text.
        if (oldPasswordInput.getTransformationMethod() != HideReturnsTransformationMethod.getInstance()) {
            oldPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            oldPasswordEye.setImageResource(DrawableRes.eyeOpen);
        } else {
            oldPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            oldPasswordEye.setImageResource(DrawableRes.eyeClosed);
        }
        // After the transformation changes, the cursor is placed after the last character.
        oldPasswordInput.setSelection(oldPasswordInput.length());
    }

    public void onEye1(View view) {
        if (newPasswordInput.getTransformationMethod() != HideReturnsTransformationMethod.getInstance()) {
            newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            newPasswordEye.setImageResource(DrawableRes.eyeOpen);
        } else {
            newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            newPasswordEye.setImageResource(DrawableRes.eyeClosed);
        }
        newPasswordInput.setSelection(newPasswordInput.length());
    }

    public void onEye2(View view) {
        if (confirmPasswordInput.getTransformationMethod() != HideReturnsTransformationMethod.getInstance()) {
            confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            confirmPasswordEye.setImageResource(DrawableRes.eyeOpen);
        } else {
            confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            confirmPasswordEye.setImageResource(DrawableRes.eyeClosed);
        }
        confirmPasswordInput.setSelection(confirmPasswordInput.length());
    }

    // Submit is enabled only while all three password fields are filled in
    public final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reevaluated on every edit in any of the three fields; for example, clearing the old
            // password disables submit again even when the other two are filled.
            if (oldPasswordInput.length() <= 0 || newPasswordInput.length() <= 0
                    || confirmPasswordInput.length() <= 0) {
                Drawable background = submitButton.getBackground();
                if (background instanceof GradientDrawable) {
                    ((GradientDrawable) background).setColor(Color.parseColor("#AAC6FF"));
                }
                // Removing the listener is what actually disables submit; the color change only
                // shows the state.
                submitButton.setOnClickListener(null);
            } else {
                Drawable background = submitButton.getBackground();
                if (background instanceof GradientDrawable) {
                    ((GradientDrawable) background).setColor(Color.parseColor("#236DFF"));
                }
                submitButton.setOnClickListener(ModifyPwdActivity.this);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
