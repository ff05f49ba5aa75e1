/*
 * Holds withdrawal totals and a page of Records, each describing one withdrawal entry with
 * amounts, statuses, names and times as public fields. Totals mix double, int and String types, so
 * each must be read by its own type.
 */
package com.briterel.aa.entry;

import java.util.List;

public class WithdrawDetails {
    public static class Records {
        public String busserName;

        public boolean existException;


        public String balanceDate;

        /**
         * 入账状态
         */

        public int balanceStatus;

        public String policyFeeSum;


        public String failMsg; // 审核失败说明


        public String policyNum;

        /**
         * 提现状态
         */
        public String cashStatus;

        public String policyIncomes;

        /**
         * 真实提现金额
         */
        public String realIncome;
        /**
         * Separate from realIncome above; each is filled on its own, so both may need checking.
         */
        public String realIncomes;

        public String cashAmount;

        public String mechanId;

        public String mechanName;

        public String createBy;

        public String keyword;

        public String incomeTax;

        public String checkTime;

        public String remark;

        /**
         * 单号
         */
        public String id;

        public String rewardId;

        public String enable;

        public String createTime;

        public String updateBy;

        public String updateTime;
    }


    /**
     * Wraps records one level below pageData; null until filled.
     */
    public static class PageData {
        public List<Records> records;
    }

    /**
     * Sums as doubles may carry rounding error, while totalRealIncomes and successCashAmount are
     * Strings that need parsing before any arithmetic.
     */
    public double totalPolicyIncomes;
    public double totalPolicyFeeSum;
    public int totalPolicyNum;
    public double totalIncomeTax;
    public String totalRealIncomes;
    public String successCashAmount;
    public PageData pageData;
}
