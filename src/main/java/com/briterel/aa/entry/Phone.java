/*
 * Wraps a single mobile number string set by the constructor.
 */
package com.briterel.aa.entry;

public class Phone {
    public String mobile;

    public Phone(String mobile) {
        this.mobile = mobile;
    }
}
