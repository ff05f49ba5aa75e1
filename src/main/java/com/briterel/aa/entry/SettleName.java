/*
 * Pairs a settlement name with its number, both kept as strings.
 */
package com.briterel.aa.entry;

public class SettleName {

    public String settleName;
    public String settleNumber;
}
