package com.briterel.aa.entry;

/** Event: the website's "all products" type list has been shown. */
public class MainTypeReady {
    /**
     * Final, so an event stays as it was when it was posted.
     */
    public final boolean ready;

    public MainTypeReady(boolean ready) {
        this.ready = ready;
    }
}
