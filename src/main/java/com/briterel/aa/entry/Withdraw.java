/*
 * Plain holder for withdrawal and income figures plus query fields such as a keyword and a
 * creation-time range; it has no behaviour, and its amounts are doubles that default to zero.
 */
package com.briterel.aa.entry;

public class Withdraw {
    public String keyword;
    public String createTimeStart;
    public String createTimeEnd;
    public String id;
    public String createTime;
    public String createBy;
    public String updateBy;
    public String updateTime;
    public String enable;
    public double allIncome;
    public double allCashPostal;
    public double cashingPostal;
    public double validCashPostal;
    public double waitSend;
    public double send;
    public double waitSettle;
    public double waitValidMoney;
    public double successCashAmount;
    public String mechanId;
    public String url;
    public String remark;

}
