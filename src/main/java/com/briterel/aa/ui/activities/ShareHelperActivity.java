/*
 * Shows the share-assistant page. loadTabs fetches the columns, showTabs turns them into nested
 * tab pages under rootFragment with a collected-posts page at the end, and loadShareTotal fills
 * the share-count line. The sort buttons change sortType and notify only the page on screen, which
 * reads the sort back through getSearchParams. With the extra "search" the activity only hosts
 * SearchShareHelperFragment, and none of the tab or count loading runs. Both requests pick their
 * v1 or v2 address from the isV2 preference at the moment they are sent.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briterel.aa.entry.ShareHelperShare;
import com.briterel.aa.entry.ShareHelperTab;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.fragments.share.SearchShareHelperFragment;
import com.briterel.aa.ui.fragments.share.ShareHelperFavoriteFragment;
import com.briterel.aa.ui.fragments.share.ShareHelperFragment;
import com.briterel.tab.RootFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.ParentCallback;
import unnamed.PreferenceStore2;
import unnamed.StringResources;
import unnamed.TabInfo;
import unnamed.ViewIds;

/**
 * 朋友圈助手: the posts of each column in tabs, then the collected posts; hands its sort to the
 * tab pages and shows how often the user has shared. With the extra "search" it hosts the search.
 */
public class ShareHelperActivity extends BaseActivity implements ParentCallback, SwipeRefreshLayout.OnRefreshListener {

