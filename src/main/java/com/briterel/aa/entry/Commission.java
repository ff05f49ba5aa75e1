/*
 * Models commission data as three Parcelable nested classes so they can be passed in Android
 * intents or bundles. Info holds a total and a list of CommissionItem, and each CommissionItem
 * holds a list of Item. Each parcel constructor reads fields in exactly the order its
 * writeToParcel writes them. A Parcel is an untyped sequence, so reordering or adding a field on
 * one side only shifts every later value. The outer Commission is not Parcelable and only holds a
 * list of Info.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Commission {

    public static class CommissionItem implements Parcelable{

        public String activityCommission;
        public String activityIncome;
        public String commission;
        public String fee;
        public String income;

        public String actEndTime;
        public String actStartTime;
        public String actTitle;

        /**
         * Reads follow writeToParcel one for one: three act fields, five amounts, the nested list,
         * then productName to fold.
         */
        public CommissionItem(Parcel in){
            actEndTime = in.readString();
            actStartTime = in.readString();
            actTitle = in.readString();
            activityCommission = in.readString();
            activityIncome = in.readString();
            commission = in.readString();
            fee = in.readString();
            income = in.readString();
            // Must pair with writeTypedList in writeToParcel. A null list is written as length -1
            // and read back as null, so lowerCommissionDetails can come back null.
            lowerCommissionDetails = in.createTypedArrayList(Item.CREATOR);
            productName = in.readString();
            residualIncome = in.readString();
            settlementLogDetailVOList = in.readString();
            totalIncome = in.readString();
            fold = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(actEndTime);
            dest.writeString(actStartTime);
            dest.writeString(actTitle);
            dest.writeString(activityCommission);
            dest.writeString(activityIncome);
            dest.writeString(commission);
            dest.writeString(fee);
            dest.writeString(income);
            dest.writeTypedList(lowerCommissionDetails);
            dest.writeString(productName);
            dest.writeString(residualIncome);
            dest.writeString(settlementLogDetailVOList);
            dest.writeString(totalIncome);
            dest.writeString(fold);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Static CREATOR that the Parcelable framework uses to rebuild instances and arrays from a
         * Parcel.
         */
        public static final Creator<CommissionItem> CREATOR = new Creator<CommissionItem>() {
            @Override
            public CommissionItem createFromParcel(Parcel in) {
                return new CommissionItem(in);
            }

            @Override
            public CommissionItem[] newArray(int size) {
                return new CommissionItem[size];
            }
        };

        /**
         * Declared after CREATOR, but still part of the parcel layout read in the constructor
         * above.
         */
        public String productName;
        public String residualIncome;
        public String totalIncome;

        public ArrayList<Item> lowerCommissionDetails;

        /**
         * Carried as a single string, written and read with writeString and readString.
         */
        public String settlementLogDetailVOList;
        public String fold;

    }

    public static class Item implements Parcelable{

        public String activityCommission;
        public String activityIncome;
        public String commission;
        public String fee;
        public String income;
        public String owerName;
        public String owerType;
        public String productName;
        public String residualIncome;
        public String totalIncome;

        /**
         * Reads the ten string fields in the same order writeToParcel writes them.
         */
        public Item(Parcel in) {

            activityCommission = in.readString();
            activityIncome = in.readString();
            commission = in.readString();
            fee = in.readString();
            income = in.readString();
            owerName = in.readString();
            owerType = in.readString();
            productName = in.readString();
            residualIncome = in.readString();
            totalIncome = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order must stay identical to the Item(Parcel) constructor.
            dest.writeString(activityCommission);
            dest.writeString(activityIncome);
            dest.writeString(commission);
            dest.writeString(fee);
            dest.writeString(income);
            dest.writeString(owerName);
            dest.writeString(owerType);
            dest.writeString(productName);
            dest.writeString(residualIncome);
            dest.writeString(totalIncome);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Also used by CommissionItem's createTypedArrayList to rebuild its nested list.
         */
        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };

    }

    public static class Info implements Parcelable{

        public String totalCommission;
        public ArrayList<CommissionItem> commissionDetailList;

        /**
         * The list is read before totalCommission, matching the write order in writeToParcel.
         */
        public Info(Parcel in){
            commissionDetailList = in.createTypedArrayList(CommissionItem.CREATOR);
            totalCommission = in.readString();
        }

        public static final Creator<Info> CREATOR = new Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel in) {
                return new Info(in);
            }

            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the nested CommissionItem objects through their own writeToParcel, then the
            // total.
            dest.writeTypedList(commissionDetailList);
            dest.writeString(totalCommission);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Plain list field; since Commission is not Parcelable, only its Info elements can be
     * parcelled.
     */
    public List<Info> commissionDetailVOList;
}
