/*
 * Daily settlement summary: amounts and counts are kept as strings, while statuses and type are
 * ints that default to 0 when not set.
 */
package com.briterel.aa.entry;

public class SettlementDaily {

    public String activityIncomes;
    public String activityName;
    public int balanceStatus;
    public int checkStatus;
    public String exitDeductionIncomes;
    public String id;
    public String payNum;
    public String policyNum;
    public String realIncomes;
    public String totalFee;
    public String totalIncomes;
    public String totalSubsidyIncomes;
    public int type;
}
