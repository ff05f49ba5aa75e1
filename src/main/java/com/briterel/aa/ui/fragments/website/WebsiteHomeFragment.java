/*
 * Fragment that shows a store preview. It first fetches the site info, then the product category
 * list, and from them builds a banner, a share toolbar and a nested tab host of content fragments.
 * Both responses are kept in the shared `preview` object. That object is parcelled into every
 * content fragment's arguments and saved across recreation, along with the two-layer selection in
 * selectPosition. WebsiteBus events replace `preview` and rebuild only the part their type names.
 * The fragment also serves as the tab host's callbacks, styling tab views from the theme colour
 * and nav button style.
 */
package com.briterel.aa.ui.fragments.website;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.briterel.aa.entry.Share;
import com.briterel.aa.entry.WebsiteBus;
import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.aa.entry.WebsitePreview;
import com.briterel.aa.http.DataWrapperCallback;
import com.briterel.aa.ui.BaseFragment;
import com.briterel.aa.ui.activities.ShareActivity;
import com.briterel.tab.RootFragment;
import com.briterel.tab.TabHost;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.StringResources;
import org.greenrobot.eventbus.Subscribe;
import unnamed.LoadingDialog;
import unnamed.HttpManager;
import unnamed.TabEventListener;
import unnamed.BannerImageLoader;
import androidx.core.content.ContextCompat;
import unnamed.LayoutRes;
import unnamed.ColorResources;
import unnamed.OnLoad;
import androidx.core.app.ActivityOptionsCompat;
import unnamed.ApiEndpoints;
import unnamed.ViewIds;
import unnamed.DrawableRes;
import org.greenrobot.eventbus.EventBus;
import unnamed.TabInfo;
import unnamed.TabViewIds;
import unnamed.DimenRes;

/**
 * The fragment is its own TabCallbacks, TabEventListener and TabHost, so getCallbacks and
 * getTabAdapter both return this instance.
 */
public class WebsiteHomeFragment extends BaseFragment implements RootFragment.TabCallbacks, TabEventListener, TabHost {
    public RootFragment rootFragment;
    public ViewGroup containerView;
    public Banner banner;
    public LinearLayout tabLayout;
    public ViewGroup contentContainer;
    public View placeholderView;
    public Listener listener;

    /**
     * When true, finishHost does not run the base implementation.
     */
    public boolean skipRefresh;
    public boolean editPermit = false; // 是否返回编辑权限，在第一次刷新请求的结果中获得
    /**
     * One slot per tab layer (0 = top, 1 = second). onTabLongClick stores the reported previous
     * index in the slot of the layer that was clicked. The same array is handed to each new
     * RootFragment and is saved in onSaveInstanceState.
     */
    public final int[] selectPosition = new int[2];
    public WebsitePreview preview = new WebsitePreview();

    /**
     * Puts a fresh copy of the selection onto preview, so later writes to selectPosition do not
     * show up in the returned object's array. The preview itself is the shared field, not a copy.
     */
    public WebsitePreview getPreview() {
        preview.position = new int[2];
        preview.position[0] = selectPosition[0];
        preview.position[1] = selectPosition[1];
        return preview;
    }

