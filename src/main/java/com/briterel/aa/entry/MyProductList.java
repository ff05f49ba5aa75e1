/*
 * Models a paged product-list response: a token string plus a DataBean that carries paging values,
 * a list of RecordsBean product entries and a list of product id strings. All paging values are
 * kept as strings, so any arithmetic on them needs parsing first. RecordsBean and its nested
 * ProductBean implement Parcelable, so a record can be written to an Android Parcel together with
 * its product and rebuilt later. Each of the two classes reads fields in its Parcel constructor in
 * exactly the order its writeToParcel writes them, and that pairing must be kept on any change.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * Top-level response object; both fields start null and are filled only through the setters, so
 * callers should check getData before reading the page.
 */
public class MyProductList {

    private DataBean data;
    /**
     * Plain string carried next to the data; nothing in this class reads or checks it.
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
     * One page of results together with the paging values that describe it.
     */
    public static class DataBean {

        /**
         * The paging fields below are all strings, not numbers; a value such as "3" must be parsed
         * before it can be compared or incremented, and an absent value stays null.
         */
        private String pages;
        private String total;
        private String asc;
        private String offset;
        private String size;
        private String limit;
        private String current;
        private String orderByField;
        private String offsetCurrent;
        private String searchCount;
        private String optimizeCount;
        /**
         * Entries of this page; null when never set, and getRecords hands back this same list
         * object, so changes made through it show up here.
         */
        private List<RecordsBean> records;
        /**
         * Id strings held apart from records; nothing here ties their order or count to the
         * records list.
         */
        private List<String> allProductIds;

        public String getPages() {
            return pages;
        }

        public String getTotal() {
            return total;
        }

        public String getAsc() {
            return asc;
        }

        public String getOffset() {
            return offset;
        }

        public String getSize() {
            return size;
        }

        public String getLimit() {
            return limit;
        }

        public String getCurrent() {
            return current;
        }

        public String getOrderByField() {
            return orderByField;
        }

        public String getOffsetCurrent() {
            return offsetCurrent;
        }

        public String getSearchCount() {
            return searchCount;
        }

