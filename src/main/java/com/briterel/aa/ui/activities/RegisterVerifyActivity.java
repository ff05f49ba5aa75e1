/*
 * Shows the registration review result from the extras that start puts in. Only resultStatus "3"
 * counts as rejected; any other value, null included, shows the in-review text. A rejection shows
 * its reason when one is given and hides the reason line otherwise.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.briterel.aa.ui.BaseActivity;
import com.briterel.fqtd.R;

/**
 * 注册提交后的审核结果页：resultStatus "1" 审核中，"3" 审核未通过（带原因）。
 */
public class RegisterVerifyActivity extends BaseActivity {

    /**
     * Starts the page on top of the caller without finishing it; the back view later returns to
     * the caller.
     */
    public static void start(Activity activity, String resultStatus, String reason) {
        Intent intent = new Intent(activity, RegisterVerifyActivity.class);
        intent.putExtra("resultStatus", resultStatus);
        intent.putExtra("reason", reason);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_verify);
        setSimpleHeader("注册");

        // TextUtils.equals accepts null, so a missing status falls to the in-review case.
        boolean rejected = TextUtils.equals("3", getIntent().getStringExtra("resultStatus"));
        String reason = getIntent().getStringExtra("reason");
        TextView status = findViewById(R.id.verify_status);
        TextView reasonText = findViewById(R.id.verify_reason);
        status.setText(rejected ? "审核未通过" : "资料审核中");
        // Three cases: rejected with a reason shows "原因：" plus the reason, rejected without one
        // hides the line, and in-review shows the waiting message.
        if (rejected && !TextUtils.isEmpty(reason)) {
            reasonText.setText("原因：" + reason);
        } else if (rejected) {
            reasonText.setVisibility(View.GONE);
        } else {
            reasonText.setText("您的注册资料已提交，请耐心等待审核结果");
        }
        findViewById(R.id.verify_back).setOnClickListener(v -> finish());
    }
}
