/*
 * Shows a single-choice list built from the EXTRA_TYPES strings and ticks the row at EXTRA_INDEX.
 * Tapping a row returns RESULT_OK with the row's text under "KEY" and its position under "INDEX".
 * The request uses the lowercase keys "types" and "index"; the result uses the uppercase pair.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briterel.aa.ui.BaseActivity;
import com.briterel.fqtd.R;

import java.util.ArrayList;

/**
 * 注册表单的单选列表（行业、用户类型、省份、城市）：选中一项后带 "KEY"（名称）和 "INDEX"（位置）返回。
 */
public class RegisterChooseActivity extends BaseActivity {
    public static final String EXTRA_TYPES = "types";
    public static final String EXTRA_INDEX = "index";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_choose);
        setSimpleHeader("请选择");

        ArrayList<String> types = getIntent().getStringArrayListExtra(EXTRA_TYPES);
        // Defaults to -1, so no row is ticked when the caller passes no index.
        int selected = getIntent().getIntExtra(EXTRA_INDEX, -1);
        LinearLayout list = findViewById(R.id.choose_list);
        // A missing types list yields an empty screen instead of failing.
        for (int i = 0; types != null && i < types.size(); i++) {
            View row = getLayoutInflater().inflate(R.layout.item_register_choose, list, false);
            TextView name = row.findViewById(R.id.choose_name);
            name.setText(types.get(i));
            // INVISIBLE rather than GONE keeps the check's space, so ticked and unticked rows line
            // up.
            row.findViewById(R.id.choose_check).setVisibility(i == selected ? View.VISIBLE : View.INVISIBLE);
            // Copied into an effectively final local so the click lambda captures this row's
            // index.
            final int index = i;
            row.setOnClickListener(v -> choose(types.get(index), index));
            list.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * For example, tapping the third row returns KEY = its text and INDEX = 2, then closes the
     * screen.
     */
    public final void choose(String value, int index) {
        Intent data = new Intent();
        data.putExtra("KEY", value);
        data.putExtra("INDEX", index);
        setResult(RESULT_OK, data);
        finish();
    }
}
