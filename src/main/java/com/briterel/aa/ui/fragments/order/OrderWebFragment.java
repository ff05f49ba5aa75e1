/*
 * Controls a web container that sits outside this fragment's own empty FrameLayout. attachOrderWeb
 * adds an invisible white FrameLayout with id WEB_CONTAINER to a top-level view group and places a
 * web fragment for the order page in it. This fragment then finds that container by id in the
 * activity. On the first visibility it shows a loading view and reveals the container after 250
 * ms; later visibilities reveal it at once, and an EventBus tab event hides it. attachOrderWeb
 * must have run before onViewCreated, or webContainer is null.
 */
package com.briterel.aa.ui.fragments.order;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.briterel.aa.ui.BaseFragment;
import com.briterel.aa.ui.fragments.WebFragment;

import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiEndpoints;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.NavigationTabs;
import unnamed.Router;
import unnamed.StatusBarUtils;
import unnamed.StringResources;
import unnamed.ViewIds;

public class OrderWebFragment extends BaseFragment {
    /**
     * The no-argument Handler posts to the looper of the thread that creates the fragment.
     */
    public final Handler handler = new Handler();
    /**
     * A single Runnable instance lets onUserInvisible cancel a pending reveal with
     * removeCallbacks.
     */
    public final Runnable showWebRunnable = this::showWebContainer;
    public View webContainer;
    /**
     * Set after the first onUserVisible, even if the delayed reveal was cancelled.
     */
    public boolean loaded;
    public LoadingDialog loadingDialog;

    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
        // If the user leaves within 250 ms, the container is not revealed over another tab.
        handler.removeCallbacks(showWebRunnable);
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        ImmersionBar.with(this).statusBarDarkFont(true).fitsSystemWindows(false).init();
        if (!loaded) {
            // The loading view is placed in this fragment's root, which is the empty FrameLayout
            // from onCreateView.
            loadingDialog = new LoadingDialog(getActivity(), (ViewGroup) requireView(), this);
            loadingDialog.showLoading(getString(StringResources.LOADING));
            handler.postDelayed(showWebRunnable, 250);
        } else {
            // Covers the case where the delayed reveal was cancelled and the loading view is still
            // showing.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            webContainer.setVisibility(View.VISIBLE);
        }
        loaded = true;
    }

    private void showWebContainer() {
        webContainer.setVisibility(View.VISIBLE);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void homeAllTabNoDataBus(final NavigationTabs.NavigationTab tab) {
        // Leaving the ORDER_NAVIGATION tab (MainActivity posts the tab being left) hides the shared
        // web container until onUserVisible shows it again.
        if (tab.navigationKey.equals("ORDER_NAVIGATION")) {
            webContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The container is looked up in the activity, not in this fragment's view.
        webContainer = requireActivity().findViewById(ViewIds.WEB_CONTAINER);
        // The guard avoids a second registration when the view is recreated, since unregistering
        // happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Hands every link in the page to Router and returns true, so the WebView does not load the
     * link itself; it also titles the page "订单" and hides the menu layout.
     */
    public static class MyWebFragment extends WebFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(LayoutRes.WEB_VIEW_LAYOUT, container, false);
        }

        @Override
        public boolean shouldOverrideUrl(WebView view, String url) {
            Router.getInstance().open(getActivity(), url);
            return true;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            setHeaderBar(view, "订单");
            view.findViewById(ViewIds.menu_layout).setVisibility(View.GONE);
        }

        @Override
        public void onUrlChanged(String url) {
            super.onUrlChanged(url);
        }
    }

    /**
     * The URL is passed as the "URL" argument of the new web fragment.
     */
    public static WebFragment createWebFragment(String url) {
        final WebFragment webFragment = new MyWebFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        webFragment.setArguments(bundle);
        return webFragment;
    }

    public static void attachOrderWeb(Context context, FragmentManager fm, ViewGroup topDecoratorView) {
        final FrameLayout container = new FrameLayout(context);
        // Starts invisible so that only OrderWebFragment's visibility logic reveals it.
        container.setVisibility(View.INVISIBLE);
        container.setBackgroundColor(Color.WHITE);
        container.setId(ViewIds.WEB_CONTAINER);
        StatusBarUtils.fitStatusBar(context, container);
        topDecoratorView.addView(container);
        String url = ApiEndpoints.baseUrl + "/apps/order/index";
        final WebFragment webFragment1 = OrderWebFragment.createWebFragment(url);
        // commit is asynchronous, so the web fragment is attached to the container on a later pass
        // of the main thread.
        fm.beginTransaction().replace(container.getId(), webFragment1).commit();
    }
}