    /** 0 sorts by share count, 1 by publish time. */
    public int sortType;
    /**
     * Null until the column list has loaded and showTabs has attached the tabs; it stays null in
     * search mode.
     */
    public RootFragment rootFragment;
    /**
     * Replaced on each loadTabs call; the request callbacks use whichever dialog the field holds
     * when they fire.
     */
    public LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In search mode a bare container with a fixed id takes the fragment, and commitNow
        // attaches it at once. The early return skips the header, the sort buttons and both
        // requests.
        if (getIntent().getBooleanExtra("search", false)) {
            FrameLayout container = new FrameLayout(this);
            container.setId(ViewIds.container);
            setContentView(container);
            getSupportFragmentManager().beginTransaction()
                    .replace(ViewIds.container, new SearchShareHelperFragment()).commitNow();
            return;
        }
        setContentView(LayoutRes.activity_share_helper);
        setSimpleHeader("朋友圈助手");
        findViewById(ViewIds.cardSettings).setOnClickListener(v -> startActivity(new Intent(this, ShareHelperSettingsActivity.class)));
        findViewById(ViewIds.searchButton).setOnClickListener(v -> startActivity(new Intent(this, ShareHelperActivity.class).putExtra("search", true)));
        TextView hot = findViewById(ViewIds.sortHot);
        TextView newest = findViewById(ViewIds.sortNewest);
        // Marks the share-count sort as chosen, to match sortType's starting value of 0.
        hot.setSelected(true);
        hot.setOnClickListener(v -> changeSort(0, hot, newest));
        newest.setOnClickListener(v -> changeSort(1, newest, hot));
        loadTabs();
        loadShareTotal();
    }

    /**
     * Tapping the sort already in force does nothing, so the shown page is not reloaded without a
     * change. Before the tabs have loaded, rootFragment is null, and a tap only updates sortType
     * and the highlight.
     */
    private void changeSort(int type, View chosen, View other) {
        if (sortType == type) {
            return;
        }
        sortType = type;
        chosen.setSelected(true);
        other.setSelected(false);
        Fragment current = rootFragment == null ? null : rootFragment.getCurrentFragment();
        if (current instanceof ParentCallback) {
            ((ParentCallback) current).onSearchChanged();
        }
    }

    /**
     * Read on every request rather than cached, so a changed flag takes effect at the next load.
     */
    public final boolean isV2() {
        return PreferenceStore2.getInstance().getBoolean("isV2", false);
    }

    @OnLoad
    public final void loadTabs() {
        // The loading and error states cover only the tab area, so the header, the sort buttons
        // and the share line stay usable.
        loadingDialog = new LoadingDialog(this, findViewById(ViewIds.tabRoot), this);
        loadingDialog.showLoading(getString(StringResources.loading));
        Map<String, Object> params = new HashMap<>();
        params.put("platCode", "102");
        // On success the dialog goes away before the tabs are built; on failure it shows the
        // server's message where the tabs would be.
        HttpManager.getInstance().get(isV2() ? ApiEndpoints.assistantsTypeListV2Url : ApiEndpoints.assistantsTypeListUrl, params, new RequestCallback<List<ShareHelperTab>>(this) {
            @Override
            public void onError(int id, int code, String msg, String needLogin) {
                super.onError(id, code, msg, needLogin);
                loadingDialog.showError(msg);
            }

            @Override
            public void onSuccess(List<ShareHelperTab> tabs) {
                super.onSuccess(tabs);
                loadingDialog.dismiss();
                showTabs(tabs);
            }
        });
    }

    /** A column with sub-columns gets a first sub-tab "全部" for the whole column; the last tab holds the collected posts. */
    public final void showTabs(List<ShareHelperTab> tabs) {
        // Example: columns A (with sub-columns B and C) and D give top tabs A, D and 我的收藏, where A
        // holds the sub-tabs 全部, B and C. A column whose children are null or empty becomes a
        // single page.
        ArrayList<TabInfo> pages = new ArrayList<>();
        for (ShareHelperTab tab : tabs) {
            if (tab.children != null && tab.children.size() > 0) {
                ArrayList<TabInfo> children = new ArrayList<>();
                // Renaming a clone keeps tab.name for the parent tab's title, which is read below.
                // The 全部 page is built from a copy of the whole column, not from one of its
                // sub-columns.
                ShareHelperTab allTab = tab.clone();
                allTab.name = "全部";
                children.add(new TabInfo(allTab.name, ShareHelperFragment.class, tabArgs(allTab)));
                for (ShareHelperTab child : tab.children) {
                    children.add(new TabInfo(child.name, ShareHelperFragment.class, tabArgs(child)));
                }
                pages.add(new TabInfo(tab.name, children));
            } else {
                pages.add(new TabInfo(tab.name, ShareHelperFragment.class, tabArgs(tab)));
            }
        }
        // The collected-posts tab is a copy of the first column with its id and sub-columns
        // cleared. When the column list is empty, no such tab is added.
        if (!tabs.isEmpty()) {
            ShareHelperTab favorite = tabs.get(0).clone();
            favorite.id = null;
            favorite.name = "我的收藏";
            favorite.children = null;
            pages.add(new TabInfo(favorite.name, ShareHelperFavoriteFragment.class, tabArgs(favorite)));
        }
        rootFragment = RootFragment.attachTo(getSupportFragmentManager(), findViewById(ViewIds.tabRoot), pages, null, 0, 0);
    }

    /**
     * Every page, including the collected posts, finds its column under the key "tab".
     */
    private static Bundle tabArgs(ShareHelperTab tab) {
        Bundle args = new Bundle();
        args.putParcelable("tab", tab);
        return args;
    }

    public final void loadShareTotal() {
        // Sent with no parameters and without its own error handler, so on failure the count line
        // keeps its earlier text and only the base callback reacts.
        HttpManager.getInstance().get(isV2() ? ApiEndpoints.assistantsShareTotalV2Url : ApiEndpoints.assistantsShareTotalUrl, null, new RequestCallback<ShareHelperShare>(this) {
            @Override
            public void onSuccess(ShareHelperShare share) {
                super.onSuccess(share);
                TextView total = findViewById(ViewIds.shareTotal);
                // For counts 12, 3 and 5 this reads 累计分享12次 · 连续分享3天 · 本周分享5次; a null count prints
                // as "null".
                total.setText(String.format("累计分享%s次 · 连续分享%s天 · 本周分享%s次", share.shareCount, share.sharingDays, share.shareWeek));
            }
        });
    }

    /** A pulled-down tab and a recorded share bring the share counts up to date. */
    @Override
    public void onRefresh() {
        // Only the counts are fetched again; the column tabs are not reloaded.
        loadShareTotal();
    }

    @Override
    public Object getSearchParams() {
        // The first element is the current sort, 0 or 1, and the second is always null. After the
        // publish-time sort is chosen, this yields {1, null}.
        return new Object[]{sortType, null};
    }
}
