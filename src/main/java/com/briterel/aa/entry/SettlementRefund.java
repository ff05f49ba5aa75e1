/*
 * Wraps a page of refund products with overall totals. check passes only when policyList and its
 * records list are both non-null; an empty records list still passes.
 */
package com.briterel.aa.entry;

import java.util.List;

import unnamed.ParentBinder;
import unnamed.Checkable;

public class SettlementRefund implements Checkable {

    public PageInfo policyList;
    /**
     * The top-level totals are independent strings, and nothing here recomputes them from the
     * records.
     */
    public String totalFee;
    public String totalIncomes;
    public String totalNum;
    public String totalPolicyIncomes;

    @Override
    public boolean check() {
        return policyList != null && policyList.check();
    }

    @Override
    public void setParent(Object parent) {
        ParentBinder.bind(this, parent);
    }

    public static class PageInfo implements Checkable {

        public List<Product> records;

        @Override
        public boolean check() {
            return records != null;
        }

        @Override
        public void setParent(Object parent) {
            ParentBinder.bind(this, parent);
        }
    }

    /**
     * Unlike the completed-settlement product, mechanLevel, fee and isIncludeAddition are strings
     * here, while income and policyIncomes stay floats. The two product types cannot be swapped
     * without converting those fields.
     */
    public static class Product {

        public String insuranceName;
        public String mechanLevel;
        public String mechanName;
        public String payTime;
        public String policyerName;

        public String commission;
        public String fee;
        public int policyStatus; //保单结算状态
        public String isIncludeAddition;
        public float income;
        public String subsidyCommission;
        public String policyNo;
        public float policyIncomes;
        public String productName;
        public String totalFee;
        public String totalIncomes;
        public String totalNum;
        public String totalPolicyIncomes;
        public List<Item> productList;
    }

    public static class Item {
        public String activityName;
        public String commission;
        public String fee;
        public float income;
        public String subsidyCommission;
        public float policyIncomes;
        public String productName;
        /**
         * policyStatus is a string on items but an int on products, so comparing the two needs a
         * conversion.
         */
        public String policyStatus;
        public String additionPolicyId;
        public String subsidyIncomes;
        public String lastBalanceDate;
    }
}
