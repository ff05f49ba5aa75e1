/*
 * Holds one public, mutable shortName that stays null until assigned.
 */
package com.briterel.aa.entry;

public class Company {

    public String shortName;
}
