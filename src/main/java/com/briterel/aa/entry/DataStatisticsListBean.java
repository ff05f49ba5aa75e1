/*
 * Holds one page of list rows wrapped with a token string. The outer bean owns a DataBean, whose
 * paging values are all Strings and whose records list holds RecordsBean rows. Each row is a flat
 * set of String fields plus two ints. Accessors are plain gets and sets with no checks or
 * conversions, so unset references read as null and unset ints read as 0. The paging fields match
 * the date part of DataStatisticsBean name for name, but the two are separate types and cannot be
 * swapped.
 */
package com.briterel.aa.entry;

import java.util.List;

/**
 * Top-level wrapper. data and token are set independently, and either may be null.
 */
public class DataStatisticsListBean {
    private DataBean data;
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
     * Paging envelope around the records list. Every paging value is a String, so callers must
     * parse it before doing arithmetic and should treat null as absent rather than as zero.
     */
    public static class DataBean {
        private String asc;
        /**
         * ConditionBean declares no members, so this reference carries no readable data even when
         * set.
         */
        private ConditionBean condition;
        private String current;
        private String limit;
        private String offset;
        private String offsetCurrent;
        private String optimizeCount;
        private String orderByField;
        private String pages;
        private String searchCount;
        private String size;
        /**
         * total, pages and size are separate Strings. Nothing here derives one from another, so
         * they are stored as given even if they disagree.
         */
        private String total;
        /**
         * Null until setRecords is called. The list holds RecordsBean rows in the order it was
         * given.
         */
        private List<RecordsBean> records;

        /**
         * Paging getters return the stored Strings unchanged, with null for any value never set.
         */
        public String getAsc() {
            return asc;
        }

