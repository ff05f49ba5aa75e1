package com.briterel.aa.ui.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.fragments.website.WebsiteEditFragment;
import com.briterel.aa.ui.fragments.website.WebsiteHomeFragment;
import com.briterel.aa.ui.fragments.website.WebsiteSettingsFragment;
import com.briterel.fqtd.R;

/**
 * The micro-website manager (route fqtd://websiteManager): the preview of the user's site
 * (WebsiteHomeFragment) and, for users with edit rights, the "装修微店" button that slides up the
 * settings menu (WebsiteSettingsFragment). The menu's colour and toolbar editors
 * (WebsiteEditFragment) open in the panel above it. Back closes the editor, then the menu.
 */
public class WebsiteHomeActivity extends BaseActivity implements WebsiteHomeFragment.Listener {
    public WebsiteHomeFragment homeFragment;
    public View settingsButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website_home);
        settingsButton = findViewById(R.id.website_settings_button);
        settingsButton.setOnClickListener(v -> toggleSettings());
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment restored under the tag "home" is reused. Adding a new one
        // would stack a second preview.
        homeFragment = (WebsiteHomeFragment) fm.findFragmentByTag("home");
        if (homeFragment == null) {
            homeFragment = new WebsiteHomeFragment();
            // commitNow attaches the fragment before onCreate returns.
            fm.beginTransaction().add(R.id.website_home_container, homeFragment, "home").commitNow();
        }
        // Set on both paths, for a restored fragment as well as a new one.
        homeFragment.setListener(this);
    }

    /** The settings button is offered once the site has loaded and the user may edit it. */
    @Override
    public void onInfoChanged(WebsiteInfo info) {
        // Hidden while no site info has arrived, and for users without edit rights.
        settingsButton.setVisibility(info != null && homeFragment.isEditPermit() ? View.VISIBLE : View.GONE);
    }

    public final void toggleSettings() {
        FragmentManager fm = getSupportFragmentManager();
        // The tag "settings" marks the menu as open, so a second press closes it.
        if (fm.findFragmentByTag("settings") != null) {
            hideSettings();
            return;
        }
        WebsiteSettingsFragment settings = new WebsiteSettingsFragment();
        Bundle args = new Bundle();
        args.putParcelable("preview", homeFragment.getPreview());
        // Tells the menu which container its editors open in: the panel above it.
        args.putInt("ParentId", R.id.website_edit_container);
        settings.setArguments(args);
        fm.beginTransaction().add(R.id.website_settings_container, settings, "settings").commit();
        // The preview's header back is ignored while the menu is up; back closes the menu.
        homeFragment.setSkipRefresh(true);
    }

    public final void hideSettings() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment settings = fm.findFragmentByTag("settings");
        if (settings != null) {
            fm.beginTransaction().remove(settings).commit();
        }
        // Restores what toggleSettings turned off when the menu opened.
        homeFragment.setSkipRefresh(false);
    }

    @Override
    public void onBackPressed() {
        // Back unwinds one layer at a time: the open editor first, then the menu, then the
        // activity itself.
        FragmentManager fm = getSupportFragmentManager();
        Fragment edit = fm.findFragmentByTag("edit");
        if (edit instanceof WebsiteEditFragment) {
            // Leaving an editor by back drops its unsaved changes, as its cancel button does.
            WebsiteEditFragment editFragment = (WebsiteEditFragment) edit;
            editFragment.closeFragment();
            editFragment.publishPreview(editFragment.previewCopy, editFragment.type);
        } else if (fm.findFragmentByTag("settings") != null) {
            hideSettings();
        } else {
            super.onBackPressed();
        }
    }
}
