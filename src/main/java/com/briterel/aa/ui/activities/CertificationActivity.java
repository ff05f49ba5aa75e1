/*
 * Fetches the user's stored real name and ID number and shows them in a non-cancelable dialog,
 * where they can be edited and then submitted to the identity-submit endpoint. The activity has no
 * layout of its own; the loading dialogs and the confirm dialog are its whole UI. A failed fetch
 * still opens the dialog, with empty fields. A successful submit sets the cached user's
 * qualification flag to "2" and finishes. The close icon finishes the activity, and the dismiss
 * listener finishes it when the first loading dialog is dismissed.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.entry.RequestLife;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.BaseResponseCallback;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.ColorResources;
import unnamed.DensityUtils;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.ViewIds;

public class CertificationActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading("");
        // Cancelling the loading dialog ends this activity; the hideLoading calls in both callbacks
        // below don't cancel it, so the confirm dialog is shown after them.
        loadingDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CertificationActivity.this.finish();
            }
        });
        // The callback is built on a RequestLife for this activity. Either outcome ends by opening
        // the confirm dialog.
        HttpManager.getInstance().get(ApiEndpoints.qualificationFlagUrl, null, new RequestCallback<Map<String, String>>(new RequestLife(this)) {
            @Override
            public void onError(int errorCode, int loginStatus, String msg, String tag) {
                super.onError(errorCode, loginStatus, msg, tag);
                loadingDialog.hideLoading();
                showConfirm("", "");
            }

            @Override
            public void onSuccess(Map<String, String> data) {
                loadingDialog.hideLoading();
                // Missing keys in the returned map give null values for the two fields.
                showConfirm(data.get("realName"), data.get("idNo"));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Because the dialog is non-cancelable, back presses and outside taps leave it open. It goes
     * away only when the activity finishes, either through the close icon or after a successful
     * submit.
     */
    public final void showConfirm(String realName, String idNo) {

        View view = getLayoutInflater().inflate(LayoutRes.certification_dialog_layout, null);
        final TextView etName = view.findViewById(ViewIds.et_name);
        etName.setText(realName);
        final TextView etId = view.findViewById(ViewIds.et_id);
        etId.setText(idNo);

        view.findViewById(ViewIds.tv_confirm).setOnClickListener(v -> doCertification(etName, etId, v));

        view.findViewById(ViewIds.iv_close).setOnClickListener(v -> doClose(v));


        final Dialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
                .create();
        dialog.show();

        // The window is read after show(). Its width is set to 80% of the screen width, cast down
        // to an int; for example, 1080 px gives 864.
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(ColorResources.transparent);
        WindowManager.LayoutParams params1 = window.getAttributes();
        params1.width = (int) (DensityUtils.getScreenWidth(CertificationActivity.this) * 0.8);
        window.setAttributes(params1);
    }

    private void doClose(View v) {
        CertificationActivity.this.finish();
    }

    /**
     * Reads the fields when the confirm button is tapped, so whatever the user typed over the
     * prefilled values is what gets sent.
     */
    private void doCertification(TextView etName, TextView etId, View v) {
        String realName = etName.getText().toString().trim();
        String idNo = etId.getText().toString().trim();
        submitCertification(realName, idNo);
    }

    /**
     * Name is checked before ID number. Either one empty after trimming shows a toast and sends
     * nothing, and the dialog stays open for correction.
     */
    public final void submitCertification(String realName, String idNo) {
        //校验
        if (TextUtils.isEmpty(realName)) {
            showToast("请填写姓名");
            return;
        }
        if (TextUtils.isEmpty(idNo)) {
            showToast("请填写身份证号码");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("realName", realName);
        params.put("idNo", idNo);
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading("");
        HttpManager.getInstance().post(ApiEndpoints.identityInfoSubmitUrl, params, new BaseResponseCallback<DataResponse<Object>>(new RequestLife(this)) {
            @Override
            public void onError(int errorCode, int loginStatus, String msg, DataResponse<Object> tag) {
                super.onError(errorCode, loginStatus, msg, tag);
                loadingDialog.hideLoading();
                showToast(tag != null ? tag.getMessage() : msg);
            }

            @Override
            public void onSuccess(DataResponse<Object> data) {
                loadingDialog.hideLoading();
                // Writes the new flag into the locally saved user, so that code reading the cached
                // user sees "2" after this screen closes.
                User2 user = UserManager.getInstance().loadUser();
                user.setQualificationFlag("2");
                UserManager.getInstance().saveUser(user);
                CertificationActivity.this.finish();
            }
        });
    }

    public final void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }
}
