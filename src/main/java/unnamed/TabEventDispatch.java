/*
 * Static hooks, one per tab-layer event, each taking the listener and the layer index. Every body
 * is empty, so any call has no effect and ignores its arguments, a null listener or bundle
 * included.
 */
package unnamed;

import android.os.Bundle;

/** The default (empty) handling of a tab layer's lifecycle for a {@link TabEventListener}. */
public final class TabEventDispatch {
    private TabEventDispatch() {
    }

    public static void dispatchSelected(TabEventListener self, int layer) {
    }

    public static void dispatchEnd(TabEventListener self, int layer) {
    }

    public static void dispatchReset(TabEventListener self, int layer) {
    }

    public static void dispatchChanged(TabEventListener self, int layer) {
    }

    public static void dispatchStart(TabEventListener self, int layer) {
    }

    public static void dispatchScrolled(TabEventListener self, int layer) {
    }

    public static void dispatchRestore(TabEventListener self, int layer, Bundle savedInstanceState) {
    }
}
