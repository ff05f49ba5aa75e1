package unnamed;

import com.briterel.tab.RootFragment;

/** A fragment inside a tab tree, which can reach the tree's root. */
public interface TabHost {
    /**
     * Any fragment of the tree implements this to reach the root.
     */
    RootFragment getRoot();
}
