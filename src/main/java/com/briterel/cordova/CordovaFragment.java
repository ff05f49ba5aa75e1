/*
 * Lets a fragment host a Cordova web view. initCordova reads config.xml and intent extras into
 * preferences and plugin entries, builds the web view around a fragment-bound CordovaInterface,
 * and then starts the plugin manager. Until it runs, the lifecycle methods skip the web view. Once
 * it has run, they pass each stage on, and activity results go back to the plugin that asked for
 * them.
 */
package com.briterel.cordova;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.briterel.aa.ui.BaseFragment;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;

import java.util.ArrayList;

/**
 * The Fragment counterpart of CordovaActivity: a Cordova web view set up from res/xml/config.xml
 * (preferences, plugins), with the fragment's lifecycle and activity results passed on to it.
 */
public abstract class CordovaFragment extends BaseFragment {
    protected CordovaWebView cordovaWebView;
    protected CordovaInterfaceImpl cordovaInterface;
    protected CordovaPreferences preferences;
    protected ArrayList<PluginEntry> pluginEntries;
    /**
     * Read from the KeepRunning preference and passed to resume and pause.
     */
    protected boolean keepRunning = true;

    /** Creates {@link #cordovaWebView}; call it once the fragment is attached. */
    protected void initCordova() {
        // Throws if the fragment is not attached, or if its activity is not an AppCompatActivity.
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(activity);
        preferences = parser.getPreferences();
        // Intent extras are added to the config.xml preferences before the web view engine is
        // created from them.
        preferences.setPreferencesBundle(activity.getIntent().getExtras());
        pluginEntries = parser.getPluginEntries();
        keepRunning = preferences.getBoolean("KeepRunning", true);

        // The interface must exist before init, and onCordovaInit needs the plugin manager that
        // init creates.
        cordovaInterface = new FragmentCordovaInterface(activity);
        cordovaWebView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, preferences));
        cordovaWebView.init(cordovaInterface, pluginEntries, preferences);
        cordovaInterface.onCordovaInit(cordovaWebView.getPluginManager());
    }

    public void loadUrl(String url) {
        // true asks Cordova to recreate the plugins for the new page.
        cordovaWebView.loadUrlIntoView(url, true);
    }

    /** Called when the web view starts loading a page. */
    public void onUrlChanged(String url) {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (cordovaWebView != null) {
            cordovaWebView.handleStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cordovaWebView != null) {
            cordovaWebView.handleResume(keepRunning);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cordovaWebView != null) {
            cordovaWebView.handlePause(keepRunning);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (cordovaWebView != null) {
            cordovaWebView.handleStop();
        }
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before the fragment's own teardown.
        if (cordovaWebView != null) {
            cordovaWebView.handleDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Delivers the result to the plugin saved by startActivityForResult below.
        if (cordovaInterface != null) {
            cordovaInterface.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Sends a plugin's activity requests through this fragment, so their results come back here. */
    public class FragmentCordovaInterface extends CordovaInterfaceImpl {
        public FragmentCordovaInterface(AppCompatActivity activity) {
            super(activity);
        }

        @Override
        public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
            // Saves the plugin and launches from the fragment, so the result arrives in its
            // onActivityResult rather than the activity's.
            setActivityResultCallback(command);
            CordovaFragment.this.startActivityForResult(intent, requestCode);
        }

        @Override
        public Object onMessage(String id, Object data) {
            if ("onPageStarted".equals(id)) {
                // For this message the data is the page url.
                onUrlChanged((String) data);
            }
            return super.onMessage(id, data);
        }
    }
}
