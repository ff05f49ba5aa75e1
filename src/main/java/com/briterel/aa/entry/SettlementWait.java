/*
 * Flat record of one pending settlement entry. Income, fee and commission values are strings kept
 * unparsed, while nums, payNum, policyStatus and type are ints that default to 0 when not set.
 */
package com.briterel.aa.entry;

public class SettlementWait {

    public String accountDate;
    public String activityName;
    public String additionIncomes; //追加保费收入
    public String amount;
    public String baseIncome; //主基础收入
    public String baseName;
    public String commissionName; //佣金收入奖励规则名称
    public String commissionRuleName;
    public String createTime;
    public String fee; //缴费
    public String id;
    public String income; //保单收入
    public String insuranceName;
    public String mainIncomes; //主总基础收入
    public String mainTotalIncomes;
    public String mechanName;
    /**
     * nums and payNum are counts held as ints, unlike the string amounts around them.
     */
    public int nums;
    public int payNum;
    public String payTime; //缴费时间
    public String policyNo; //保单号
    public int policyStatus; //保单状态
    public String policyerName;
    public String productName;
    public String profit;
    public String ruleName; //基础收入奖励规则名称
    public String subsidyCommission;
    public String subsidyCommissionVal;
    public String subsidyIncomes;
    public int type;
    public String waverLimit;
    public String toucherName;
    public String totalIncome;
}
