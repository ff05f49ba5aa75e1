/*
 * Shows and hides a web page container that lives outside this fragment's own view. addWebFragment
 * adds an invisible FrameLayout with id feature_container to a given parent and commits a
 * MyWebFragment loading the business home page into it; FeatureFragment later finds that container
 * through its activity. On the first visible turn it shows a loading dialog and reveals the
 * container 250 ms later, later turns reveal it at once, and turning invisible hides it and
 * cancels any pending reveal.
 */
package com.briterel.aa.ui.fragments.feature;

import android.content.Context;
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

import unnamed.ApiEndpoints;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.Router;
import unnamed.StringResources;
import unnamed.ViewIds;

public class FeatureFragment extends BaseFragment {
    public View webContainer;
    public boolean loaded;
    public LoadingDialog loadingDialog;

    /**
     * Handler bound to the thread that constructs the fragment, used only to post and cancel
     * showRunnable.
     */
    public final Handler handler = new Handler();

    /**
     * Held as one instance so onUserInvisible can remove exactly this pending callback.
     */
    public final Runnable showRunnable = () -> showContent();

    private void showContent() {
        webContainer.setVisibility(View.VISIBLE);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public FeatureFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment's own view is an empty FrameLayout that serves as parent for the loading
        // dialog.
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up in the activity, not in this view, so addWebFragment must already have added
        // the container.
        this.webContainer = requireActivity().findViewById(ViewIds.feature_container);
    }

    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
        // Cancels a reveal still pending from onUserVisible, so the container stays hidden once
        // this fragment is no longer visible.
        handler.removeCallbacks(showRunnable);
        webContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        ImmersionBar.with(this).statusBarDarkFont(true).fitsSystemWindows(false).init();
        // The first visible turn covers the web page's start-up with a loading dialog for 250 ms
        // before showContent reveals it.
        if (!loaded) {
            loadingDialog = new LoadingDialog(getActivity(), (ViewGroup) requireView(), this);
            loadingDialog.showLoading(getString(StringResources.loading));
            handler.postDelayed(showRunnable, 250);
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            webContainer.setVisibility(View.VISIBLE);
        }
        // Set on both branches, so only the first visible turn waits the 250 ms.
        loaded = true;
    }

    public static class MyWebFragment extends WebFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(LayoutRes.fragment_feature_web, container, false);
        }

        @Override
        public boolean shouldOverrideUrl(WebView view, String url) {
            // Every URL that Cordova does not claim is opened through the Router, and the WebView
            // stays on its current page.
            Router.getInstance().open(getActivity(), url);
            return true;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            setHeaderBar(view, "展业");
        }

        @Override
        public void loadUrl(String url) {
            super.loadUrl(url);
        }
    }

    public static WebFragment newWebFragment(String url) {
        // The URL is stored under "URL", the key WebFragment.onViewCreated reads.
        WebFragment fragment = new MyWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static void addWebFragment(
            Context self, FragmentManager fm,
            ViewGroup container
    ) {
        FrameLayout webContainer = new FrameLayout(self);
        // Starts invisible; FeatureFragment.onUserVisible reveals it.
        webContainer.setVisibility(View.INVISIBLE);
        webContainer.setId(ViewIds.feature_container);
        container.addView(webContainer);
        WebFragment webFragment =
                newWebFragment(ApiEndpoints.baseUrl + "/apps/business/home");
        // The fragment is placed by container id, so the container must already be attached, which
        // the addView above ensures.
        fm.beginTransaction().
                replace(webContainer.getId(), webFragment).
                commit();
    }
}
