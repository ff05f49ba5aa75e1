/*
 * Holds a version string that reads "0" until something overwrites it.
 */
package com.briterel.aa.entry;

public class JsVersion {

    private String version = "0";

    public String getVersion() {
        return version;
    }
}
