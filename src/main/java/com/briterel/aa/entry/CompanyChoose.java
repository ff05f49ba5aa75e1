/*
 * Holds a token plus a list of company entries, each a DataBean with public fields, getters and
 * setters. DataBean adds an isChoose selection flag and a deepClone method that copies only code,
 * name and that flag into a new instance.
 */
package com.briterel.aa.entry;

import java.util.List;

public class CompanyChoose {

    private String token;
    /**
     * May be null when not set; check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public String getToken() {
        return token;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public static class DataBean {

        public String code;
        public String createTime;
        public String id;
        public String keyword;
        public String mobile;
        public String name;
        public String remark;
        public String shortImg;
        /**
         * Has no getter or setter; it is read and written only as a public field.
         */
        public String tag;
        public String updateTime;
        /**
         * Selection flag, false by default; isChoose() and setChoose access it.
         */
        public boolean isChoose;

        /**
         * Ignores this and copies only code, name and isChoose from the argument into a new
         * DataBean; every other field stays null. Changing the copy's flag leaves the argument
         * untouched. A null argument throws NullPointerException.
         */
        public DataBean deepClone(DataBean bean) {
            DataBean dataBean = new DataBean();
            dataBean.setCode(bean.getCode());
            dataBean.setName(bean.getName());
            dataBean.setChoose(bean.isChoose());
            return dataBean;
        }

        public String getCode() {
            return code;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getId() {
            return id;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }

        public String getShortImg() {
            return shortImg;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public boolean isChoose() {
            return isChoose;
        }

        public void setChoose(boolean choose) {
            isChoose = choose;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setShortImg(String shortImg) {
            this.shortImg = shortImg;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

    }
}
