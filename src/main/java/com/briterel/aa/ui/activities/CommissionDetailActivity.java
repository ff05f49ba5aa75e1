/*
 * Shows a static screen by inflating activity_commission_detail in onCreate; no data is loaded or
 * bound here.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;

import com.briterel.aa.ui.BaseActivity;
import com.briterel.fqtd.R;

/**
 * 收益详情
 */

public class CommissionDetailActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_detail);
    }
}
