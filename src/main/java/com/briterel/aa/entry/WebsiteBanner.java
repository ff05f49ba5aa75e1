/*
 * Extends a parceled banner with UI selection and "added" flags, built by copying every inherited
 * banner field from an existing banner.
 */
package com.briterel.aa.entry;

public class WebsiteBanner extends WebsiteInfo.Banner{
    public boolean isSelected;
    public boolean isAdd;

    public WebsiteBanner(WebsiteInfo.Banner banner,boolean isAdd) {
        websiteId = banner.websiteId;
        link = banner.link;
        bannerImg = banner.bannerImg;
        this.isAdd = isAdd;
        id = banner.id;
        productCode = banner.productCode;
        productName = banner.productName;
    }
}
