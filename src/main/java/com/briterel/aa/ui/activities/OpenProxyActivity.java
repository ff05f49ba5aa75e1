/*
 * Launches a WeChat mini program through WeChatShare when the "#" extra is "xcx" and the userName,
 * path and type extras are all present. A missing extra gives a toast instead. The activity
 * finishes in every case.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import unnamed.WeChatShare;

public class OpenProxyActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String fromProxy = getIntent().getStringExtra("#");
        if ("xcx".equals(fromProxy)) {
            if (!intent.hasExtra("userName") || !intent.hasExtra("path") || !intent.hasExtra("type")) {
                Toast.makeText(this, "参数异常", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            WeChatShare.openMiniProgram(this, intent.getStringExtra("userName"), intent.getStringExtra("path"), intent.getIntExtra("type", 0), null);
        }
        finish();
    }
}
