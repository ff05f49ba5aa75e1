/*
 * Wraps a token and a DataBean of staff figures, and only the inner DataBean can travel in an
 * Android Parcel. DataBean writes and reads its eleven fields in one fixed order that differs from
 * their declaration order. Both sides must keep to that order, because a Parcel carries no field
 * names. DataBean declares only the Parcel constructor, so Java code can create one only from a
 * Parcel, and the setters then change it.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class StaffDetail {

    /**
     * The outer class has no Parcel code, so token and data are not carried when only a DataBean
     * is parcelled.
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

    public static class DataBean implements Parcelable{

        private String account;
        private String createTime;
        private int customNum;
        private String icon;
        private String id;
        private String mechanId;
        private String mobile;
        private String name;
        private int policyNum;
        private double totleFee;
        private String useStatus;

        public String getAccount() {
            return account;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getCustomNum() {
            return customNum;
        }

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public String getMechanId() {
            return mechanId;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public int getPolicyNum() {
            return policyNum;
        }

        public double getTotleFee() {
            return totleFee;
        }

        public String getUseStatus() {
            return useStatus;
        }

        /**
         * Reads id first, then account, createTime, customNum and the rest, matching writeToParcel
         * step for step. Adding or reordering a field on one side only would shift every later
         * read and yield wrong values.
         */
        public DataBean(Parcel in) {
            id = in.readString();
            account = in.readString();
            createTime = in.readString();
            customNum = in.readInt();
            mechanId = in.readString();
            mobile = in.readString();
            name = in.readString();
            icon = in.readString();
            // readInt and readDouble must line up with writeInt and writeDouble. Reading a String
            // at this position would consume the wrong bytes.
            policyNum = in.readInt();
            totleFee = in.readDouble();
            useStatus = in.readString();
        }
        /**
         * Parcel readers such as getParcelableExtra use this CREATOR to rebuild instances through
         * the Parcel constructor. newArray sizes arrays for typed array reads.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        @Override
        public int describeContents() {
            // Returns 0 because the bean holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(account);
            dest.writeString(createTime);
            dest.writeInt(customNum);
            dest.writeString(mechanId);
            dest.writeString(mobile);
            dest.writeString(name);
            dest.writeString(icon);
            dest.writeInt(policyNum);
            // Written as a double, so totleFee keeps full double precision across the Parcel.
            dest.writeDouble(totleFee);
            dest.writeString(useStatus);
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCustomNum(int customNum) {
            this.customNum = customNum;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMechanId(String mechanId) {
            this.mechanId = mechanId;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPolicyNum(int policyNum) {
            this.policyNum = policyNum;
        }

        public void setTotleFee(double totleFee) {
            this.totleFee = totleFee;
        }

        public void setUseStatus(String useStatus) {
            this.useStatus = useStatus;
        }
    }
}
