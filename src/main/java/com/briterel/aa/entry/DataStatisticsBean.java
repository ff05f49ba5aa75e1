/*
 * Holds a statistics payload in two parts, a paged list of per-date rows and one monthly summary,
 * wrapped together with a token string. The outer bean owns one DataBean, which owns one
 * DateDataBean and one MonthDataBean. Every accessor is a plain get or set with no checks. Until
 * they are set, the reference fields and the records list read as null, and the int and double
 * fields read as 0. Callers walk getData() and then getDateData() or getMonthData(), and must
 * check for null at each step.
 */
package com.briterel.aa.entry;

import java.util.List;

/**
 * Top-level wrapper. data and token are set independently, and either may be null.
 */
public class DataStatisticsBean {
    private DataBean data;
    private String token;

    public DataBean getData() {
        return data;
    }

    public String getToken() {
        return token;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Groups the two views. Nothing links dateData to monthData, so the per-date rows and the
     * monthly totals are never checked against each other.
     */
    public static class DataBean {
        private DateDataBean dateData;
        private MonthDataBean monthData;

        public DateDataBean getDateData() {
            return dateData;
        }

        public MonthDataBean getMonthData() {
            return monthData;
        }

        public void setDateData(DateDataBean dateData) {
            this.dateData = dateData;
        }

        public void setMonthData(MonthDataBean monthData) {
            this.monthData = monthData;
        }

        /**
         * Paging envelope in which every paging value, such as current, size, total, pages and
         * offset, is kept as a String. Arithmetic needs parsing first, and a missing value shows
         * up as null rather than 0.
         */
        public static class DateDataBean {
            private String asc;
            /**
             * ConditionBean declares no members, so this reference carries no readable data even
             * when it is set.
             */
            private ConditionBean condition;
            private String current;
            private String limit;
            private String offset;
            private String offsetCurrent;
            private String optimizeCount;
            private String orderByField;
            private String pages;
            private String searchCount;
            private String size;
            private String total;
            /**
             * One entry per date row. The list is null until setRecords is called.
             */
            private List<RecordsBean> records;

            public String getAsc() {
                return asc;
            }

            public ConditionBean getCondition() {
                return condition;
            }

            public String getCurrent() {
                return current;
            }

            public String getLimit() {
                return limit;
            }

            public String getOffset() {
                return offset;
            }

            public String getOffsetCurrent() {
                return offsetCurrent;
            }

            public String getOptimizeCount() {
                return optimizeCount;
            }

            public String getOrderByField() {
                return orderByField;
            }

            public String getPages() {
                return pages;
            }

            /**
             * Returns the stored list itself, not a copy, so a caller that edits it changes this
             * bean's rows.
             */
            public List<RecordsBean> getRecords() {
                return records;
            }

            public String getSearchCount() {
                return searchCount;
            }

            public String getSize() {
                return size;
            }

            public String getTotal() {
                return total;
            }

            public void setAsc(String asc) {
                this.asc = asc;
            }

            public void setCondition(ConditionBean condition) {
                this.condition = condition;
            }

            public void setCurrent(String current) {
                this.current = current;
            }

            public void setLimit(String limit) {
                this.limit = limit;
            }

            public void setOffset(String offset) {
                this.offset = offset;
            }

            public void setOffsetCurrent(String offsetCurrent) {
                this.offsetCurrent = offsetCurrent;
            }

            public void setOptimizeCount(String optimizeCount) {
                this.optimizeCount = optimizeCount;
            }

            public void setOrderByField(String orderByField) {
                this.orderByField = orderByField;
            }

            public void setPages(String pages) {
                this.pages = pages;
            }

            /**
             * Keeps the caller's list by reference, so later changes to that list show through
             * getRecords.
             */
            public void setRecords(List<RecordsBean> records) {
                this.records = records;
            }

            public void setSearchCount(String searchCount) {
                this.searchCount = searchCount;
            }

            public void setSize(String size) {
                this.size = size;
            }

            public void setTotal(String total) {
                this.total = total;
            }

            /**
             * Declares no members.
             */
            public static class ConditionBean {
            }

            /**
             * One per-date row. date, incomes and totalFee are Strings, unlike the double fields
             * of the same names in MonthDataBean, so combining the two needs parsing. count is an
             * int that reads 0 when unset.
             */
            public static class RecordsBean {
                private String date;
                private String incomes;
                private String totalFee;
                private int count;

                public int getCount() {
                    return count;
                }

                public String getDate() {
                    return date;
                }

                public String getIncomes() {
                    return incomes;
                }

                public String getTotalFee() {
                    return totalFee;
                }

                public void setCount(int count) {
                    this.count = count;
                }

                public void setDate(String date) {
                    this.date = date;
                }

                public void setIncomes(String incomes) {
                    this.incomes = incomes;
                }

                public void setTotalFee(String totalFee) {
                    this.totalFee = totalFee;
                }
            }
        }

        /**
         * Monthly summary held as numbers: count as an int, incomes and totalFee as doubles. All
         * three are 0 until set, so an unset summary cannot be told apart from one whose values
         * are all zero.
         */
        public static class MonthDataBean {
            private int count;
            private double incomes;
            private double totalFee;

            public int getCount() {
                return count;
            }

            public double getIncomes() {
                return incomes;
            }

            public double getTotalFee() {
                return totalFee;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public void setIncomes(double incomes) {
                this.incomes = incomes;
            }

            public void setTotalFee(double totalFee) {
                this.totalFee = totalFee;
            }
        }
    }
}
