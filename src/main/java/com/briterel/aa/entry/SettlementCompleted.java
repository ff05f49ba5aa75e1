/*
 * Wraps a page of completed-settlement products. check succeeds only when the wrapper and its
 * inner page both exist, so a null policyList or a null records list fails validation, while an
 * empty list passes.
 */
package com.briterel.aa.entry;

import java.util.List;

import unnamed.ParentBinder;
import unnamed.Checkable;

public class SettlementCompleted implements Checkable {

    public PageInfo policyList;

    @Override
    public boolean check() {
        // The short-circuit keeps policyList.check from running on null.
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
     * Products and their item breakdown have no check, so null fields inside them are not caught
     * by validation. Amounts here are floats, not strings.
     */
    public static class Product {
        public String insuranceName;
        public int mechanLevel;
        public String mechanName;
        public String payTime;
        public String policyerName;

        public String productName;
        public String activityAwardType;
        public int policyStatus;//保单结算状态
        public float income;
        public float fee;
        public float policyIncomes;
        public List<Item> productList;
        public int isIncludeAddition;//是否包含追加保费
    }

    public static class Item {
        public float income;
        public float policyIncomes;
        public String subsidyIncomes;
        public float fee;
        public String productName;
        public String activityName;
        public String subsidyCommission;

    }
}