    public boolean isEditPermit() {
        return editPermit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_main_pager_container, container, false);
    }

    public final void initViews(View view) {
        containerView = view.findViewById(ViewIds.fmpc_container);
        banner = view.findViewById(ViewIds.fmpc_banner);
        banner.setImageLoader(new BannerImageLoader());
        tabLayout = view.findViewById(ViewIds.fmpc_tab_layout);
        contentContainer = view.findViewById(ViewIds.fmpc_content_container);

        placeholderView = view.findViewById(ViewIds.fmpc_placeholder);
        setHeaderTitle(view, "微店预览");
    }

    /**
     * Passes the title, a single share icon and onShareClicked as the menu handler to
     * showPermissionDialog, then tints the header menu with the black text colour.
     */
    public final void setupToolbar(final WebsiteInfo info) {
        showPermissionDialog(getView(), "微店预览", new int[]{DrawableRes.ic_share}, this::onShareClicked);

        getHeader().getHeader().setMenuColor(getResources().getColor(ColorResources.black_text));

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @OnLoad
    public final void loadWebsiteInfo() {
        final LoadingDialog g = new LoadingDialog(requireActivity(), containerView, this);
        g.show(getString(StringResources.loading));

        HashMap<String, Object> params = new HashMap<>();

        HttpManager.getInstance().request(ApiEndpoints.customQueryUrl, params, new DataWrapperCallback<WebsiteInfo>(this) {
            @Override
            public void onError(int state, int code, String message, String tag) {
                super.onError(state, code, message, tag);
                g.showError(message);
                if (WebsiteHomeFragment.this.listener != null) {
                    WebsiteHomeFragment.this.listener.onInfoChanged(null);
                }
            }

            @Override
            public void onSuccess(WebsiteInfo data) {
                super.onSuccess(data);

                // A missing theme gets a default, so the reads of theme.productTypeColor in
                // createTabView have something to read.
                if (data.theme == null) {
                    data.theme = WebsiteInfo.Theme.makeDef();
                }

                // Only the exact string "1" grants edit permission; null or any other value gives
                // false.
                editPermit = TextUtils.equals(data.editPermit, "1");

                loadTabs(g, data);
            }
        });
    }

    /**
     * Second request, run only after site info succeeds. The header info travels in as data and is
     * stored into preview together with the tabs before anything is built. buildTabFragments
     * parcels preview into each tab, and the tab view callbacks read preview.header.
     */
    public final void loadTabs(LoadingDialog g, WebsiteInfo data) {
        HashMap<String, Object> params = new HashMap<>();

        HttpManager.getInstance().request(ApiEndpoints.customProductTypeQueryUrl, params, new DataWrapperCallback<ArrayList<WebsiteInfo.Tabbar>>(this) {
            @Override
            public void onError(int state, int code, String message, String tag) {
                super.onError(state, code, message, tag);
                if (g != null) {
                    g.showError(message);
                }
                // On failure the placeholder is shown and the listener is not told.
                placeholderView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ArrayList<WebsiteInfo.Tabbar> result) {
                // An empty tab list shows the placeholder and returns before super.onSuccess. In
                // that case the loading dialog is dismissed and the listener is told of the info.
                if (result.size() == 0) {
                    placeholderView.setVisibility(View.VISIBLE);
                    if (g != null) {
                        g.dismiss();
                    }
                    preview.header = data;
                    preview.tabs = result;
                    if (listener != null) {
                        listener.onInfoChanged(data);
                    }
                    return;
                }
                // The non-empty path dismisses the dialog here, after super.onSuccess.
                super.onSuccess(result);
                if (g != null) {
                    g.dismiss();
                }

                preview.header = data;
                preview.tabs = result;

                applyBanner(data);
                // navBtnStyle 2 selects single-level top tabs; any other value allows a second
                // layer.
                buildTabFragments(result, data.navBtnStyle == 2);

                if (listener != null) {
                    listener.onInfoChanged(data);
                }
            }
        });
    }

    public void setSkipRefresh(boolean skipRefresh) {
        this.skipRefresh = skipRefresh;
    }

    /**
     * Returns def whenever Color.parseColor throws, for example on null or an unknown string. For
     * instance "#FF0000" gives opaque red, while "abc" gives def.
     */
    public static int parseColorOr(String value, int def) {
        try {
            return Color.parseColor(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    @Override
    public void finishHost() {
        // With skipRefresh set, finishing the host is skipped entirely.
        if (!skipRefresh)
            super.finishHost();
    }

    public interface Listener {
        void onInfoChanged(WebsiteInfo info);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Turns category tabs into TabInfo entries and swaps in a new RootFragment. Example with
     * topTab false: tabs A (children x, y) and B (none) give a group A holding [全部 with A's id, x,
     * y] plus a single content tab B. With topTab true the same input gives two content tabs, A
     * and B, and children are ignored.
     */
    public final void buildTabFragments(List<WebsiteInfo.Tabbar> tabs, boolean topTab) {
        List<WebsiteInfo.Tabbar> fixedTabs = new ArrayList<>();
        if (tabs != null && tabs.size() > 0) {
            for (int i = 0; i < tabs.size(); i++) {
                // Each tab is cloned before its children list gets the leading "全部" entry.
                WebsiteInfo.Tabbar tab = tabs.get(i).clone();

                if (tab.children != null && tab.children.size() > 0) {
                    // 一级分类添加全部
                    tab.children.add(0, new WebsiteInfo.Tabbar("全部", tab.id));
                }
                fixedTabs.add(tab);
            }
        }

        ArrayList<TabInfo> infos = new ArrayList<>();
        if (fixedTabs.size() > 0) {

            if (topTab) {

                for (int i = 0; i < fixedTabs.size(); i++) {
                    WebsiteInfo.Tabbar tab = fixedTabs.get(i);
                    Bundle params = new Bundle();
                    params.putString("id", tab.id);
                    params.putString("isAll", tab.isAll);
                    params.putParcelable("preview", preview);
                    infos.add(new TabInfo(tab.name, WebsiteContentFragment.class, params));
                }
            } else {
                for (int i = 0; i < fixedTabs.size(); i++) {
                    WebsiteInfo.Tabbar tab = fixedTabs.get(i);
                    if (tab.children != null && tab.children.size() > 0) {
                        ArrayList<TabInfo> subTabs = new ArrayList<>();
                        for (WebsiteInfo.Tabbar subTab : tab.children) {
                            Bundle params = new Bundle();
                            params.putString("id", subTab.id);
                            // Sub-tabs take their own id but the parent's isAll flag.
                            params.putString("isAll", tab.isAll);
                            params.putParcelable("preview", preview);
                            subTabs.add(new TabInfo(subTab.name, WebsiteContentFragment.class, params));
                        }
                        infos.add(new TabInfo(tab.name, subTabs));
                    } else {
                        Bundle bs = new Bundle();
                        bs.putString("id", tab.id);
                        bs.putParcelable("preview", preview);
                        bs.putString("isAll", tab.isAll);
                        infos.add(new TabInfo(tab.name, WebsiteContentFragment.class, bs));
                    }
                }
            }
        }

        // The old host is removed and the new one added in one transaction. If infos is empty, the
        // old host is removed with nothing to replace it. commitNowAllowingStateLoss applies this
        // at once, even after state has been saved.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (rootFragment != null) {
            fragmentTransaction.remove(rootFragment);
        }

        if (infos.size() > 0) {
            rootFragment = RootFragment.newInstance2(infos);
            // Gives the new host the remembered selection, so a rebuild keeps the current tab
            // choice.
            rootFragment.setLayerPositions(selectPosition);
            if (!rootFragment.isAdded())
                fragmentTransaction.add(contentContainer.getId(), rootFragment, "content");
            fragmentTransaction.show(rootFragment);
        }
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    public final void applyBanner(WebsiteInfo info) {
        // Also rebuilds the toolbar, so every banner update refreshes the share menu.
        setupToolbar(info);

        // A null or empty banner list hides the banner; onUserVisible then does not restart auto
        // play.
        if (info.banner == null || info.banner.size() == 0) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);

            banner.setOnBannerListener(WebsiteHomeFragment::onBannerClicked);
            // Image URLs are collected in server order; the banner is fed only the bannerImg
            // strings.
            List<String> banners = new ArrayList<>(info.banner.size());
            for (WebsiteInfo.Banner banner : info.banner) {
                banners.add(banner.bannerImg);
            }
            this.banner.update(banners);
        }

        // 不再显示其他location的分类
        tabLayout.removeAllViews();
        tabLayout.setVisibility(View.GONE);
    }

    public static void onBannerClicked(int position) {

    }

    /**
     * Builds the web page share from preview.header's name, share description, index URL and share
     * icon. The menu is only set up after preview.header is assigned.
     */
    private void onShareClicked(View view, int position) {
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        intent.putExtra("target", ShareActivity.DEFAULT_CHANNELS);
        intent.putExtra("apiPermissionCode", "APP_MICROSTORE_SHARE");
        intent.putExtra("share_data", new Share.Webpage(preview.header.websiteName, preview.header.wechatShareDescribe, preview.header.indexUrl, preview.header.wechatShareIcon));
        // Custom animation with 0 for both resources opens the share screen without a transition.
        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(requireActivity(), 0, 0).toBundle());
    }

    @Override
    public View onLayerCreateView(int position, int selected, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (preview.header.navBtnStyle == 2) {
            return inflater.inflate(LayoutRes.room_item_tab_title_1, container, false);
        }
        View view = inflater.inflate(LayoutRes.room_item_tab_title, container, false);
        if (position > 0) {
            view.findViewById(ViewIds.item_tab_title_child).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public View createTabView(int position, LayoutInflater inflater, ViewGroup container, java.util.List<TabInfo> infos, int pos) {

        if (preview.header.navBtnStyle == 2) {
            View view = inflater.inflate(LayoutRes.room_item_tab_title_3, container, false);
            TextView titleView = view.findViewById(TabViewIds.tab_name);
            titleView.setText((String) infos.get(pos).getName());

            StateListDrawable bg = new StateListDrawable();
            GradientDrawable selectBd = new GradientDrawable();
            selectBd.setColor(parseColorOr(preview.header.theme.productTypeColor, getResources().getColor(ColorResources.blue)));
            selectBd.setCornerRadius(getResources().getDimensionPixelOffset(DimenRes.radius_large));
            bg.addState(new int[]{android.R.attr.state_selected}, selectBd);
            GradientDrawable defaultBd = new GradientDrawable();
            defaultBd.setColor(getResources().getColor(ColorResources.gray100));
            defaultBd.setCornerRadius(getResources().getDimensionPixelOffset(DimenRes.radius_large));
            // The empty state set matches every state, so it is added after the selected one;
            // StateListDrawable picks the first match in order.
            bg.addState(new int[]{}, defaultBd);
            view.setBackground(bg);
            return view;
        }

        if (position == 0) {
            View view = RootFragment.createSelectedTabView(inflater, container, infos, pos);
            TextView titleView = view.findViewById(TabViewIds.tab_name);
            View layout = view.findViewById(TabViewIds.tab_icon);

            int[][] states = new int[2][];
            states[0] = new int[]{android.R.attr.state_selected};
            states[1] = new int[]{};
            int[] colors = new int[2];
            colors[0] = parseColorOr(preview.header.theme.productTypeColor, getResources().getColor(ColorResources.blue));
            colors[1] = Color.parseColor("#333333");
            titleView.setTextColor(new ColorStateList(states, colors));

            StateListDrawable bg = new StateListDrawable();
            GradientDrawable selectBd = new GradientDrawable();
            selectBd.setColor(parseColorOr(preview.header.theme.productTypeColor, getResources().getColor(ColorResources.blue)));
            selectBd.setCornerRadius(getResources().getDimensionPixelOffset(DimenRes.radius_large));
            bg.addState(new int[]{android.R.attr.state_selected}, selectBd);
            Drawable defaultBg = ContextCompat.getDrawable(requireContext(), ColorResources.roundrect_corners_8_fully_gray6);
            bg.addState(new int[]{}, defaultBg);
            layout.setBackground(bg);

            return view;
        }
        if (position == 1) {
            View view = RootFragment.createPlainTabView(inflater, container, infos, pos);
            TextView titleView = view.findViewById(TabViewIds.tab_name);
            int bgColor = parseColorOr(preview.header.theme.productTypeColor, getResources().getColor(ColorResources.blue));
            if (titleView.getBackground() instanceof StateListDrawable) {
                // Drawables 0–2 of the existing background all take the theme colour; indices 1
                // and 2 are also faded.
                Drawable drawable = getStateDrawableAt((StateListDrawable) titleView.getBackground(), 0);
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setColor(bgColor);
                }

                drawable = getStateDrawableAt((StateListDrawable) titleView.getBackground(), 1);
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setColor(bgColor);
                    // (int)(255 * 0.1f) is 25, about 10% opacity.
                    drawable.setAlpha((int) (255 * 0.1f));
                }

                drawable = getStateDrawableAt((StateListDrawable) titleView.getBackground(), 2);
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setColor(bgColor);
                    drawable.setAlpha((int) (255 * 0.1f));
                }
            }

            int[][] states = new int[2][];
            states[0] = new int[]{android.R.attr.state_selected};
            states[1] = new int[]{};
            int[] colors = new int[2];
            // Selected second-layer text is white on the theme colour; unselected text uses the
            // theme colour itself.
            colors[0] = Color.WHITE;
            colors[1] = parseColorOr(preview.header.theme.productTypeColor, getResources().getColor(ColorResources.blue));
            titleView.setTextColor(new ColorStateList(states, colors));
            return view;
        }
        return null;
    }

    // 通过反射取出StateListDrawable中指定下标的Drawable
    public final Drawable getStateDrawableAt(StateListDrawable background, int i) {
        Drawable drawable = null;
        try {
            drawable = (Drawable) background.getClass().getDeclaredMethod("getStateDrawable", Integer.TYPE).invoke(background, new Object[]{Integer.valueOf(i)});
        } catch (Exception e) {
        }
        return drawable;
    }

    @Override
    public boolean onTabClick(int position, View v, int previous) {
        return false;
    }

    @Override
    public boolean onTabLongClick(int position, View v, int previous) {
        // position is the layer index into a two-element array, so only layers 0 and 1 are valid
        // here.
        selectPosition[position] = previous;

        // Style 2 and layer 1 mark the view selected and return true. Layer 0 only bolds the title
        // and returns false.
        if (preview.header.navBtnStyle == 2) {
            v.setSelected(true);
            return true;
        }

        if (position == 1) {
            v.setSelected(true);
            return true;
        } else if (position == 0) {
            TextView tv = v.findViewById(TabViewIds.tab_name);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return false;
    }

    @Override
    public boolean onTabDoubleClick(int position, View v, int previous) {
        if (preview.header.navBtnStyle == 2) {
            v.setSelected(false);
            return true;
        }

        if (position == 1) {
            v.setSelected(false);
            return true;
        } else if (position == 0) {
            TextView tv = v.findViewById(TabViewIds.tab_name);
            tv.setTypeface(Typeface.DEFAULT);
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(WebsiteBus bus) {
        if (bus.getPreview() == null)
            return;
        WebsiteInfo data = bus.getPreview().header;
        if (data == null)
            return;
        preview = bus.getPreview();
        if (listener != null) {
            listener.onInfoChanged(data);
        }
        if (bus.getType() == 0) {
            setupToolbar(data);
        } else if (bus.getType() == 1) {
            preview.header.theme = data.theme;
            buildTabFragments(preview.tabs, data.navBtnStyle == 2);
        } else if (bus.getType() == 2) {
            // 类型2无需处理
        } else if (bus.getType() == 3) {
            preview.header.banner = data.banner;
            applyBanner(data);
        } else if (bus.getType() == 4) {
            preview.header.toolbar = data.toolbar;
            applyBanner(preview.header);
        } else if (bus.getType() == 5) {
            preview.tabs = bus.getPreview().tabs;
            preview.header.navBtnStyle = data.navBtnStyle;
            buildTabFragments(preview.tabs, data.navBtnStyle == 2);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key names here must match the reads in onCreate.
        outState.putIntArray("mSelectPosition", selectPosition);
        outState.putParcelable("mPreview", preview);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // State is restored before super.onCreate. A bundle without "mPreview" leaves preview
        // null. The selection is copied only when exactly two entries were saved.
        if (savedInstanceState != null) {
            preview = savedInstanceState.getParcelable("mPreview");
            int[] position = savedInstanceState.getIntArray("mSelectPosition");
            if (position != null && position.length == 2) {
                selectPosition[0] = position[0];
                selectPosition[1] = position[1];
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Both network requests wait until the fragment is first shown to the user.
        loadWebsiteInfo();
    }

    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
        if (banner != null) {
            // Banner auto play stops while hidden and, via onUserVisible, resumes only if the
            // banner is showing.
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        if (banner != null && banner.getVisibility() == View.VISIBLE) {
            banner.startAutoPlay();
        }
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before registering, so events that call applyBanner or buildTabFragments
        // find banner and contentContainer set.
        initViews(view);

        EventBus.getDefault().register(this);
    }
}
