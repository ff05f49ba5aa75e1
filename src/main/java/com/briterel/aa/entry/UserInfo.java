/*
 * Plain int counters: level, payment counts, integral, support, invalid and renewal policies.
 */
package com.briterel.aa.entry;

public class UserInfo {

    public int userLevel;

    public int needPay;

    public int sucPay;

    public int integral;

    public int support; // 支持数量

    public int invalidCount; //失效保单数

    public int renewal; // 续期保单数

}
