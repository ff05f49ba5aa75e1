/*
 * A TabFragment that also observes lifecycles, but its onStateChanged ignores every event.
 */
package com.briterel.tab;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * tab lifecycle observer
 */
public final class TabLifecycleObserver extends TabFragment implements LifecycleEventObserver {
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {

    }
}
