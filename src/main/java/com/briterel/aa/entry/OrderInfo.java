/*
 * Carries one order row and its product items between Android components through Parcel, and takes
 * part in the Checkable contract through check and setParent. writeToParcel and the Parcel
 * constructor form a pair: they must visit the same fields in the same order with matching types.
 * A Parcel has no field names, so a single slip shifts every later value. Product items travel as
 * a typed list handled by the nested Product class and its CREATOR, and check passes only once
 * that list exists.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import unnamed.Checkable;
import unnamed.ParentBinder;

/**
 * Order row that can be sent through a Parcel and bound to a parent through ParentBinder. Every
 * field that is added must go into both writeToParcel and the Parcel constructor, in the same
 * slot.
 */
public class OrderInfo implements Checkable, Parcelable {
    public String auditOrder;
    public String createTime;
    public String fee;
    public String insuranceName;
    public String manualUrl;
    public String mechanShortName;
    public int orderMechanLevel;
    /**
     * 订单编号
     */
    public String orderNo;
    public int orderStatus;
    public int policyStatus;
    public int multiplePolicys;
    public String payUrl;
    public String policyId;
    public String policyNo;
    public String holderName;
    public String productName;
    public String refundTime;
    public String returnVisitStatus;
    /**
     * totalIncomes is a float and crosses the Parcel through writeFloat/readFloat, while income
     * and fee stay Strings.
     */
    public float totalIncomes;
    public String manualStatus;
    public String remaTime;
    public String profile;
    public String productUrl;
    public String shortImg;
    public String statusDesc;
    public int checkInsuranceStatus;
    public String income;
    public String productDesc;
    public String productImg;
    /**
     * May be null; check reports false in that case, and a null list survives a Parcel round trip
     * as null.
     */
    public ArrayList<Product> productItems;

    /**
     * The empty constructor leaves every field at its Java default: null references, and 0 for the
     * ints and the float.
     */
    public OrderInfo() {
    }

    @Override
    public boolean check() {
        // An empty but non-null list counts as valid; only a missing list fails.
        return productItems != null;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.auditOrder);
        dest.writeString(this.createTime);
        dest.writeString(this.fee);
        dest.writeString(this.insuranceName);
        dest.writeString(this.manualUrl);
        dest.writeString(this.mechanShortName);
        dest.writeInt(this.orderMechanLevel);
        dest.writeString(this.orderNo);
        dest.writeInt(this.orderStatus);
        dest.writeInt(this.policyStatus);
        dest.writeInt(this.multiplePolicys);
        dest.writeString(this.payUrl);
        dest.writeString(this.policyId);
        dest.writeString(this.policyNo);
        dest.writeString(this.holderName);
        dest.writeString(this.productName);
        dest.writeString(this.refundTime);
        dest.writeString(this.returnVisitStatus);
        dest.writeFloat(this.totalIncomes);
        dest.writeString(this.manualStatus);
        dest.writeString(this.remaTime);
        dest.writeString(this.profile);
        dest.writeString(this.productUrl);
        dest.writeString(this.shortImg);
        dest.writeString(this.statusDesc);
        dest.writeInt(this.checkInsuranceStatus);
        dest.writeString(this.income);
        dest.writeString(this.productDesc);
        dest.writeString(this.productImg);
        // writeTypedList writes the list size, or -1 for null, then calls each Product's
        // writeToParcel; it must stay last to match the read order.
        dest.writeTypedList(productItems);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; CREATOR calls this when the
     * framework rebuilds an order.
     */
    public OrderInfo(Parcel in) {
        this.auditOrder = in.readString();
        this.createTime = in.readString();
        this.fee = in.readString();
        this.insuranceName = in.readString();
        this.manualUrl = in.readString();
        this.mechanShortName = in.readString();
        this.orderMechanLevel = in.readInt();
        this.orderNo = in.readString();
        this.orderStatus = in.readInt();
        this.policyStatus = in.readInt();
        this.multiplePolicys = in.readInt();
        this.payUrl = in.readString();
        this.policyId = in.readString();
        this.policyNo = in.readString();
        this.holderName = in.readString();
        this.productName = in.readString();
        this.refundTime = in.readString();
        this.returnVisitStatus = in.readString();
        this.totalIncomes = in.readFloat();
        this.manualStatus = in.readString();
        this.remaTime = in.readString();
        this.profile = in.readString();
        this.productUrl = in.readString();
        this.shortImg = in.readString();
        this.statusDesc = in.readString();
        this.checkInsuranceStatus = in.readInt();
        this.income = in.readString();
        this.productDesc = in.readString();
        this.productImg = in.readString();
        // createTypedArrayList builds each item with Product.CREATOR and returns null when -1 was
        // written.
        this.productItems = in.createTypedArrayList(Product.CREATOR);
    }


    @Override
    public void setParent(Object parent) {
        // Hands this bean and its parent to ParentBinder.
        ParentBinder.bind(this, parent);
    }

    /**
     * Per-product line of an order, with every field a String and its own Parcel pair and CREATOR,
     * so it can be nested in OrderInfo.productItems.
     */
    public static class Product implements Parcelable {
        public String activityName;
        public String commissionRate;
        public String commissionVal;
        public String fee;
        public String incomes;
        public String name;
        public String policyStatus;
        public String policyStatusDesc;
        public String subsidyCommissionVal;
        public String subsidyIncomes;

        public Product() {

        }

        @Override
        public int describeContents() {
            return 0;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.activityName);
            dest.writeString(this.commissionRate);
            dest.writeString(this.commissionVal);
            dest.writeString(this.fee);
            dest.writeString(this.incomes);
            dest.writeString(this.name);
            dest.writeString(this.policyStatus);
            dest.writeString(this.policyStatusDesc);
            dest.writeString(this.subsidyCommissionVal);
            dest.writeString(this.subsidyIncomes);
        }

        /**
         * Reads the same ten fields in the same order as writeToParcel above.
         */
        public Product(Parcel in) {
            this.activityName = in.readString();
            this.commissionRate = in.readString();
            this.commissionVal = in.readString();
            this.fee = in.readString();
            this.incomes = in.readString();
            this.name = in.readString();
            this.policyStatus = in.readString();
            this.policyStatusDesc = in.readString();
            this.subsidyCommissionVal = in.readString();
            this.subsidyIncomes = in.readString();
        }

        /**
         * Static CREATOR that createTypedArrayList uses in OrderInfo's Parcel constructor.
         */
        public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
            @Override
            public Product createFromParcel(Parcel source) {
                return new Product(source);
            }

            @Override
            public Product[] newArray(int size) {
                return new Product[size];
            }
        };
    }

    /**
     * The framework looks up this public static CREATOR to rebuild OrderInfo objects; newArray
     * only allocates an array of nulls.
     */
    public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel source) {
            return new OrderInfo(source);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };
}
