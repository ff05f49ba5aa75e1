package com.briterel.tab;

import unnamed.Context2;

/**
 * tab lifecycle observer
 */
public final class TabLifecycleObserver extends TabFragment implements androidx.lifecycle.d {
    /**
     * Receives lifecycle events and does nothing with them.
     */
    @Override
    public void a(Context2 source, androidx.lifecycle.c.b event) {

    }
}