        public String getOptimizeCount() {
            return optimizeCount;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public List<String> getAllProductIds() {
            return allProductIds;
        }

        public void setPages(String pages) {
            this.pages = pages;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setAsc(String asc) {
            this.asc = asc;
        }

        public void setOffset(String offset) {
            this.offset = offset;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public void setCurrent(String current) {
            this.current = current;
        }

        public void setOrderByField(String orderByField) {
            this.orderByField = orderByField;
        }

        public void setOffsetCurrent(String offsetCurrent) {
            this.offsetCurrent = offsetCurrent;
        }

        public void setSearchCount(String searchCount) {
            this.searchCount = searchCount;
        }

        public void setOptimizeCount(String optimizeCount) {
            this.optimizeCount = optimizeCount;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public void setAllProductIds(List<String> allProductIds) {
            this.allProductIds = allProductIds;
        }

        /**
         * A single product entry of the page. Because it is Parcelable, it can be written to a
         * Parcel and rebuilt through CREATOR, and a rebuilt record holds only the values that
         * writeToParcel wrote.
         */
        public static class RecordsBean implements Parcelable {

            private ProductBean product;
            private String productId;
            private int subsidyCommissionNum;
            private String name;
            private String productName;
            private String label;
            private String isHot;
            private String lowPrice;
            private String productCode;
            private String companyName;
            private int commissionNum;
            private String mobileCover;
            private String id;
            private String type;
            /**
             * Public mutable flag with no accessor; it is parceled as one byte, 1 for true and 0
             * for false, so its state survives a Parcel round trip.
             */
            public boolean isChoose;


            /**
             * Rebuilds a record from a Parcel. Parcel data carries no field names, so each read
             * takes the next value in the stream; the sequence here must mirror writeToParcel step
             * by step (shortMobImg, apiUrl, companyName and so on), or values shift into the wrong
             * fields and a later readInt or readParcelable may read the wrong bytes or throw.
             */
            public RecordsBean(Parcel in) {
                shortMobImg = in.readString();
                apiUrl = in.readString();
                companyName = in.readString();
                id = in.readString();
                isHot = in.readString();
                lowPrice = in.readString();
                // ProductBean's class loader is passed so the nested Parcelable can be found by
                // name and built through its CREATOR; a null written for product is read back as
                // null.
                product = in.readParcelable(ProductBean.class.getClassLoader());
                productId = in.readString();
                productName = in.readString();
                url = in.readString();
                type = in.readString();
                label = in.readString();
                profile = in.readString();
                name = in.readString();
                // The two ints come after the fourteen string and parcelable slots, matching their
                // position in writeToParcel.
                commissionNum = in.readInt();
                subsidyCommissionNum = in.readInt();
                // Any nonzero byte counts as true, so the 1 or 0 written by writeToParcel maps
                // back to the same flag.
                isChoose = in.readByte() != 0;
            }

            /**
             * Factory the Android framework uses to rebuild records, one at a time through the
             * Parcel constructor or as an empty array from newArray whose slots start null.
             */
            public static final Creator<RecordsBean> CREATOR = new Creator<RecordsBean>() {
                @Override
                public RecordsBean createFromParcel(Parcel in) {
                    return new RecordsBean(in);
                }

                @Override
                public RecordsBean[] newArray(int size) {
                    return new RecordsBean[size];
                }
            };

            public int getCommissionNum() {
                return commissionNum;
            }

            public String getCompanyName() {
                return companyName;
            }

            public String getId() {
                return id;
            }

            /**
             * Turns the stored string into a boolean, and only the exact string "1" gives true.
             * For example "1" gives true, while "0", "true", " 1" and null all give false;
             * TextUtils.equals handles null without throwing.
             */
            public boolean getIsHot() {
                return TextUtils.equals(isHot, "1");
            }

            public String getLabel() {
                return label;
            }

            public String getLowPrice() {
                return lowPrice;
            }

            public String getMobileCover() {
                return mobileCover;
            }

            public String getName() {
                return name;
            }

            public ProductBean getProduct() {
                return product;
            }

            public String getProductCode() {
                return productCode;
            }

            public String getProductId() {
                return productId;
            }

            public String getProductName() {
                return productName;
            }

            public String getProfile() {
                return profile;
            }

            public int getSubsidyCommissionNum() {
                return subsidyCommissionNum;
            }

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public void setMobileCover(String mobileCover) {
                this.mobileCover = mobileCover;
            }

            public void setProductCode(String productCode) {
                this.productCode = productCode;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * These fields are declared after the methods but are ordinary instance fields; url
             * and profile are both parceled and returned by getUrl and getProfile.
             */
            private String url;
            private String apiUrl;
            private String profile;//商品介绍

            public String getShortMobImg() {
                return shortMobImg;
            }

            /**
             * Written first and read first in the record's Parcel stream, so it opens the field
             * order.
             */
            private String shortMobImg;

            /**
             * Detailed product data embedded in a record and parceled as a nested object of
             * RecordsBean. Every field is a string, including flags and commission values, so a
             * caller must parse any number or flag it needs.
             */
            public static class ProductBean implements Parcelable {
                private String acceptInsuranceAge;
                private String bannerImg;
                private String companyCode;
                private String companyLogo;
                private String companyName;
                private String coverAll;
                private String goodnessSign;
                private String guarateeLimit;
                private String guarateeProfile;
                private String isGift;
                private String keyword;
                private String mobileBannerImg;
                private String name;
                private String productCode;
                private String profile;
                private String remark;
                private String shareImg;
                private String shortImg;
                private String shortMobImg;
                private String showCommission;
                private String subsidyCommission;
                private String commission;
                private String updateStatus;
                private String mobileCover;

                /**
                 * Reads twenty-three strings in the same sequence writeToParcel writes them.
                 * updateStatus comes before commission here even though the fields are declared
                 * the other way round, which holds up as long as both methods keep this order.
                 */
                public ProductBean(Parcel in) {
                    acceptInsuranceAge = in.readString();
                    bannerImg = in.readString();
                    companyCode = in.readString();
                    companyLogo = in.readString();
                    companyName = in.readString();
                    coverAll = in.readString();
                    goodnessSign = in.readString();
                    guarateeLimit = in.readString();
                    guarateeProfile = in.readString();
                    isGift = in.readString();
                    keyword = in.readString();
                    mobileBannerImg = in.readString();
                    name = in.readString();
                    productCode = in.readString();
                    profile = in.readString();
                    remark = in.readString();
                    shareImg = in.readString();
                    shortImg = in.readString();
                    shortMobImg = in.readString();
                    showCommission = in.readString();
                    subsidyCommission = in.readString();
                    updateStatus = in.readString();
                    commission = in.readString();
                }

                /**
                 * Writes each field as a string in a fixed order; every change here needs the same
                 * change in the Parcel constructor, and a new field must go at the same position
                 * in both.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(acceptInsuranceAge);
                    dest.writeString(bannerImg);
                    dest.writeString(companyCode);
                    dest.writeString(companyLogo);
                    dest.writeString(companyName);
                    dest.writeString(coverAll);
                    dest.writeString(goodnessSign);
                    dest.writeString(guarateeLimit);
                    dest.writeString(guarateeProfile);
                    dest.writeString(isGift);
                    dest.writeString(keyword);
                    dest.writeString(mobileBannerImg);
                    dest.writeString(name);
                    dest.writeString(productCode);
                    dest.writeString(profile);
                    dest.writeString(remark);
                    dest.writeString(shareImg);
                    dest.writeString(shortImg);
                    dest.writeString(shortMobImg);
                    dest.writeString(showCommission);
                    dest.writeString(subsidyCommission);
                    dest.writeString(updateStatus);
                    dest.writeString(commission);
                }

                /**
                 * Returns 0 because the object holds only strings and no file descriptors.
                 */
                @Override
                public int describeContents() {
                    return 0;
                }


                /**
                 * Used by readParcelable in the RecordsBean constructor to rebuild the nested
                 * product.
                 */
                public static final Creator<ProductBean> CREATOR = new Creator<ProductBean>() {
                    @Override
                    public ProductBean createFromParcel(Parcel in) {
                        return new ProductBean(in);
                    }

                    @Override
                    public ProductBean[] newArray(int size) {
                        return new ProductBean[size];
                    }
                };

                public String getAcceptInsuranceAge() {
                    return acceptInsuranceAge;
                }

                public String getBannerImg() {
                    return bannerImg;
                }

                public String getCommission() {
                    return commission;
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

                public String getCoverAll() {
                    return coverAll;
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

                public String getIsGift() {
                    return isGift;
                }

                public String getKeyword() {
                    return keyword;
                }

                public String getMobileBannerImg() {
                    return mobileBannerImg;
                }

                public String getMobileCover() {
                    return mobileCover;
                }

                public String getName() {
                    return name;
                }

                public String getProductCode() {
                    return productCode;
                }

                public String getProfile() {
                    return profile;
                }

                public String getRemark() {
                    return remark;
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

                public String getSubsidyCommission() {
                    return subsidyCommission;
                }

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

                public void setCoverAll(String coverAll) {
                    this.coverAll = coverAll;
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

                public void setIsGift(String isGift) {
                    this.isGift = isGift;
                }

                public void setKeyword(String keyword) {
                    this.keyword = keyword;
                }

                public void setMobileBannerImg(String mobileBannerImg) {
                    this.mobileBannerImg = mobileBannerImg;
                }

                public void setMobileCover(String mobileCover) {
                    this.mobileCover = mobileCover;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setProductCode(String productCode) {
                    this.productCode = productCode;
                }

                public void setProfile(String profile) {
                    this.profile = profile;
                }

                public void setRemark(String remark) {
                    this.remark = remark;
                }
            }

            /**
             * Serializes the record in the order the Parcel constructor reads it: the strings with
             * the product inserted after lowPrice, then the two ints, then the selection flag as a
             * byte.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(shortMobImg);
                dest.writeString(apiUrl);
                dest.writeString(companyName);
                dest.writeString(id);
                dest.writeString(isHot);
                dest.writeString(lowPrice);
                // writeParcelable records the product's class name before its contents, which lets
                // readParcelable rebuild the right type; a null product is written as null and
                // read back as null.
                dest.writeParcelable(product, flags);
                dest.writeString(productId);
                dest.writeString(productName);
                dest.writeString(url);
                dest.writeString(type);
                dest.writeString(label);
                dest.writeString(profile);
                dest.writeString(name);
                dest.writeInt(commissionNum);
                dest.writeInt(subsidyCommissionNum);
                dest.writeByte((byte) (isChoose ? 1 : 0));
            }

            /**
             * 0 marks that no file descriptors are carried in the parcel.
             */
            @Override
            public int describeContents() {
                return 0;
            }
        }
    }
}
