/*
 * Opens from a route to check for a newer app version, showing a loading dialog over whatever page
 * launched it. It fetches an Upgrade record. When the update strategy is non-zero, it hands the
 * record to UpdateActivity and closes. Otherwise it marks itself checked, shows the up-to-date
 * dialog, and closes once that dialog gives the window focus back.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.briterel.aa.entry.Upgrade;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.util.update.CheckUpdate;
import com.briterel.aa.util.update.UpdateActivity;

import java.util.HashMap;

import unnamed.ApiEndpoints;
import unnamed.HttpManager;
import unnamed.LoadingDialog;

/**
 * Route {@code fqtd://checkUpgrade}: checks for a new app version over the page that opened it, as
 * AboutActivity's "检查更新" does (UpdateActivity, or the up-to-date dialog), then closes.
 */
public class CheckUpgradeActivity extends AppCompatActivity {
    /**
     * Set only on the up-to-date branch, so the focus callback never closes the screen before the
     * check finishes or while UpdateActivity is being started.
     */
    public boolean checked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show("请求中...");
        HttpManager.getInstance().get(ApiEndpoints.baseUrl + "/app/content/slient", new HashMap<>(), new RequestCallback<Upgrade>(this) {
            @Override
            public void onError(int id, int code, String msg, String needLogin) {
                super.onError(id, code, msg, needLogin);
                loadingDialog.dismiss();
                finish();
            }

            @Override
            public void onSuccess(Upgrade data) {
                loadingDialog.dismiss();
                // A zero strategy is the only case that counts as no update. Any other value, of
                // any sign, opens the update screen.
                if (data.updateStrategy != 0) {
                    Intent intent = new Intent(CheckUpgradeActivity.this, UpdateActivity.class);
                    // UpdateActivity reads the whole Upgrade object from the "APP_VERSION" extra.
                    intent.putExtra("APP_VERSION", data);
                    startActivity(intent);
                    finish();
                } else {
                    // Set before the dialog shows, so the focus that returns when the dialog
                    // closes triggers finish().
                    checked = true;
                    CheckUpdate.showUpdateDialog(CheckUpgradeActivity.this);
                }
            }
        });
    }

    /** The screen gets the focus back when the up-to-date dialog closes. */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && checked) {
            finish();
        }
    }
}
