/*
 * Edits one staff member's name. launch passes the staff id as the "StaffId" extra. On save, the
 * trimmed text and that id are sent to updateSubAccountUrl. On success the returned StaffDetail is
 * posted on EventBus and the screen closes; on error it stays open and shows a toast.
 */
package com.briterel.aa.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterel.fqtd.R;
import com.briterel.aa.entry.StaffDetail;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.StringResources;
import unnamed.LoadingDialog;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.ApiEndpoints;
import unnamed.ViewIds;
import org.greenrobot.eventbus.EventBus;

public class StaffEditNameActivity extends BaseActivity {
    @BindView(R.id.editText)
    public EditText editText;
    public LoadingDialog loadingDialog;


    /**
     * The id given here is the only record identifier used by the save request.
     */
    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, StaffEditNameActivity.class);
        intent.putExtra("StaffId", id);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_staff_edit_name);
        ButterKnife.bind(this);

        setSimpleHeader("员工姓名");
        findViewById(ViewIds.tvSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed first, so "  Ann " is saved as "Ann", and "   " becomes empty
                // and is rejected without sending a request.
                String str = editText.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    showToastOnUiThread("请输入姓名");
                    return;
                }

                // Kept in a field so both callbacks can dismiss it.
                loadingDialog = new LoadingDialog(StaffEditNameActivity.this);
                loadingDialog.show(getResources().getString(StringResources.loading_text));
                Map<String, Object> params = new HashMap<>();
                params.put("name", str);
                // The value is null if the activity was started without the extra.
                params.put("id", getIntent().getStringExtra("StaffId"));
                HttpManager.getInstance().request(ApiEndpoints.updateSubAccountUrl, params,
                        new RequestCallback<StaffDetail>(StaffEditNameActivity.this) {
                            @Override
                            public void onError(int errorCode, int backendCode, String message, String rawBody) {
                                super.onError(errorCode, backendCode, message, rawBody);
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                // On error the screen stays open, so the user can correct the name
                                // and save again.
                                showToastOnUiThread(message);
                            }

                            @Override
                            public void onSuccess(StaffDetail data) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                // The posted type matches
                                // StaffDetailEditActivity.onStaffDetailEvent's parameter, which
                                // lets that screen refresh its name field.
                                EventBus.getDefault().post(data);
                                showToastOnUiThread("修改成功");
                                finish();
                            }
                        });

            }
        });
    }
}
