/*
 * Holds a token string together with a DataBean that carries an account's profile, contact,
 * organisation and bank details. Both levels have a getter and a setter for every field. Each
 * setter stores its value with no checks, so null or empty values pass straight through. Every
 * DataBean field is a String, including the times, the level and the status.
 */
package com.briterel.aa.entry;

public class AuthName {

    /**
     * Starts null. getData returns null until setData or the filler assigns it, so callers must
     * check it before reading any fields.
     */
    private DataBean data;
    /**
     * Stored exactly as given, so setToken(null) clears it.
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
     * Flat record of one account with no logic of its own. Adding a field means adding three
     * things: the field, its getter and its setter.
     */
    public static class DataBean {
        /**
         * account and id are separate fields, and nothing here keeps them in step.
         */
        private String account;
        /**
         * bankAccount and bankUserName form one pair of bank fields, and the self-prefixed fields
         * below form another. The class never copies values between the two groups.
         */
        private String bankAccount;
        private String bankUserName;
        /**
         * Times are Strings, so no parsing or time zone handling happens here. Any ordering or
         * formatting is up to the reader.
         */
        private String createTime;
        private String deviceNo;
        private String deviceType;
        private String icon;
        private String id;
        private String keyword;
        /**
         * level and useStatus are Strings, so compare them with equals rather than ==, and parse
         * them before doing any arithmetic.
         */
        private String level;
        private String mechanId;
        /**
         * mechanName is stored apart from mechanId and parentMechanId, so setting one never
         * updates the others.
         */
        private String mechanName;
        /**
         * The three mobile fields are independent. Filling mobile2 or mobile3 does not need
         * mobile, and none of them is checked for format.
         */
        private String mobile;
        private String mobile2;
        private String mobile3;
        private String name;
        /**
         * oldPassword and password are separate fields, so setting one leaves the other unchanged.
         */
        private String oldPassword;
        private String parentMechanId;
        private String password;
        private String platform;
        private String remark;
        /**
         * The self-prefixed group holds account name, bank account, address, type, ID card number
         * and real name. It is set field by field, independently of everything above.
         */
        private String selfAccountName;
        private String selfBankAccount;
        private String selfBankAddress;
        private String selfBankType;
        private String selfIdCardNo;
        private String selfRealName;
        private String updateTime;
        private String useStatus;

        public String getAccount() {
            return account;
        }

        public String getBankAccount() {
            return bankAccount;
        }

        public String getBankUserName() {
            return bankUserName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDeviceNo() {
            return deviceNo;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getLevel() {
            return level;
        }

        public String getMechanId() {
            return mechanId;
        }

        public String getMechanName() {
            return mechanName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getMobile2() {
            return mobile2;
        }

        public String getMobile3() {
            return mobile3;
        }

        public String getName() {
            return name;
        }

        public String getOldPassword() {
            return oldPassword;
        }

        public String getParentMechanId() {
            return parentMechanId;
        }

        public String getPassword() {
            return password;
        }

        public String getPlatform() {
            return platform;
        }

        public String getRemark() {
            return remark;
        }

        public String getSelfAccountName() {
            return selfAccountName;
        }

        public String getSelfBankAccount() {
            return selfBankAccount;
        }

        public String getSelfBankAddress() {
            return selfBankAddress;
        }

        public String getSelfBankType() {
            return selfBankType;
        }

        public String getSelfIdCardNo() {
            return selfIdCardNo;
        }

        public String getSelfRealName() {
            return selfRealName;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getUseStatus() {
            return useStatus;
        }

        /**
         * Each setter below overwrites one field and returns void, so the calls cannot be chained.
         */
        public void setAccount(String account) {
            this.account = account;
        }

        public void setBankAccount(String bankAccount) {
            this.bankAccount = bankAccount;
        }

        public void setBankUserName(String bankUserName) {
            this.bankUserName = bankUserName;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDeviceNo(String deviceNo) {
            this.deviceNo = deviceNo;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setMechanId(String mechanId) {
            this.mechanId = mechanId;
        }

        public void setMechanName(String mechanName) {
            this.mechanName = mechanName;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setMobile2(String mobile2) {
            this.mobile2 = mobile2;
        }

        public void setMobile3(String mobile3) {
            this.mobile3 = mobile3;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOldPassword(String oldPassword) {
            this.oldPassword = oldPassword;
        }

        public void setParentMechanId(String parentMechanId) {
            this.parentMechanId = parentMechanId;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setSelfAccountName(String selfAccountName) {
            this.selfAccountName = selfAccountName;
        }

        public void setSelfBankAccount(String selfBankAccount) {
            this.selfBankAccount = selfBankAccount;
        }

        public void setSelfBankAddress(String selfBankAddress) {
            this.selfBankAddress = selfBankAddress;
        }

        public void setSelfBankType(String selfBankType) {
            this.selfBankType = selfBankType;
        }

        public void setSelfIdCardNo(String selfIdCardNo) {
            this.selfIdCardNo = selfIdCardNo;
        }

        public void setSelfRealName(String selfRealName) {
            this.selfRealName = selfRealName;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUseStatus(String useStatus) {
            this.useStatus = useStatus;
        }
    }
}