        public ConditionBean getCondition() {
            return condition;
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

        /**
         * Returns the stored list itself, not a copy, so edits made by a caller change this bean's
         * rows.
         */
        public List<RecordsBean> getRecords() {
            return records;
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
         * Paging setters assign the given value as is, null included, with no parsing or range
         * check.
         */
        public void setAsc(String asc) {
            this.asc = asc;
        }

        public void setCondition(ConditionBean condition) {
            this.condition = condition;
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

        /**
         * Keeps the caller's list by reference, so later changes to that list show through
         * getRecords.
         */
        public void setRecords(List<RecordsBean> records) {
            this.records = records;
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
         * Declares no members.
         */
        public static class ConditionBean {
        }

        /**
         * One row of the list. Apart from mechanLevel and orderStatus, which are ints that read 0
         * when unset, every field is a String kept exactly as set, with null meaning it was never
         * set or was set to null.
         */
        public static class RecordsBean {
            /**
             * balanceStatus, policyStatus and settleStatus are Strings, so any check on them
             * compares text rather than a fixed set of values.
             */
            private String balanceStatus;
            private String commissonsNum;
            private String companyLogo;
            private String companyName;
            /**
             * createTime, endTime, payTime, startTime and updateTime are Strings whose setters
             * apply no format check, so comparing or ordering them needs parsing first.
             */
            private String createTime;
            private String curRet;
            private String endTime;
            /**
             * extParams is a single String, and any structure inside it is not parsed here.
             */
            private String extParams;
            /**
             * fee, payment and totalInsured are Strings, so numeric use needs parsing first.
             */
            private String fee;
            private String guarateeLimit;
            private String guarateeType;
            /**
             * id is a plain String. Nothing in this class enforces uniqueness, so a records list
             * can hold two rows with the same id.
             */
            private String id;
            private String insuranceBirthday;
            private String insuranceCardType;
            private String insuranceIdCard;
            private String insuranceName;
            private String insuranceRelationship;
            /**
             * isInvalid is a String rather than a boolean, so callers must compare its text, and
             * null is a third case distinct from both answers.
             */
            private String isInvalid;
            private String keyword;
            /**
             * mainPolicyNo, orderNo and policyNo are separate Strings, and no link between them is
             * kept or checked here.
             */
            private String mainPolicyNo;
            private String mechanChildName;
            private String mechanChildShortName;
            private String mechanId;
            /**
             * Held as an int rather than a String, so an unset level reads as 0 and cannot be told
             * apart from an explicit 0.
             */
            private int mechanLevel;
            private String mechanName;
            private String mechanShortName;
            private String orderNo;
            private String payPerm;
            private String payTime;
            private String payType;
            private String payment;
            private String policyNo;
            private String policyStatus;
            private String policyerCardType;
            private String policyerIdCard;
            private String policyerMobile;
            /**
             * The three numbered mobile fields sit beside policyerMobile. Each is set on its own,
             * and nothing here keeps them distinct or in any order.
             */
            private String policyerMobile1;
            private String policyerMobile2;
            private String policyerMobile3;
            private String policyerName;
            private String productId;
            private String productName;
            private String productUrl;
            private String profile;
            private String relationship;
            private String remark;
            private String retNum;
            private String settleStatus;
            private String shortImg;
            private String startTime;
            private String stricken;
            private String surplusNum;
            private String totalInsured;
            private String updateTime;
            private String waverLimit;
            /**
             * The only public field in the row and the only one with neither getter nor setter, so
             * code reads and writes it directly. As an int, it is 0 until assigned.
             */
            public int orderStatus;

            /**
             * Row getters return the stored references as is, so any String may come back null.
             */
            public String getBalanceStatus() {
                return balanceStatus;
            }

            public String getCommissonsNum() {
                return commissonsNum;
            }

            public String getCompanyLogo() {
                return companyLogo;
            }

            public String getCompanyName() {
                return companyName;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getCurRet() {
                return curRet;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getExtParams() {
                return extParams;
            }

            public String getFee() {
                return fee;
            }

            public String getGuarateeLimit() {
                return guarateeLimit;
            }

            public String getGuarateeType() {
                return guarateeType;
            }

            public String getId() {
                return id;
            }

            public String getInsuranceBirthday() {
                return insuranceBirthday;
            }

            public String getInsuranceCardType() {
                return insuranceCardType;
            }

            public String getInsuranceIdCard() {
                return insuranceIdCard;
            }

            public String getInsuranceName() {
                return insuranceName;
            }

            public String getInsuranceRelationship() {
                return insuranceRelationship;
            }

            public String getIsInvalid() {
                return isInvalid;
            }

            public String getKeyword() {
                return keyword;
            }

            public String getMainPolicyNo() {
                return mainPolicyNo;
            }

            public String getMechanChildName() {
                return mechanChildName;
            }

            public String getMechanChildShortName() {
                return mechanChildShortName;
            }

            public String getMechanId() {
                return mechanId;
            }

            /**
             * Returns 0 when setMechanLevel was never called.
             */
            public int getMechanLevel() {
                return mechanLevel;
            }

            public String getMechanName() {
                return mechanName;
            }

            public String getMechanShortName() {
                return mechanShortName;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public String getPayPerm() {
                return payPerm;
            }

            public String getPayTime() {
                return payTime;
            }

            public String getPayType() {
                return payType;
            }

            public String getPayment() {
                return payment;
            }

            public String getPolicyNo() {
                return policyNo;
            }

            public String getPolicyStatus() {
                return policyStatus;
            }

            public String getPolicyerCardType() {
                return policyerCardType;
            }

            public String getPolicyerIdCard() {
                return policyerIdCard;
            }

            public String getPolicyerMobile() {
                return policyerMobile;
            }

            public String getPolicyerMobile1() {
                return policyerMobile1;
            }

            public String getPolicyerMobile2() {
                return policyerMobile2;
            }

            public String getPolicyerMobile3() {
                return policyerMobile3;
            }

            public String getPolicyerName() {
                return policyerName;
            }

            public String getProductId() {
                return productId;
            }

            public String getProductName() {
                return productName;
            }

            public String getProductUrl() {
                return productUrl;
            }

            public String getProfile() {
                return profile;
            }

            public String getRelationship() {
                return relationship;
            }

            public String getRemark() {
                return remark;
            }

            public String getRetNum() {
                return retNum;
            }

            public String getSettleStatus() {
                return settleStatus;
            }

            public String getShortImg() {
                return shortImg;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getStricken() {
                return stricken;
            }

            public String getSurplusNum() {
                return surplusNum;
            }

            public String getTotalInsured() {
                return totalInsured;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public String getWaverLimit() {
                return waverLimit;
            }

            /**
             * Row setters assign whatever is passed, null included, with no trimming or
             * validation.
             */
            public void setBalanceStatus(String balanceStatus) {
                this.balanceStatus = balanceStatus;
            }

            public void setCompanyLogo(String companyLogo) {
                this.companyLogo = companyLogo;
            }

            public void setCompanyName(String companyName) {
                this.companyName = companyName;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setCurRet(String curRet) {
                this.curRet = curRet;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public void setExtParams(String extParams) {
                this.extParams = extParams;
            }

            public void setFee(String fee) {
                this.fee = fee;
            }

            public void setGuarateeLimit(String guarateeLimit) {
                this.guarateeLimit = guarateeLimit;
            }

            public void setGuarateeType(String guarateeType) {
                this.guarateeType = guarateeType;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setInsuranceBirthday(String insuranceBirthday) {
                this.insuranceBirthday = insuranceBirthday;
            }

            public void setInsuranceCardType(String insuranceCardType) {
                this.insuranceCardType = insuranceCardType;
            }

            public void setInsuranceIdCard(String insuranceIdCard) {
                this.insuranceIdCard = insuranceIdCard;
            }

            public void setInsuranceName(String insuranceName) {
                this.insuranceName = insuranceName;
            }

            public void setInsuranceRelationship(String insuranceRelationship) {
                this.insuranceRelationship = insuranceRelationship;
            }

            public void setIsInvalid(String isInvalid) {
                this.isInvalid = isInvalid;
            }

            public void setKeyword(String keyword) {
                this.keyword = keyword;
            }

            public void setMainPolicyNo(String mainPolicyNo) {
                this.mainPolicyNo = mainPolicyNo;
            }

            public void setMechanChildName(String mechanChildName) {
                this.mechanChildName = mechanChildName;
            }

            public void setMechanChildShortName(String mechanChildShortName) {
                this.mechanChildShortName = mechanChildShortName;
            }

            public void setMechanId(String mechanId) {
                this.mechanId = mechanId;
            }

            /**
             * Any int is accepted, including negative values.
             */
            public void setMechanLevel(int mechanLevel) {
                this.mechanLevel = mechanLevel;
            }

            public void setMechanName(String mechanName) {
                this.mechanName = mechanName;
            }

            public void setMechanShortName(String mechanShortName) {
                this.mechanShortName = mechanShortName;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public void setPayPerm(String payPerm) {
                this.payPerm = payPerm;
            }

            public void setPayTime(String payTime) {
                this.payTime = payTime;
            }

            public void setPayType(String payType) {
                this.payType = payType;
            }

            public void setPayment(String payment) {
                this.payment = payment;
            }

            public void setPolicyNo(String policyNo) {
                this.policyNo = policyNo;
            }

            public void setPolicyStatus(String policyStatus) {
                this.policyStatus = policyStatus;
            }

            public void setPolicyerCardType(String policyerCardType) {
                this.policyerCardType = policyerCardType;
            }

            public void setPolicyerIdCard(String policyerIdCard) {
                this.policyerIdCard = policyerIdCard;
            }

            public void setPolicyerMobile(String policyerMobile) {
                this.policyerMobile = policyerMobile;
            }

            public void setPolicyerMobile1(String policyerMobile1) {
                this.policyerMobile1 = policyerMobile1;
            }

            public void setPolicyerMobile2(String policyerMobile2) {
                this.policyerMobile2 = policyerMobile2;
            }

            public void setPolicyerMobile3(String policyerMobile3) {
                this.policyerMobile3 = policyerMobile3;
            }

            public void setPolicyerName(String policyerName) {
                this.policyerName = policyerName;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public void setProductUrl(String productUrl) {
                this.productUrl = productUrl;
            }

            public void setProfile(String profile) {
                this.profile = profile;
            }

            public void setRelationship(String relationship) {
                this.relationship = relationship;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setRetNum(String retNum) {
                this.retNum = retNum;
            }

            public void setSettleStatus(String settleStatus) {
                this.settleStatus = settleStatus;
            }

            public void setShortImg(String shortImg) {
                this.shortImg = shortImg;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public void setStricken(String stricken) {
                this.stricken = stricken;
            }

            public void setSurplusNum(String surplusNum) {
                this.surplusNum = surplusNum;
            }

            public void setTotalInsured(String totalInsured) {
                this.totalInsured = totalInsured;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public void setWaverLimit(String waverLimit) {
                this.waverLimit = waverLimit;
            }
        }
    }
}
