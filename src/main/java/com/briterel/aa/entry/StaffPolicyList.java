/*
 * Plain data holder for a token plus a DataBean, which carries four numeric values (useStatus,
 * totleFee, policyNum, customNum), several profile and text values, and a list of RecordsBean
 * entries, one per record. Each class only stores and returns what it is given: nothing is
 * computed, validated or copied. The nested types are static, so a DataBean or RecordsBean can be
 * built without an outer instance, and data flows one way, from setters (or whatever fills the
 * fields) to getters.
 */
package com.briterel.aa.entry;

import java.util.List;

public class StaffPolicyList {

    /**
     * Null until setData is called; getData then returns null, so a chain such as
     * getData().getRecords() throws NullPointerException on a holder that was never filled.
     */
    private DataBean data;
    /**
     * Kept exactly as set, with no format or emptiness check; it is independent of data, so either
     * may be present without the other.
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
     * Static nested type, so it is created on its own and holds no reference to an outer
     * StaffPolicyList. Its four numeric fields start at 0 or 0.0 and its object fields at null
     * until set.
     */
    public static class DataBean {

        /**
         * Plain int with no range check; any value the caller sets, negatives included, is kept.
         */
        private int useStatus;
        /**
         * Held as a double, so sums can show binary rounding: adding 0.1 and 0.2 gives
         * 0.30000000000000004. Round or use BigDecimal before showing or comparing totals.
         */
        private double totleFee;
        private int policyNum;//保单个数
        /**
         * Defaults to 0 when never set; to a caller, a real 0 and a missing value look the same.
         */
        private int customNum;
        /**
         * Typed ConditionBean, which declares no fields, so this value carries nothing beyond
         * being null or non-null.
         */
        private ConditionBean condition;
        /**
         * name, mobile and icon are free text with no format check; each is null until set.
         */
        private String name;
        private String mobile;
        private String icon;
        /**
         * Stored only; nothing in this class orders records by it.
         */
        private String orderByField;
        /**
         * Held as text rather than boolean, so any test of it has to compare strings in whatever
         * form the source supplies.
         */
        private String asc;
        /**
         * Typed String, like size, current, pages, offset and limit below, so arithmetic needs
         * parsing first: Integer.parseInt("20") gives 20, while null or non-digit text makes it
         * throw NumberFormatException.
         */
        private String total;
        private String size;
        private String current;
        private String searchCount;
        private String pages;
        private String offset;
        /**
         * Returned as the same text it was given; unlike TemplateMessageBean, this class never
         * turns a time string into milliseconds.
         */
        private String createTime;
        private String limit;
        /**
         * Separate from RecordsBean.mechanId. Setting one leaves the other unchanged, and the code
         * never checks that they agree.
         */
        private String mechanId;
        private String offsetCurrent;
        private String optimizeCount;
        /**
         * Null until set; the list keeps whatever order the setter's caller gave it.
         */
        private List<RecordsBean> records;

        /**
         * Returns 0 when setUseStatus was never called, since int fields start at zero.
         */
        public int getUseStatus() {
            return useStatus;
        }

        public void setUseStatus(int useStatus) {
            this.useStatus = useStatus;
        }

        /**
         * Returns 0.0 when never set, which cannot be told apart from a stored zero.
         */
        public double getTotleFee() {
            return totleFee;
        }

        public void setTotleFee(double totleFee) {
            this.totleFee = totleFee;
        }

        /**
         * Returned as stored; nothing computes it from records, so it can differ from
         * getRecords().size().
         */
        public int getPolicyNum() {
            return policyNum;
        }

        public void setPolicyNum(int policyNum) {
            this.policyNum = policyNum;
        }

        public int getCustomNum() {
            return customNum;
        }

        public void setCustomNum(int customNum) {
            this.customNum = customNum;
        }

        /**
         * May return null, and an instance, when present, has no accessors to read.
         */
        public ConditionBean getCondition() {
            return condition;
        }

        public void setCondition(ConditionBean condition) {
            this.condition = condition;
        }

        /**
         * Null when unset; no default text is supplied.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns this bean's own mobile, a separate field from each record's policyerMobile.
         */
        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getOrderByField() {
            return orderByField;
        }

        public void setOrderByField(String orderByField) {
            this.orderByField = orderByField;
        }

        public String getAsc() {
            return asc;
        }

        public void setAsc(String asc) {
            this.asc = asc;
        }

        /**
         * Returns the raw text, or null if unset; callers parse it themselves.
         */
        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        /**
         * Text like the neighbouring size and pages: "3" must be parsed to 3 before it can be
         * compared or incremented.
         */
        public String getCurrent() {
            return current;
        }

        public void setCurrent(String current) {
            this.current = current;
        }

        public String getSearchCount() {
            return searchCount;
        }

        public void setSearchCount(String searchCount) {
            this.searchCount = searchCount;
        }

        public String getPages() {
            return pages;
        }

        public void setPages(String pages) {
            this.pages = pages;
        }

        public String getOffset() {
            return offset;
        }

