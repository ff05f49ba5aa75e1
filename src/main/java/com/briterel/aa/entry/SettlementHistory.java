/*
 * Holds withdrawal totals and a page of withdrawal records. check requires both pageData and its
 * records list to be non-null. setParent on both the outer object and the inner page delegates to
 * ParentBinder.
 */
package com.briterel.aa.entry;

import java.util.List;

import unnamed.ParentBinder;
import unnamed.Checkable;

public class SettlementHistory implements Checkable {

    public String allCashAmount;
    public String cashingAmount;
    public Data pageData;
    public String successCashAmount;

    @Override
    public boolean check() {
        return pageData != null && pageData.check();
    }

    @Override
    public void setParent(Object parent) {
        ParentBinder.bind(this, parent);
    }

    public static class Data implements Checkable {

        public List<Item> records;
        /**
         * The record total arrives as a string and is not checked against the size of records.
         */
        public String total;

        @Override
        public boolean check() {
            return records != null;
        }

        @Override
        public void setParent(Object parent) {
            ParentBinder.bind(this, parent);
        }
    }

    public static class Item {

        public String cashAmount;
        public int cashStatus; //提现状态
        public String checkTime; //审核时间
        public String createTime; //申请时间
        public String failMsg; //失败原因
    }
}
