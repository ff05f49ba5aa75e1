/*
 * Lists the PERMISSIONS table as rows, one inflated row per entry in table order; tapping any row
 * opens the app's system details page. onResume rechecks each permission with checkSelfPermission.
 * Returning from that settings page therefore updates each row's state text.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.briterel.aa.ui.BaseActivity;
import com.briterel.fqtd.R;

/** Privacy and permission management: each runtime permission the app asks for, why, and whether it is granted. */
public class PermissionMessageActivity extends BaseActivity {

    /**
     * Each entry is {permission, display name, reason}: index 0 is checked, while indexes 1 and 2
     * are shown in the row.
     */
    public static final String[][] PERMISSIONS = {
            {android.Manifest.permission.CAMERA, "相机", "用于拍摄头像、上传图片和扫码"},
            {android.Manifest.permission.READ_EXTERNAL_STORAGE, "存储", "用于选择图片、保存海报和下载文件"},
            {android.Manifest.permission.CALL_PHONE, "电话", "用于拨打客服和客户电话"},
            {android.Manifest.permission.RECORD_AUDIO, "麦克风", "用于发送语音消息"},
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_message);
        setSimpleHeader("权限管理");
        LinearLayout list = findViewById(R.id.permission_list);
        for (String[] permission : PERMISSIONS) {
            View row = getLayoutInflater().inflate(R.layout.item_permission_message, list, false);
            ((TextView) row.findViewById(R.id.permission_name)).setText(permission[1]);
            ((TextView) row.findViewById(R.id.permission_reason)).setText(permission[2]);
            row.setOnClickListener(v -> openAppSettings());
            list.addView(row);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LinearLayout list = findViewById(R.id.permission_list);
        // Row i is paired with PERMISSIONS[i] by child index, which holds because onCreate adds
        // exactly one child per entry, in order.
        for (int i = 0; i < list.getChildCount(); i++) {
            // A granted permission shows 已开启; anything else shows 去设置.
            boolean granted = ContextCompat.checkSelfPermission(this, PERMISSIONS[i][0]) == PackageManager.PERMISSION_GRANTED;
            ((TextView) list.getChildAt(i).findViewById(R.id.permission_state)).setText(granted ? "已开启" : "去设置");
        }
    }

    /** The system's page for this app, where the user turns permissions on or off. */
    public final void openAppSettings() {
        // The "package:" URI names this app, so the system opens its own details page rather than
        // a general list.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
}