        public void setOffset(String offset) {
            this.offset = offset;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getLimit() {
            return limit;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public String getMechanId() {
            return mechanId;
        }

        public void setMechanId(String mechanId) {
            this.mechanId = mechanId;
        }

        public String getOffsetCurrent() {
            return offsetCurrent;
        }

        public void setOffsetCurrent(String offsetCurrent) {
            this.offsetCurrent = offsetCurrent;
        }

        public String getOptimizeCount() {
            return optimizeCount;
        }

        public void setOptimizeCount(String optimizeCount) {
            this.optimizeCount = optimizeCount;
        }

        /**
         * Returns the stored list itself, not a copy, so changes a caller makes to it are seen by
         * later calls. It is null when never set, so check before iterating.
         */
        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * Keeps the reference passed in, so the caller and this bean share one list; null is
         * accepted and stored.
         */
        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * Declares no members, so instances differ only by identity.
         */
        public static class ConditionBean {
        }

        /**
         * One entry of records. mechanLevel is its only int field; all others are String, so
         * values such as fee, endTime and isInvalid stay as text.
         */
        public static class RecordsBean {

            private String id;
            private String extParams;
            private String subIncomes;
            private String relationship;
            private String policyNo;
            private String curRet;
            private String policyerName;
            /**
             * Text, not a number: Double.parseDouble("12.5") gives 12.5, but null throws
             * NullPointerException and an empty string throws NumberFormatException.
             */
            private String fee;
            private String endTime;
            private String insuranceName;
            private String keyword;
            private String insuranceCardType;
            private String policyerIdCard;
            /**
             * Same name as DataBean.mechanId but a separate field on each record, so records in
             * one list can hold different values.
             */
            private String mechanId;
            private String orderNo;
            private String companyName;
            private String policyerCardType;
            private String productId;
            private String insuranceRelationship;
            private String insuranceBirthday;
            /**
             * Held as text with no set of allowed values enforced, so any string is accepted.
             */
            private String policyStatus;
            private String mechanChildName;
            private String productName;
            private String payPerm;
            /**
             * Text; any arithmetic on it needs parsing, with null handled first.
             */
            private String retNum;
            private String profile;
            private String startTime;
            /**
             * Text timestamp, returned as given, in whatever layout the source supplied.
             */
            private String createTime;
            private String mainPolicyNo;
            /**
             * Text rather than boolean, so a truth test must compare strings.
             */
            private String isInvalid;
            private String mechanName;
            /**
             * incomes and subIncomes are separate text fields; neither is derived from the other
             * or from fee.
             */
            private String incomes;
            private String remark;
            private String payment;
            private String balanceStatus;
            private String payTime;
            private String totalInsured;//保险金
            private String policyerMobile;//此处的电话为投保人电话
            private String stricken;
            private String settleStatus;
            private String waverLimit;
            private String productUrl;
            private String guarateeLimit;
            private String payType;//付款方式
            private String updateTime;
            private String guarateeType;
            /**
             * Has a getter but no setter, so code that fills a record through setters leaves it at
             * its default 0.
             */
            private int mechanLevel;//机构等级
            private String mechanChildShortName;
            private String insuranceIdCard;
            private String companyLogo;//保险公司Logo
            private String shortImg;
            private String mechanShortName;
            /**
             * Text like retNum; parse before comparing or counting, and guard against null.
             */
            private String surplusNum;

            /**
             * Each getter from here returns its field unchanged; the String ones give null when
             * the field was never set.
             */
            public String getBalanceStatus() {
                return balanceStatus;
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

            public String getIncomes() {
                return incomes;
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
             * Returns 0 when the field was never assigned, since this field has no setter.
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

            /**
             * Returns only policyerMobile. The numbered fields policyerMobile1 to policyerMobile3
             * are separate values with their own accessors, and none is copied into another.
             */
            public String getPolicyerMobile() {
                return policyerMobile;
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

            public String getSubIncomes() {
                return subIncomes;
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
             * This setter and those below store the argument as given, with no trimming, null
             * check or format check.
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

            public void setIncomes(String incomes) {
                this.incomes = incomes;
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

            public void setSubIncomes(String subIncomes) {
                this.subIncomes = subIncomes;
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

            /**
             * Reads a field declared at the end of the class; Java lets methods use fields
             * declared later in the body, so the position has no effect.
             */
            public String getPolicyerMobile1() {
                return policyerMobile1;
            }

            /**
             * Writes only policyerMobile1; policyerMobile itself is not touched.
             */
            public void setPolicyerMobile1(String policyerMobile1) {
                this.policyerMobile1 = policyerMobile1;
            }

            public String getPolicyerMobile2() {
                return policyerMobile2;
            }

            public void setPolicyerMobile2(String policyerMobile2) {
                this.policyerMobile2 = policyerMobile2;
            }

            public String getPolicyerMobile3() {
                return policyerMobile3;
            }

            public void setPolicyerMobile3(String policyerMobile3) {
                this.policyerMobile3 = policyerMobile3;
            }

            /**
             * These three default to null and change only through their own setters above.
             */
            private String policyerMobile1;
            private String policyerMobile2;
            private String policyerMobile3;
        }
    }
}
