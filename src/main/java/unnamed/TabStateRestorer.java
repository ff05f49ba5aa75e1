package unnamed;

import android.os.Bundle;

/**
 * A tab's content fragment that is not itself a tab layer but selects deeper tab positions on its
 * own. Returns true when the positions were applied.
 */
public interface TabStateRestorer {
    /**
     * Positions are varargs, so any depth, including none, may be passed.
     */
    boolean restoreTabState(Bundle savedState, int... positions);
}
