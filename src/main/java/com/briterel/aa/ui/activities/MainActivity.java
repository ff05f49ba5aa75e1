package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.briterel.aa.entry.HomeAds;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.fragments.feature.FeatureFragment;
import com.briterel.aa.ui.fragments.order.OrderWebFragment;
import com.briterel.fqtd.R;
import com.briterel.tab.RootFragment;
import com.briterel.tab.TabHost;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import unnamed.ApiEndpoints;
import unnamed.DateUtils;
import unnamed.HttpManager;
import unnamed.ImageLoader;
import unnamed.NavigationTabs;
import unnamed.PreferenceStore2;
import unnamed.Router;
import unnamed.TabEventListener;
import unnamed.TabInfo;

/**
 * The main screen: the five tabs of {@link NavigationTabs} with a bottom tab bar. A starting intent
 * whose data is a tab route ({@code fqtd://home|product|order|userCenter}) opens that tab.
 */
public class MainActivity extends BaseActivity implements TabHost, RootFragment.TabCallbacks, TabEventListener {
    /** Pop-up ad triggers already asked for in this launch. */
    public static final Set<Integer> checkedAdTriggers = new HashSet<>();

    public ArrayList<NavigationTabs.NavigationTab> navigationTabs;
    public RootFragment rootFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        navigationTabs = NavigationTabs.createTabs();
        // Tabs are built in NavigationTabs order, so a position here indexes navigationTabs in
        // createTabView.
        ArrayList<TabInfo> tabs = new ArrayList<>(navigationTabs.size());
        for (NavigationTabs.NavigationTab tab : navigationTabs) {
            tabs.add(new TabInfo(tab.title, tab.fragmentClass, null));
        }
        // A recreated screen keeps the tab the user was on.
        int[] positions = savedInstanceState == null ? tabPositions(getIntent()) : null;
        rootFragment = RootFragment.attachTo(getSupportFragmentManager(), findViewById(R.id.main_root), tabs, null, positions);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the intent so later getIntent calls see the newest route.
        setIntent(intent);
        int[] positions = tabPositions(intent);
        // An intent without a known tab route leaves the current tab as it is.
        if (positions != null) {
            rootFragment.setLayerPositions(positions);
        }
    }

    /**
     * The positions of the tab named by the route host of the intent's data, or null. {@code funeng}
     * (赋能) names the tab that took its place, 展业.
     */
    public int[] tabPositions(Intent intent) {
        Uri data = intent.getData();
        // An intent with no data or no host names no tab.
        if (data == null || TextUtils.isEmpty(data.getHost())) {
            return null;
        }
        String host = data.getHost();
        // funeng is matched ignoring case; other hosts go to findTabByName as they are.
        if ("funeng".equalsIgnoreCase(host)) {
            host = "zhanye";
        }
        NavigationTabs.NavigationTab tab = NavigationTabs.findTabByName(navigationTabs, host);
        return tab == null ? null : tab.positions;
    }

    @Override
    public RootFragment.TabCallbacks getCallbacks() {
        return this;
    }

    @Override
    public TabEventListener getTabAdapter() {
        return this;
    }

    @Override
    public View onLayerCreateView(int layer, int position, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_tabs, container, false);
    }

    /** The H5 tabs (展业, 订单) keep their pages in web containers laid over the tab pages. */
    @Override
    public void onLayerViewCreated(int layer, View view, Bundle savedInstanceState) {
        ViewGroup pages = view.findViewById(R.id.main_pages);
        FeatureFragment.addWebFragment(this, getSupportFragmentManager(), pages);
        OrderWebFragment.attachOrderWeb(this, getSupportFragmentManager(), pages);
    }

    /** A bottom-bar item: the tab's icon (normal / selected) above its title. */
    @Override
    public View createTabView(int layer, LayoutInflater inflater, ViewGroup container, List<TabInfo> tabs, int position) {
        NavigationTabs.NavigationTab tab = navigationTabs.get(position);
        View view = inflater.inflate(R.layout.main_tab_item, container, false);
        TextView name = view.findViewById(R.id.tab_name);
        name.setText(tab.title);
        // The selected state is listed first because a ColorStateList takes the first matching
        // state, and the empty set matches any state.
        name.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{ContextCompat.getColor(this, R.color.tab_selected), ContextCompat.getColor(this, R.color.main_tab_normal)}));
        StateListDrawable icon = new StateListDrawable();
        // The selected state goes first for the same reason; the empty state set is the fallback
        // icon.
        icon.addState(new int[]{android.R.attr.state_selected}, ContextCompat.getDrawable(this, tab.selectedIconResId));
        icon.addState(new int[]{}, ContextCompat.getDrawable(this, tab.iconResId));
        ImageView iconView = view.findViewById(R.id.tab_icon);
        iconView.setImageDrawable(icon);
        return view;
    }

    @Override
    public boolean onTabClick(int layer, View view, int position) {
        return false;
    }

    @Override
    public boolean onTabLongClick(int layer, View view, int position) {
        return false;
    }

    /** Called for the tab being left: its pages hear of it (the order page hides its web container). */
    @Override
    public boolean onTabDoubleClick(int layer, View view, int position) {
        EventBus.getDefault().post(navigationTabs.get(position));
        return false;
    }

    /**
     * Pops up the ad whose trigger is {@code type} (3: opening the home page), from popUpUrl, at most
     * once a launch per trigger: only within its effect time; frequency 1 shows an ad once ever, 2
     * once a day, anything else every launch. Tapping the ad opens its link.
     */
    public static void showHomeAds(Context context, int type) {
        // Set.add returns false for a trigger already asked for, so each trigger makes at most one
        // request a launch, even if that request fails. Contexts that are not MainActivity return
        // before the trigger is recorded.
        if (!(context instanceof MainActivity) || !checkedAdTriggers.add(type)) {
            return;
        }
        MainActivity activity = (MainActivity) context;
        HttpManager.getInstance().get(ApiEndpoints.popUpUrl, null, new RequestCallback<List<HomeAds>>(activity) {
            @Override
            public void onSuccess(List<HomeAds> data) {
                super.onSuccess(data);
                // Only the first due ad for the trigger is shown.
                for (HomeAds ads : data) {
                    if (ads.triggerCondition == type && isDue(ads, System.currentTimeMillis())) {
                        showAdsDialog(activity, ads);
                        return;
                    }
                }
            }
        });
    }

    public static boolean isDue(HomeAds ads, long now) {
        long start = DateUtils.parseMillis(ads.effectTimeStart, "yyyy-MM-dd HH:mm:ss");
        long end = DateUtils.parseMillis(ads.effectTimeEnd, "yyyy-MM-dd HH:mm:ss");
        // A bound that parses to 0 is not checked, so a missing start or end leaves that side
        // open.
        if ((start != 0 && now < start) || (end != 0 && now > end)) {
            return false;
        }
        // 0 means never shown; the value is written by showAdsDialog.
        long lastShown = PreferenceStore2.getInstance().getLong("homeAdsShown_" + ads.id, 0);
        if (ads.frequency == 1) {
            return lastShown == 0;
        }
        if (ads.frequency == 2) {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Days are compared as yyyy-MM-dd strings in the device's time zone. An ad shown at
            // 23:50 is due again at 00:10 the next day.
            return lastShown == 0 || !day.format(new Date(lastShown)).equals(day.format(new Date(now)));
        }
        // Any other frequency is due every time; checkedAdTriggers still limits it to once a
        // launch.
        return true;
    }

    public static void showAdsDialog(Activity activity, HomeAds ads) {
        // A finishing activity shows nothing and records no showing.
        if (activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(activity, R.style.HomeAdsDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_home_ads, null);
        ImageView image = view.findViewById(R.id.home_ads_image);
        ImageLoader.load(activity, ads.mobilePic, image, R.drawable.home_ads_placeholder);
        image.setOnClickListener(v -> {
            dialog.dismiss();
            Router.getInstance().open(activity, ads.jumpUrl);
        });
        view.findViewById(R.id.home_ads_close).setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.show();
        // The time is stored when the ad is shown, not when it is tapped, so closing it still
        // counts as a showing.
        PreferenceStore2.getInstance().putLong("homeAdsShown_" + ads.id, System.currentTimeMillis());
    }
}
