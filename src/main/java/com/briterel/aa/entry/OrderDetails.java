/*
 * Describes one insurance order and its policy as a set of public fields: order and payment
 * values, policy dates and status, the policy holder, insured persons, beneficiaries, commission
 * breakdowns and per-insured right lists. Most dates, amounts and flags are strings, while
 * payType, orderStatus, policyStatus and similar codes are ints. check returns true only once
 * holder is set, and setParent passes the parent link to ParentBinder. Interest is the only nested
 * type that implements Parcelable.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.Checkable;
import unnamed.ParentBinder;

public class OrderDetails implements Checkable {
    public String orderNo;
    public String createTime;
    public String accountBank;
    public String accountNumber;
    public int payType;
    public int payment;
    public int orderStatus;
    public String productUrl;
    public String productName;
    public String productImg;
    public String productDesc;
    public String orderId;
    public String endTime;
    public String orderFee;
    public String payUrl;

    public String startTime;
    public String policyId;
    public String converage;
    public String waverLimit;
    public String fee;
    public int beneficiaryType;
    public String guarateeLimit;
    public int guarateeType;
    public String totalInsured;
    public int policyStatus;
    public String effectiveDate;
    public String refundTime;
    public String expirationDate;
    public String payLimit;
    public String payPerm;
    public String includingDeath;

    public int checkInsuranceStatus;
    public String errorMsg;

    public int multiplePolicys;
    public String payValueDesc;
    public String expireDesc;
    public String curRet;

    /**
     * Each entry holds a total plus its itemized CommissionChild rows; the income values are
     * strings and are not summed or checked against totalIncomes here.
     */
    public List<Commission> commissions;
    /**
     * The policy holder; check() depends solely on this field being non-null.
     */
    public Applicant holder;
    public List<Insured> insuresList;
    public List<Beneficiary> beneficiaryList;
    public String policyNo;
    public String nickname;
    public String profile;
    public String manualUrl;
    public String manualStatus;
    public String manualFailReason;
    public String policyType;
    public String remaTime;
    public String returnVisitStatus;
    public String companyName;
    public String shortImg;
    public String holderName;

    public String holderMobile;
    public String holderEmail;
    public String holderBirthday;
    public String holderSex;
    public String holderArea;
    public String holderHomeAddress;

    public String area;
    public String url;

    /**
     * Rights grouped by insured person, each InterestData carrying that person's name, card number
     * and list of Interest entries.
     */
    public List<InterestData> rightList;

    public String policyerCardType;
    public String policyerIdCard;

    public static class Applicant {
        public String type;
        public String name;
        public String cardNumber;
        public String area;
        public String address;
        public String mobile;
        public String email;
        public String birthday;
        public String sex;
        public String cardType;
        public String cardStartDate;
        public String cardEndDate;
        public String cardLongTerm;
        public String cardPositive;
        public String cardNegative;
        public String occupation;
        public String income;
        public String relationToHolder;
        public String exemption;
        public String chineseResident;
        public String mobileMask;
        public String emailMask;
        public String addressMask;
        public String areaMask;
        public String cardNumberMask;
        public String emailKms;
        public String addressKms;
        public String areaKms;
        public String areaCode;

    }

    public static class Beneficiary {
        public String rate;
        public String fee;
        public String type;
        public String name;
        public String cardNumber;
        public String area;
        public String address;
        public String mobile;
        public String email;
        public String birthday;
        public String sex;
        public String cardType;
        public String cardStartDate;
        public String cardEndDate;
        public String cardLongTerm;
        public String cardPositive;
        public String cardNegative;
        public String occupation;
        public String income;
        public String relationToHolder;
        public String height;
        public String weight;
        public String hasSocialInsurance;
        public String exemption;
        public String chineseResident;
        public String mobileMask;
        public String emailMask;
        public String addressMask;
        public String areaMask;
        public String cardNumberMask;
        public String emailKms;
        public String addressKms;
        public String areaKms;
        public String areaCode;

    }

    /**
     * Insured person entry; policyStatus here is a string, unlike the int policyStatus of the
     * order, and getPolicyStatus converts it.
     */
    public static class Insured {
        public String policyNo;
        public String relationToHolder;
        public String name;
        public String sex;
        public String cardNumber;
        public String md5CardNumber;
        public String birthday;
        public String cardType;
        public String mobile;
        public String email;
        public String address;
        public String occupation;
        public String area;
        public String cardStartDate;
        public String cardEndDate;
        public String cardLongTerm;
        public String cardPositive;
        public String cardNegative;
        public String height;
        public String weight;
        public String income;
        public String exemption;
        public String chineseResident;
        public String policyStatus;
        public String type;

        /**
         * Parses policyStatus to an int and never throws: "2" gives 2, while null, "" or "abc"
         * make Integer.parseInt fail and the method returns -999. A value like "3000000000"
         * overflows int and also gives -999, so callers can read -999 as no usable status.
         */
        public int getPolicyStatus() {
            try {
                return Integer.parseInt(policyStatus);
            } catch (Exception e) {
                return -999;
            }
        }
    }

    public static class Commission {
        public String totalIncomes;
        public List<CommissionChild> items;
    }

    public static class CommissionChild {
        public String name;
        public String income;

    }

    /**
     * Groups the rights of one insured person, with that person's name and card number kept next
     * to the list.
     */
    public static class InterestData {
        public String addition;//附加信息
        public ArrayList<Interest> rightList;

        public String insuresCardNo;//被保险人身份证号码
        public String insuresName;//被保险人姓名
    }


    /**
     * One right entry, made Parcelable so it can be written to a Parcel and rebuilt; the
     * cardholder fields customerCardNo and customerName travel with it.
     */
    public static class Interest implements Parcelable {

        public String describe;//描述
        public String rightId;//权益id
        public String rightName;//权益名称
        public String rightType;//权益类型
        public String rightValue;//权益值

        public String customerCardNo;//持卡人身份证号码
        public String customerName;//持卡人姓名


        /**
         * Builds an empty entry with every field null, for callers that fill the public fields
         * directly.
         */
        public Interest() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the two cardholder strings first, then the five right fields; the Parcel
         * constructor must read in this exact sequence.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.customerCardNo);
            dest.writeString(this.customerName);
            dest.writeString(this.describe);
            dest.writeString(this.rightId);
            dest.writeString(this.rightName);
            dest.writeString(this.rightType);
            dest.writeString(this.rightValue);
        }

        /**
         * Reads seven strings in the order writeToParcel wrote them; reordering either side would
         * put, say, the card number into customerName.
         */
        public Interest(Parcel in) {
            this.customerCardNo = in.readString();
            this.customerName = in.readString();
            this.describe = in.readString();
            this.rightId = in.readString();
            this.rightName = in.readString();
            this.rightType = in.readString();
            this.rightValue = in.readString();
        }

        /**
         * Framework factory for rebuilding single entries or typed arrays of Interest.
         */
        public static final Creator<Interest> CREATOR = new Creator<Interest>() {
            @Override
            public Interest createFromParcel(Parcel source) {
                return new Interest(source);
            }

            @Override
            public Interest[] newArray(int size) {
                return new Interest[size];
            }
        };
    }

    /**
     * An order passes only when holder is present; empty or null insured and beneficiary lists do
     * not affect the result.
     */
    @Override
    public boolean check() {
        return holder != null;
    }

    /**
     * Returns the list held in the field, or null if none was set.
     */
    public List<Insured> getInsureds() {
        return insuresList;
    }

    public List<Beneficiary> getBeneficiary() {
        return beneficiaryList;
    }

    /**
     * Hands this order and the given parent to ParentBinder.bind, where the binding itself
     * happens.
     */
    @Override
    public void setParent(Object parent) {
        ParentBinder.bind(this, parent);
    }
}
