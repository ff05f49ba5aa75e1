/*
 * Flat public-field record with no methods. Some values appear twice: commission alongside
 * commissionNum, and subsidyCommission alongside subsidyCommissionNum, and nothing keeps each pair
 * in step. The min and max values are Strings while price is a double, so comparing them needs
 * parsing. Unset ints read 0 and unset Strings read null.
 */
package com.briterel.aa.entry;

public class HomeListInfo {

    public String productName;
    public String supplierName;
    public String productInformationUrl;
    public String productLabel;
    public boolean isHot;   //是否hot标签
    public String productCode;
    public String guarateeProfile;
    public String subsidyCommission;
    public int subsidyCommissionNum;
    public String insureProfileUrl;
    public String supplierType;
    public String shortMobileImg;
    public String sellType;
    public String dockChannel;
    public String maxVal;
    public String minVal;
    public int sourceType;
    public String id;
    public String url;

    public String commission;
    public int commissionNum;
    public int lineCount;
    public int salesStatus;
    public String maxSubsidyCommission;
    public String minSubsidyCommission;
    public String minCommission;
    public String maxCommission;
    public String companyCode;
    public String companyName;

    public double price;

}
