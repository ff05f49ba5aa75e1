/*
 * Holds device fields; the constructor presets isLogout to the string "true".
 */
package com.briterel.aa.entry.http;

public class SignOut {
    public String imei;
    public String model;
    public String deviceBrand;
    public String isLogout;

    public SignOut() {
        isLogout = "true";
    }
}
