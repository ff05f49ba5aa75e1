package com.briterel.tab;

import android.os.Bundle;

import unnamed.Context2;
import unnamed.TabStateRestorer;

/**
 * restore tab status after resume
 */
class PendingTabObserver implements androidx.lifecycle.d {
    public final TabStateRestorer tabController;
    public final androidx.lifecycle.c lifecycle;
    public final Bundle savedState;
    public final int[] positions;

    public PendingTabObserver(TabFragment fragment,
                              androidx.lifecycle.c lifecycle,
                              TabStateRestorer tabController,
                              Bundle savedState,
                              int[] positions) {
        this.lifecycle = lifecycle;
        this.tabController = tabController;
        this.savedState = savedState;
        this.positions = positions;
    }

    @Override
    public void a(Context2 source, androidx.lifecycle.c.b event) {
        // The observer removes itself on the first resume, so the saved positions are restored
        // just once; on destroy it is removed without restoring.
        if (event == androidx.lifecycle.c.b.ON_RESUME) {
            lifecycle.c(this);
            tabController.restore(savedState, positions);
        } else if (event == androidx.lifecycle.c.b.ON_DESTROY) {
            lifecycle.c(this);
        }
    }
}
