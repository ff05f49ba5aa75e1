package com.briterel.aa.ui.activities;

import android.os.Bundle;
import android.view.View;

import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.aa.entry.WebsitePreview;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.fragments.website.WebsiteProductFragment;
import com.briterel.fqtd.R;
import com.briterel.tab.RootFragment;

import java.util.ArrayList;

import unnamed.TabInfo;

/**
 * The products of the micro-website (settings menu "产品网站", extra "preview"): one tab per
 * product type of the site, with a second row of tabs for a type's sub-types; each tab lists,
 * adds, sorts and deletes the products of its type (WebsiteProductFragment).
 */
public class WebsiteProductActivity extends BaseActivity {
    /**
     * Read from the "preview" extra in onCreate; productArgs reads its header, so both must be set
     * before any tab is built.
     */
    public WebsitePreview preview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website_product);
        setSimpleHeader("产品网站");
        preview = getIntent().getParcelableExtra("preview");
        ArrayList<TabInfo> tabs = new ArrayList<>();
        // With no tabs in the preview the list stays empty and the empty view is shown below.
        if (preview.tabs != null) {
            for (WebsiteInfo.Tabbar tab : preview.tabs) {
                // A type with sub-types becomes a group tab with no page of its own; only its
                // children get pages.
                if (tab.children != null && tab.children.size() > 0) {
                    ArrayList<TabInfo> subTabs = new ArrayList<>();
                    for (WebsiteInfo.Tabbar child : tab.children) {
                        // Each child gets its parent's isAll, not one of its own.
                        subTabs.add(new TabInfo(child.name, WebsiteProductFragment.class, productArgs(child.id, tab.isAll)));
                    }
                    tabs.add(new TabInfo(tab.name, subTabs));
                } else {
                    tabs.add(new TabInfo(tab.name, WebsiteProductFragment.class, productArgs(tab.id, tab.isAll)));
                }
            }
        }
        // Returns before RootFragment is attached, so no tab bar is made when the site has no
        // product types.
        if (tabs.isEmpty()) {
            findViewById(R.id.website_product_empty).setVisibility(View.VISIBLE);
            return;
        }
        RootFragment.attachTo(getSupportFragmentManager(), findViewById(R.id.website_product_container), tabs, savedInstanceState);
    }

    /** The arguments WebsiteProductFragment reads: the type, the site's theme and id. */
    public final Bundle productArgs(String typeId, String isAll) {
        Bundle args = new Bundle();
        args.putString("id", typeId);
        args.putParcelable("Theme", preview.header.theme);
        args.putString("WebsiteId", preview.header.id);
        args.putString("isAll", isAll);
        return args;
    }
}
