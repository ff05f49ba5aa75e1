/*
 * Holds four home page totals: city and province counts as Strings, and user counts as ints.
 */
package com.briterel.aa.entry;

public class HomeInsuranceData {

    /**
     * cityCount :
     * provinceCount :
     * todayUser : 0
     * userCount : 0
     */

    private String cityCount;
    private String provinceCount;
    /**
     * An int, so a missing value reads 0, while the two String counts read null instead.
     */
    private int todayUser;
    private int userCount;

    public String getCityCount() {
        return cityCount;
    }

    public String getProvinceCount() {
        return provinceCount;
    }

    public int getTodayUser() {
        return todayUser;
    }

    public int getUserCount() {
        return userCount;
    }
}
