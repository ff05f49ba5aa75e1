package com.briterel.aa.entry;

import android.app.Activity;

/** Binds a request to an activity: its result is dropped once the activity is finishing or destroyed. */
public class RequestLife {
    /**
     * Held for as long as the request lives.
     */
    public final Activity activity;

    public RequestLife(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
