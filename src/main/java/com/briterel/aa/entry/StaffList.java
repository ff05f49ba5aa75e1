/*
 * Wraps a token and a DataBean that groups paging values with a list of staff records. DataBean
 * keeps every paging value as a String, along with an empty ConditionBean and the records list.
 * RecordsBean holds one staff entry. None of these classes is Parcelable, unlike
 * StaffDetail.DataBean, and none has logic beyond getters and setters.
 */
package com.briterel.aa.entry;

import java.util.List;

public class StaffList {

    /**
     * Null until setData is called. Callers reach records through getData().getRecords(), so both
     * levels can be null.
     */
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

    public static class DataBean {

        /**
         * asc and searchCount are Strings rather than booleans, so a test on them is a text
         * comparison.
         */
        private String asc;
        private ConditionBean condition;
        /**
         * current, limit, offset, pages, size and total are Strings. Any page arithmetic, such as
         * stepping from current to the next page, needs parsing first, and a null or non-numeric
         * value must be handled before that parse.
         */
        private String current;
        private String limit;
        private String offset;
        private String offsetCurrent;
        private String optimizeCount;
        private String orderByField;
        private String pages;
        private String searchCount;
        private String size;
        private String total;
        /**
         * Stays null until setRecords runs, so an unset list and an empty page are different
         * states.
         */
        private List<RecordsBean> records;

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
         * Returns the stored list itself, not a copy, so changes made through it show up in this
         * bean.
         */
        public List<RecordsBean> getRecords() {
            return records;
        }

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
         * Keeps the caller's list by reference, so later changes the caller makes to that list
         * appear here too.
         */
        public void setRecords(List<RecordsBean> records) {

            this.records = records;
        }

        /**
         * Has no fields, so it holds no values, and condition data has nowhere to be stored in
         * this model.
         */
        public static class ConditionBean {
        }

        /**
         * One staff entry. Every field, including level and useStatus, is a String, so comparing
         * any of them means string equality.
         */
        public static class RecordsBean {

            private String account;
            private String createTime;
            private String deviceNo;
            private String deviceType;
            private String icon;
            private String id;
            private String keyword;
            private String level;
            private String mechanId;
            private String mechanName;
            private String mobile;
            /**
             * mobile, mobile2 and mobile3 are independent fields, and nothing keeps them distinct
             * or ordered.
             */
            private String mobile2;
            private String mobile3;
            private String name;
            /**
             * oldPassword and password are plain Strings, stored and returned as is like every
             * other field.
             */
            private String oldPassword;
            /**
             * parentMechanId sits beside mechanId with no link between them enforced here.
             */
            private String parentMechanId;
            private String password;
            private String platform;
            private String remark;
            private String updateTime;
            private String useStatus;

            public String getAccount() {
                return account;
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

            public String getUpdateTime() {
                return updateTime;
            }

            public String getUseStatus() {
                return useStatus;
            }

            public void setAccount(String account) {
                this.account = account;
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

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public void setUseStatus(String useStatus) {
                // Like all setters in these beans, accepts null and stores it without a check.
                this.useStatus = useStatus;
            }
        }
    }
}
