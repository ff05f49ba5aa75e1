/*
 * Describes one product in a product list, with an ActivityInfo and a nested ProductData response
 * holding a list of these beans and a total. Most fields are private with getters, and only six
 * have setters, while dockChannel, sellType and lineCount are public. ProductData.check adds a
 * null test on the list to the inherited check, and setParent forwards to ParentBinder.
 */
package com.briterel.aa.entry;

import java.util.List;

import unnamed.ParentBinder;

public class ProductListBean {
    private ActivityInfo activityInfoVO;
    private int commissionNum;
    private String companyName;
    private String imageUrl;
    private double insureCost;
    private String insureProfileUrl;
    /**
     * min and max are Strings, not numbers, so any range comparison needs parsing by the caller.
     */
    private String max;
    private String min;
    private String productCode;
    private String productDescription;
    private String productInformationUrl;
    private String productName;
    private int salesStatus;
    private int sourceType; //产品的来源
    private String supplierName;
    private String supplierType;
    private String titleLabel;
    private String url;

    public ActivityInfo getActivityInfoVO() {
        return activityInfoVO;
    }

    public int getCommissionNum() {
        return commissionNum;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public double getInsureCost() {
        return insureCost;
    }

    public String getInsureProfileUrl() {
        return insureProfileUrl;
    }

    public String getMax() {
        return max;
    }

    public String getMin() {
        return min;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductInformationUrl() {
        return productInformationUrl;
    }

    public String getProductName() {
        return productName;
    }

    public int getSalesStatus() {
        return salesStatus;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getSupplierType() {
        return supplierType;
    }

    public String getTitleLabel() {
        return titleLabel;
    }

    public String getUrl() {
        return url;
    }

    public static class ProductData extends DataResponse<List<ProductListBean>> {
        /**
         * total is a separate count and is not compared with the list size here.
         */
        public int total;

        @Override
        public boolean check() {
            // Passes only when the inherited check passes and data is non-null, so an empty list
            // still passes. The && stops early, so data is not tested when super.check fails.
            return super.check() && data != null;
        }

        @Override
        public void setParent(Object parent) {
            // Hands this response and its parent to ParentBinder.
            ParentBinder.bind(this, parent);
        }
    }

    /**
     * Here commissionNum is an int, while ProductRateDetail.ActivityInfo declares it as a String,
     * so the two classes are not interchangeable.
     */
    public static class ActivityInfo {

        public String commission;
        public int commissionNum;
        public String endTime;
        public String startTime;
        public String title;
    }


    /**
     * 产品的来源
     */
    public String dockChannel;

    public String sellType;

    /**
     * lineCount is public with no accessor; nothing in this class sets it, so it stays 0 unless
     * assigned from outside.
     */
    public int lineCount;

    public void setInsureProfileUrl(String insureProfileUrl) {
        this.insureProfileUrl = insureProfileUrl;
    }

    public void setProductInformationUrl(String productInformationUrl) {
        this.productInformationUrl = productInformationUrl;
    }

    public void setSalesStatus(int salesStatus) {
        this.salesStatus = salesStatus;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public void setSupplierType(String supplierType) {
        this.supplierType = supplierType;
    }


}
