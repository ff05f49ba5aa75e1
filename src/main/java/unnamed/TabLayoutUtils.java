package unnamed;

import com.google.android.material.tabs.TabLayout;

/** Styling of the home category tabs: each tab as wide as its title plus a 12 dp margin each side. */
public final class TabLayoutUtils {
    private TabLayoutUtils() {
    }

    public static void apply(TabLayout tabLayout) {
        // 12 dp in pixels, e.g. 36 px at density 3.
        int padding = DensityUtils.dp2px(tabLayout.getContext(), 12);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Without a minimum width a short title gives a narrow tab.
                tab.view.setMinimumWidth(0);
                tab.view.setPadding(padding, 0, padding, 0);
            }
        }
    }
}
