/*
 * Changes a staff sub-account's password or mobile number. onCreate picks the layout and binds the
 * fields from the intent's "type" extra. onSubmit validates the inputs for the current mode, adds
 * the intent's "id" extra, and posts to the sub-account update endpoint. On success the returned
 * StaffDetail is posted on the default EventBus for other screens, and the activity finishes.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.briterel.aa.entry.StaffDetail;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.LoadingDialog;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.AppUtils;
import unnamed.ApiEndpoints;
import unnamed.ViewIds;
import org.greenrobot.eventbus.EventBus;

public class ModifyEmployeeInfoActivity extends BaseActivity {
    public int mode; //type=1,修改密码;其他,修改手机号
    /**
     * Only the inputs of the current mode are bound in onCreate; the others stay null.
     */
    public EditText passwordInput;
    public EditText confirmPasswordInput;
    public EditText phoneInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launching intent has no "type" extra, the value falls back to 1, which is
        // password mode.
        this.mode = getIntent().getIntExtra("type", 1);
        if (mode == 1) {
            setContentView(LayoutRes.activityModifyEmployeePassword);
            setSimpleHeader("修改密码");
            passwordInput = findViewById(ViewIds.passwordEdit0);
            confirmPasswordInput = findViewById(ViewIds.passwordEdit1);
        } else {
            setContentView(LayoutRes.activityModifyEmployeeMobile);
            setSimpleHeader("修改手机号");
            phoneInput = findViewById(ViewIds.mobileEdit);
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast, so no request or dialog is
     * created for invalid input.
     */
    public void onSubmit(View view) {
        Map<String, Object> data = new HashMap();
        if (mode == 1) {
            String password = passwordInput.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                showToastOnUiThread("请输入密码");
                return;
            }

            // Rejects a password without the required format, as ModifyPwdActivity does.
            if (!AppUtils.isValidPassword(password)) {
                showToastOnUiThread("密码格式不正确，请按要求设置");
                return;
            }

            String confirmPassword = confirmPasswordInput.getText().toString().trim();
            if (TextUtils.isEmpty(confirmPassword)) {
                showToastOnUiThread("请输入确认密码");
                return;
            }

            // Both values were trimmed, so spaces at either end do not cause a mismatch.
            if (!TextUtils.equals(password, confirmPassword)) {
                showToastOnUiThread("确认密码与新密码不一致");
                return;
            }

            data.put("password", password);
        } else {
            String phoneNum = phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNum)) {
                showToastOnUiThread("请输入手机号");
                return;
            }
            // Accepts exactly eleven digits with a leading 1: 13800000000 passes, while 1380000000
            // (ten digits) and 23800000000 fail.
            Pattern p = Pattern.compile("^1\\d{10}$");
            Matcher m = p.matcher(phoneNum);
            if (!m.matches()) {
                showToastOnUiThread("您输入手机号格式有误");
                return;
            }

            data.put("mobile", phoneNum);
        }

        // The account id comes from the launching intent, not from user input; without that extra
        // it is null.
        data.put("id", getIntent().getStringExtra("id"));

        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show("修改中...");

        HttpManager.getInstance().post(ApiEndpoints.updateSubAccountUrl, data, new RequestCallback<StaffDetail>(ModifyEmployeeInfoActivity.this) {
            @Override
            public void onError(int httpCode, int errCode, String errMsg, String errType) {
                super.onError(httpCode, errCode, errMsg, errType);
                dialog.dismiss();
                showToastOnUiThread(errMsg);
            }

            @Override
            public void onSuccess(StaffDetail staffDetail) {
                // The updated record reaches other subscribers through EventBus before this screen
                // closes.
                dialog.dismiss();
                EventBus.getDefault().post(staffDetail);
                showToastOnUiThread("修改成功");
                hideSoftInput(passwordInput);
                hideSoftInput(confirmPasswordInput);
                finish();
            }
        });

    }
}
