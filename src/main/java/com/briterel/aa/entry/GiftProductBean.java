/*
 * Public-field record for one product on the gift tab. The nested ProductData response carries a
 * list of these records plus a total, inherits from DataResponse, and forwards setParent to
 * ParentBinder.
 */
package com.briterel.aa.entry;

import java.util.List;

import unnamed.ParentBinder;

/**
 * 赠品页（tab 代码 "01"）产品列表的实体类
 */
public class GiftProductBean {
    public String companyIcon;
    public String companyName;
    public String description;
    public String feature;
    public String goodness;
    public String hesitateTime;
    public String isGift;
    /**
     * isOpen is the one int field; every other field is a String, counts such as totalNum and
     * useNum included.
     */
    public int isOpen;
    public String lastNum;
    public String mobileBanner;
    public String mobileCover;
    public String productCode;
    public String productName;
    public String publishStatus;
    public String status;
    public String title;
    public String titleLabel;
    public String totalNum;
    public String url;
    public String useNum;

    public static class ProductData extends DataResponse<List<GiftProductBean>> {
        public int total;

        @Override
        public void setParent(Object parent) {
            // Binds this object to its parent through ParentBinder.
            ParentBinder.bind(this, parent);
        }
    }

}
