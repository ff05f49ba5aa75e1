/*
 * Holds one product's name, image, link, price and commission range, with a plain getter and
 * setter for each field. Every setter stores its value with no checks.
 */
package com.briterel.aa.entry;

public class HotProduct {

    /**
     * commissionNum is an int, while the commission bounds below are Strings, so the two kinds are
     * compared and formatted differently.
     */
    private int commissionNum;
    private String guarateeProfile;
    private String id;
    /**
     * The min and max values for commission and for value are separate Strings. Nothing here
     * checks that min is not above max or that either one parses as a number.
     */
    private String maxCommission;
    private String maxVal;
    private String minCommission;
    private String minVal;
    /**
     * A double, so a value such as 0.1 is held as a binary approximation rather than an exact
     * decimal.
     */
    private double price;
    private String productName;
    private String shortMobileImg;
    private String url;

    public int getCommissionNum() {
        return commissionNum;
    }

    public String getGuarateeProfile() {
        return guarateeProfile;
    }

    public String getId() {
        return id;
    }

    public String getMaxCommission() {
        return maxCommission;
    }

    public String getMaxVal() {
        return maxVal;
    }

    public String getMinCommission() {
        return minCommission;
    }

    public String getMinVal() {
        return minVal;
    }

    public double getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public String getShortMobileImg() {
        return shortMobileImg;
    }

    public String getUrl() {
        return url;
    }

    public void setCommissionNum(int commissionNum) {
        this.commissionNum = commissionNum;
    }

    public void setGuarateeProfile(String guarateeProfile) {
        this.guarateeProfile = guarateeProfile;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaxCommission(String maxCommission) {
        this.maxCommission = maxCommission;
    }

    public void setMaxVal(String maxVal) {
        this.maxVal = maxVal;
    }

    public void setMinCommission(String minCommission) {
        this.minCommission = minCommission;
    }

    public void setMinVal(String minVal) {
        this.minVal = minVal;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setShortMobileImg(String shortMobileImg) {
        this.shortMobileImg = shortMobileImg;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
