/*
 * Takes a practising-qualification certificate number and checks that it is exactly 26 characters.
 * It then posts the number to the certificate endpoint and, on success, stores a masked copy in
 * the cached user before closing. The loading dialog is kept in a field, so onSubmit, both request
 * callbacks and onDestroy all use the same dismissLoading path. The views must be bound in
 * onCreate before onSubmit can read mEtNum.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;

public class UserCertificateNoActivity extends BaseActivity {
    @BindView(3588)
    public EditText mEtNum;
    public LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_user_certificate_no);
        // Binding has to run before setFilters below, because mEtNum is null until the generated
        // binding assigns it.
        ButterKnife.bind(this);
        setSimpleHeader("执业资质");
        // Caps typing at 26 characters, the same length onSubmit requires, so longer input cannot
        // be entered and shorter input is rejected on submit.
        mEtNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(26)});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a still-open loading dialog if the activity is destroyed while the request is
        // pending.
        dismissLoading();
    }

    /**
     * Nulls the field after dismissing, so a second call, for example from onDestroy after a
     * callback already ran, does nothing.
     */
    public final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void onSubmit(View view) {
        String num = mEtNum.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            showToastOnUiThread("请输入执业证编号");
            return;
        }
        // Length is checked after trimming, so 26 typed characters that include leading or
        // trailing spaces fail here.
        if (num.length() != 26) {
            showToastOnUiThread("请输入正确的执业证编号");
            return;
        }

        loadingDialog = new LoadingDialog(this);
        loadingDialog.show("提交中...");

        Map<String, Object> params = new HashMap<>();
        params.put("certificateNo", num);

        HttpManager.getInstance().post(ApiEndpoints.certificateNoUrl, params, new BaseResponseCallback<DataResponse<Object>>(UserCertificateNoActivity.this) {


            @Override
            public void onError(int statusCode, int errorCode, String errorMessage, DataResponse<Object> response) {
                dismissLoading();
                // Prefers the server's message when a response body arrived, and falls back to the
                // transport error text otherwise.
                showToastOnUiThread(response != null ? response.getMessage() : errorMessage);
            }

            @Override
            public void onSuccess(DataResponse<Object> response) {
                User2 user = UserManager.getInstance().loadUser();
                // The first and last four characters are kept and the middle is starred
                int length = num.length();
                StringBuilder masked = new StringBuilder();
                // onSubmit only gets here with 26 characters, so this branch runs: 4 characters
                // are kept, then 18 stars fill indexes 4 to 21, then the last 4 are kept.
                if (length > 8) {
                    int index;
                    for (index = 0; index < 4; ++index) {
                        masked.append(num.charAt(index));
                    }

                    while (index < length - 4) {
                        masked.append('*');
                        ++index;
                    }

                    while (index < length) {
                        masked.append(num.charAt(index));
                        ++index;
                    }
                }
                // Only the masked form is saved locally; the full number went to the server in
                // params.
                user.certificateNo = masked.toString();
                UserManager.getInstance().saveUser(user);

                // Dismissing first clears the field, so onDestroy's dismissLoading finds nothing
                // left to close.
                dismissLoading();
                finish();
            }
        });
    }

}
