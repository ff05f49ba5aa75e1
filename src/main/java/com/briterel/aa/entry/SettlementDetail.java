/*
 * Flat record for one settled policy, with no logic. Most values, including amounts and statuses,
 * are strings. Guarantee type, the activity and addition markers, pay limit, payment, source type
 * and pay type are ints that default to 0.
 */
package com.briterel.aa.entry;

public class SettlementDetail {

    public String insuranceName;

    public String id;
    public String area;
    public String commission;
    public String commissionIndex;
    public String commissionPrice;
    public String effectStatus; //保全状态
    public String fee;
    public String guaranteeDesc;
    public int guaranteeType;
    public String holderName;
    public int isActivity; //是否活动结算
    public int isAddition; //是否包含追加保费
    public String orderNo;
    public int payLimit;
    public String payValueDesc;
    public int payment;
    public String policyNo; //保单号
    public int sourceType; //来源类型
    public String source;
    public String status;
    public String verifyStatus;
    public String productName;
    public int payType;
}
