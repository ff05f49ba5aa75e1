package com.briterel.tab;

import unnamed.TabEventListener;

/**
 * tab host contract
 */
public interface TabHost {

    /**
     * get callback for the host interface
     *
     * @return call back
     */
    RootFragment.TabCallbacks getCallbacks();

    /**
     * get tab adapter
     *
     * @return adapter
     */
    TabEventListener getTabAdapter();
}
