/*
 * Carries three order totals as strings and lets them be passed through a Parcel, for example as
 * an intent extra.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Header totals of an order list under the same filters: the number of orders, their premium and the income.
 */
public class OrderStatistics implements Parcelable {
    /**
     * All three totals are kept as text exactly as they were set, so nothing is parsed or rounded
     * here.
     */
    public String ordersNum;
    public String totalFee;
    public String incomes;

    public OrderStatistics() {
    }

    /**
     * Reads the three strings in the order writeToParcel writes them; changing one order without
     * the other would swap the totals.
     */
    public OrderStatistics(Parcel in) {
        ordersNum = in.readString();
        totalFee = in.readString();
        incomes = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ordersNum);
        dest.writeString(totalFee);
        dest.writeString(incomes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderStatistics> CREATOR = new Creator<OrderStatistics>() {
        @Override
        public OrderStatistics createFromParcel(Parcel in) {
            return new OrderStatistics(in);
        }

        @Override
        public OrderStatistics[] newArray(int size) {
            return new OrderStatistics[size];
        }
    };
}
