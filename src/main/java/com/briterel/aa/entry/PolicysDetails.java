/*
 * Holds a list of policy records, each Info exposing public fields for names, fees, incomes,
 * levels, statuses and times.
 */
package com.briterel.aa.entry;

import java.util.List;

public class PolicysDetails {


    public List<Info> records;

    public static class Info {

        public String createTime;
        public String incomes;
        public int mechanLevel;
        public String commissionIncomes;

        public String policyName;
        public String product_name;

        public String fee;
        /**
         * policyerName and policyer_name, like the status and pay time pairs, are separate fields
         * filled independently, so readers may need to check both.
         */
        public String policyerName;
        public String policyer_name;


        public int policyStatus;
        public int policy_status;
        public String return_visit_status;
        public String payTime;
        public String pay_time;


        public String mechanChildName;
        public String mechanChildShortName;

    }

}
