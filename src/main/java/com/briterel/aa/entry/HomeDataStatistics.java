/*
 * The outer data, count and token fields have getters only, and nothing in this class assigns
 * them. DataBean keeps its five value fields as Strings and policyNum, userNums and policyerNum as
 * ints, which read 0 when unset.
 */
package com.briterel.aa.entry;

public class HomeDataStatistics {

    private DataBean data;
    private String count;
    private String token;

    public DataBean getData() {
        return data;
    }

    public String getCount() {
        return count;
    }

    public String getToken() {
        return token;
    }

    public static class DataBean {
        public String totalFyb;
        public String totalFee;
        public String sumFee;
        public String sumIncomes;
        public int policyNum;
        public int userNums;
        public int policyerNum;
        public String url;
    }
}
