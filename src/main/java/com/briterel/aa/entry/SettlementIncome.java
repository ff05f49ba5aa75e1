/*
 * Income summary for one settlement entry, with amounts as strings and status as an int.
 */
package com.briterel.aa.entry;

public class SettlementIncome {

    public String award;
    public String base;
    public String id;
    public String realIncome;
    public String settleName;
    public String settleNumber;
    public int status;
    public String tax;
    public String totalIncome;
}
