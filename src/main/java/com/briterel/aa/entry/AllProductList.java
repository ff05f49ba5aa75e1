/*
 * Holds a parsed product-list response: a token plus a DataBean page holder whose records list has
 * one RecordsBean per product. Every value, including counts and page numbers, is stored as a
 * String with plain getters and setters, so callers must parse numbers themselves. getIsHot is the
 * only getter that derives a value instead of returning its field. Fields stay null until set, and
 * nothing here checks or converts them.
 */
package com.briterel.aa.entry;

import android.text.TextUtils;

import java.util.List;

public class AllProductList {

    /**
     * Page container; null until setData is called or a deserializer fills it.
     */
    private DataBean data;
    /**
     * Kept next to data in the same response, as a plain string with no checks.
     */
    private String token;

    public DataBean getData() {
        return data;
    }

    public String getToken() {
        return token;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Paging metadata plus the current page's product records. Numeric-looking fields such as
     * current, pages, size and total are strings, so "10" must be parsed before arithmetic, and a
     * missing value is null rather than 0.
     */
    public static class DataBean {

        private String asc;
        private String current;
        private String limit;
        private String offset;
        private String offsetCurrent;
        private String optimizeCount;
        private String orderByField;
        /**
         * Page count as text; comparing it with current as strings would order "10" before "9", so
         * parse both first.
         */
        private String pages;
        private String searchCount;
        private String size;
        /**
         * Total as text; may be null when absent, which Integer.parseInt would reject.
         */
        private String total;
        /**
         * List of product entries for this page; it may be null if the source had none, so guard
         * before iterating.
         */
        private List<RecordsBean> records;

        public String getAsc() {
            return asc;
        }

        public String getCurrent() {
            return current;
        }

        public String getLimit() {
            return limit;
        }

        public String getOffset() {
            return offset;
        }

        public String getOffsetCurrent() {
            return offsetCurrent;
        }

        public String getOptimizeCount() {
            return optimizeCount;
        }

        public String getOrderByField() {
            return orderByField;
        }

        public String getPages() {
            return pages;
        }

        public String getSearchCount() {
            return searchCount;
        }

        public String getSize() {
            return size;
        }

        public String getTotal() {
            return total;
        }

        /**
         * Returns the held list itself, so adding or removing items through it changes this
         * object.
         */
        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setAsc(String asc) {
            this.asc = asc;
        }

        public void setCurrent(String current) {
            this.current = current;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public void setOffset(String offset) {
            this.offset = offset;
        }

        public void setOffsetCurrent(String offsetCurrent) {
            this.offsetCurrent = offsetCurrent;
        }

        public void setOptimizeCount(String optimizeCount) {
            this.optimizeCount = optimizeCount;
        }

        public void setOrderByField(String orderByField) {
            this.orderByField = orderByField;
        }

        public void setPages(String pages) {
            this.pages = pages;
        }

        public void setSearchCount(String searchCount) {
            this.searchCount = searchCount;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        /**
         * Stores the caller's list reference directly; later changes to that list show up here.
         */
        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * One product entry, with every attribute as a String. isHot, label and recommendRate have
         * getters but no setters in this class. Since they are private, only code that writes
         * fields directly, such as reflective deserialization, can fill them.
         */
        public static class RecordsBean {

            private String acceptInsuranceAge;
            private String bannerImg;
            private String companyCode;
            private String companyLogo;
            private String companyName;
            private String goodnessSign;
            /**
             * Name kept exactly as the field is spelled, along with guarateeProfile; a
             * deserializer that maps by field name needs the source key to match this spelling.
             */
            private String guarateeLimit;
            private String guarateeProfile;
            private String id;
            private String label;
            /**
             * Price as text, so formatting or comparing it needs parsing first; null if absent.
             */
            private String lowPrice;
            private String mobileBannerImg;
            private String name;
            private String platProductId;
            private String productCode;
            private String productType;
            private String productUrl;
            private String profile;
            private String recommendRate;
            private String recordStatus;
            /**
             * Sales count as text; null rather than 0 when missing.
             */
            private String saleNum;
            private String shareImg;
            private String shortImg;
            private String shortMobImg;
            private String showCommission;
            private String status;
            private String subsidyCommission;
            private String waitDay;
            /**
             * Raw string returned unchanged by getMyProduct, unlike isHot, which is turned into a
             * boolean.
             */
            private String myProduct;
            /**
             * Raw flag text; read it only through getIsHot, which turns it into a boolean.
             */
            private String isHot;

            public String getAcceptInsuranceAge() {
                return acceptInsuranceAge;
            }

            public String getBannerImg() {
                return bannerImg;
            }

            public String getCompanyCode() {
                return companyCode;
            }

            public String getCompanyLogo() {
                return companyLogo;
            }

            public String getCompanyName() {
                return companyName;
            }

            public String getGoodnessSign() {
                return goodnessSign;
            }

            public String getGuarateeLimit() {
                return guarateeLimit;
            }

            public String getGuarateeProfile() {
                return guarateeProfile;
            }

            public String getId() {
                return id;
            }

            /**
             * Returns true only when isHot is exactly "1". TextUtils.equals is null-safe, so a
             * null isHot gives false, and so do "true", "01" or " 1".
             */
            public boolean getIsHot() {
                if (TextUtils.equals(isHot, "1"))
                    return true;
                else
                    return false;
            }

            public String getLabel() {
                return label;
            }

            public String getLowPrice() {
                return lowPrice;
            }

            public String getMobileBannerImg() {
                return mobileBannerImg;
            }

            /**
             * Unlike getIsHot, this gives the raw text, so callers must compare the string
             * themselves.
             */
            public String getMyProduct() {
                return myProduct;
            }

            public String getName() {
                return name;
            }

            public String getPlatProductId() {
                return platProductId;
            }

            public String getProductCode() {
                return productCode;
            }

            public String getProductType() {
                return productType;
            }

            public String getProductUrl() {
                return productUrl;
            }

            public String getProfile() {
                return profile;
            }

            public String getRecommendRate() {
                return recommendRate;
            }

            public String getRecordStatus() {
                return recordStatus;
            }

            public String getSaleNum() {
                return saleNum;
            }

            public String getShareImg() {
                return shareImg;
            }

            public String getShortImg() {
                return shortImg;
            }

            public String getShortMobImg() {
                return shortMobImg;
            }

            public String getShowCommission() {
                return showCommission;
            }

            public String getStatus() {
                return status;
            }

            public String getSubsidyCommission() {
                return subsidyCommission;
            }

            public String getWaitDay() {
                return waitDay;
            }


            /**
             * Like the other setters here, this stores the value as given, with no trimming or
             * null check.
             */
            public void setAcceptInsuranceAge(String acceptInsuranceAge) {
                this.acceptInsuranceAge = acceptInsuranceAge;
            }

            public void setBannerImg(String bannerImg) {
                this.bannerImg = bannerImg;
            }

            public void setCompanyCode(String companyCode) {
                this.companyCode = companyCode;
            }

            public void setCompanyLogo(String companyLogo) {
                this.companyLogo = companyLogo;
            }

            public void setCompanyName(String companyName) {
                this.companyName = companyName;
            }

            public void setGoodnessSign(String goodnessSign) {
                this.goodnessSign = goodnessSign;
            }

            public void setGuarateeLimit(String guarateeLimit) {
                this.guarateeLimit = guarateeLimit;
            }

            public void setGuarateeProfile(String guarateeProfile) {
                this.guarateeProfile = guarateeProfile;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setLowPrice(String lowPrice) {
                this.lowPrice = lowPrice;
            }

            public void setMobileBannerImg(String mobileBannerImg) {
                this.mobileBannerImg = mobileBannerImg;
            }

            public void setMyProduct(String myProduct) {
                this.myProduct = myProduct;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPlatProductId(String platProductId) {
                this.platProductId = platProductId;
            }

            public void setProductCode(String productCode) {
                this.productCode = productCode;
            }

            public void setProductType(String productType) {
                this.productType = productType;
            }

            public void setProductUrl(String productUrl) {
                this.productUrl = productUrl;
            }

            public void setProfile(String profile) {
                this.profile = profile;
            }

            public void setRecordStatus(String recordStatus) {
                this.recordStatus = recordStatus;
            }

            public void setSaleNum(String saleNum) {
                this.saleNum = saleNum;
            }

            public void setShareImg(String shareImg) {
                this.shareImg = shareImg;
            }

            public void setShortImg(String shortImg) {
                this.shortImg = shortImg;
            }

            public void setShortMobImg(String shortMobImg) {
                this.shortMobImg = shortMobImg;
            }

            public void setShowCommission(String showCommission) {
                this.showCommission = showCommission;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setSubsidyCommission(String subsidyCommission) {
                this.subsidyCommission = subsidyCommission;
            }

            public void setWaitDay(String waitDay) {
                this.waitDay = waitDay;
            }
        }
    }
}
