/*
 * Public-field tree for a product's rate details: activity info, agency and group commission
 * lists, each holding programme entries with factors and numeric value lists, plus programme
 * rules.
 */
package com.briterel.aa.entry;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ProductRateDetail {

    @SerializedName("activityInfoVO")
    public ActivityInfo activityInfo;
    public String instructions;
    public boolean isDynamicRate;
    public String settleRule;
    public List<Commission> agency;
    public List<Commission> group;
    public List<ProgramRules> programRules;

    public static class ActivityInfo {
        public String commission;
        public String commissionNum;
        public String endTime;
        public String startTime;
        public String title;
    }

    public static class Commission {
        public String productName;
        public int commisionNum;
        public List<ProgramBaseList> programBaseList;
    }

    public static class ProgramBaseList {
        public String name;
        public String actCommission;
        public List<Factors> factors;
        /**
         * values and postfRateValues are lists of boxed Double, so entries can be null.
         */
        public List<Double> values;
        public List<Double> postfRateValues;
    }

    public static class Factors {
        public String roleCode;
        public String remark;
    }

    public static class ProgramRules {
        public String code;
        public String name;
    }


}
