package unnamed;

import android.view.View;

import com.briterel.tab.RootFragment;

/** Default tab-callback behaviour. */
public final class TabListenerDefaults {
    private TabListenerDefaults() {
    }

    /** A tap is not consumed, so the tab switches. */
    public static boolean onTabClick(RootFragment.TabCallbacks self, int layer, View view, int position) {
        // Returning true would consume the tap and keep the current tab.
        return false;
    }
}
