/*
 * Application entry point whose startup only defers to WtsApp's onCreate.
 */
package com.briterel.fqtd;

import com.briterel.aa.WtsApp;

public class BJSApplication extends WtsApp {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
