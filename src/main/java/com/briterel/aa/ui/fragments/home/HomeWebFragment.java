/*
 * Puts the web view built by the WebFragment base class inside the home root layout. Every URL the
 * page tries to open is handed to the app-wide Router.
 */
package com.briterel.aa.ui.fragments.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.briterel.aa.ui.fragments.WebFragment;

import unnamed.LayoutRes;
import unnamed.Router;
import unnamed.ViewIds;

public class HomeWebFragment extends WebFragment {
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View webView = super.onCreateView(inflater, container, savedInstanceState);
        // The base web view is inflated first and then added to web_container. Because
        // attachToRoot is false, the outer root is what the fragment returns as its view.
        View root = inflater.inflate(LayoutRes.fragment_home_root, container, false);
        FrameLayout mainContainer = root.findViewById(ViewIds.web_container);
        mainContainer.addView(webView);
        return root;
    }

    // Every link is handed to the app router instead of loading in this web view
    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        Router.getInstance().open(requireActivity(), url);
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
