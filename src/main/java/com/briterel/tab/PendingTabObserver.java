/*
 * Waits for the observed lifecycle to resume, then asks the restorer to restore tab state once
 * from the saved Bundle and positions. The observer removes itself on resume or destroy, so the
 * restore runs at most once and never after destruction.
 */
package com.briterel.tab;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import unnamed.TabStateRestorer;

/**
 * restore tab status after resume
 */
class PendingTabObserver implements LifecycleEventObserver {
    public final TabStateRestorer tabController;
    public final Lifecycle lifecycle;
    public final Bundle savedState;
    /**
     * Stored without copying and passed as is to restoreTabState.
     */
    public final int[] positions;

    public PendingTabObserver(TabFragment fragment,
                              Lifecycle lifecycle,
                              TabStateRestorer tabController,
                              Bundle savedState,
                              int[] positions) {
        this.lifecycle = lifecycle;
        this.tabController = tabController;
        this.savedState = savedState;
        this.positions = positions;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            lifecycle.removeObserver(this);
            tabController.restoreTabState(savedState, positions);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            // On destroy it only unregisters, so state is never restored if resume never came.
            lifecycle.removeObserver(this);
        }
    }
}
