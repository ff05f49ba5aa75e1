/*
 * Public-field record for one rank row; only totleFee is numeric, as a double.
 */
package com.briterel.aa.entry;

public class PerformanceRank {

    public String createTime;
    public String customNum;
    public String mechanId;
    public String mobile;
    public String name;
    public String policyNum;
    public double totleFee;
    public String useStatus;


}
