/*
 * Shows every tool from the "ALL_TOOLS" intent list in a four-column vertical grid. Tapping a tool
 * opens its URL through Router, or shows a "coming soon" toast when it has none. If the list is
 * missing or empty, no adapter is set and the grid stays blank.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.HomeBottomTabInfo;
import com.briterel.aa.ui.BaseActivity;

import java.util.ArrayList;

import unnamed.BaseQuickAdapter;
import unnamed.LayoutRes;
import unnamed.ToolsAdapter;
import unnamed.ViewIds;
import unnamed.Router;

/**
 * 全部工具
 */
public class AllToolsActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.allToolsLayout);
        setSimpleHeader("全部工具");
        ArrayList<HomeBottomTabInfo.DataBean.ChildrenBean> data =
                getIntent().getParcelableArrayListExtra("ALL_TOOLS");
        if (data != null && data.size() > 0) {
            // Clears showAll only on the first entry that has it set, then stops, so any later
            // flagged entries keep their flag.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).showAll) {
                    data.get(i).showAll = false;
                    break;
                }
            }
            RecyclerView recyclerView = findViewById(ViewIds.toolsRecyclerId);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
            ToolsAdapter adapter = new ToolsAdapter(data);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                    // The item is read from the adapter's data at the tapped position. An empty or
                    // null URL means the tool is not ready yet.
                    if (TextUtils.isEmpty(((HomeBottomTabInfo.DataBean.ChildrenBean) adapter.getData().get(position)).getUrl())) {
                        Toast toast = Toast.makeText(AllToolsActivity.this, "即将上线，敬请期待!", Toast.LENGTH_SHORT);
                        // The toast is centered on screen rather than shown in the default
                        // position.
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        Router.getInstance().open(AllToolsActivity.this, ((HomeBottomTabInfo.DataBean.ChildrenBean) adapter.getData().get(position)).getUrl());
                    }
                }
            });
        }
    }
}
