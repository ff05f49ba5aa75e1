/*
 * Minimal holder carrying only an id string.
 */
package com.briterel.aa.entry;

public class Withdraw2 {
    public String id;
}
