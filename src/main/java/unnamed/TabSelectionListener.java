package unnamed;

import com.google.android.material.tabs.TabLayout;

/** TabLayout.OnTabSelectedListener with empty bodies, so a caller overrides only what it needs. */
public abstract class TabSelectionListener implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Tapping the tab already selected calls this, not onTabSelected.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
