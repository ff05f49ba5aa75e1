/*
 * Plain holder of bank card and account-holder details in public string fields, all null until
 * assigned.
 */
package com.briterel.aa.entry;

public class BankInfo {
    public String accountOpenBranch;
    public String bank;
    public String bankCode;
    public String cardNo;
    public String availableAmount;
    public String idNo;
    public String mobile;
    public String userName;
}
