/*
 * Holds an app upgrade description (an updateStrategy number, a domain string and a nested Version
 * of string and int fields) and reports it as passing check only when a Version is present.
 * Parceling sends updateStrategy followed by the Version, which flattens its own fields in turn.
 * Each CREATOR rebuilds its level by making an empty instance and filling it through
 * readFromParcel.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ParentBinder;
import unnamed.Checkable;

/**
 * 应用升级
 *
 */

public class Upgrade implements Checkable,Parcelable {

    /**
     * Plain int, 0 by default; check does not look at it.
     */
    public int updateStrategy;
    public String domain;
    public Version appVersion;

    @Override
    public boolean check() {
        // Only appVersion is tested; updateStrategy and domain may hold anything.
        return appVersion != null;
    }

    /**
     * Must read in writeToParcel's order, the int first and then the parcelable. Version's class
     * loader is passed so the nested class can be found when unparceling.
     */
    public void readFromParcel(Parcel input){
        updateStrategy=  input.readInt();
        appVersion=input.readParcelable(Version.class.getClassLoader());
    }

    public static final Creator<Upgrade> CREATOR = new Creator<Upgrade>() {
        @Override
        public Upgrade createFromParcel(Parcel source) {
            Upgrade upgrade=new Upgrade();
            upgrade.readFromParcel(source);
            return upgrade;
        }

        @Override
        public Upgrade[] newArray(int size) {
            return new Upgrade[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(updateStrategy);
        // A null appVersion is written as a null marker, and readParcelable then returns null,
        // which check reports as false.
        dest.writeParcelable(appVersion,flags);
    }

    @Override
    public void setParent(Object parent) {
        // Delegates entirely to ParentBinder.bind with this object and the parent.
        ParentBinder.bind(this,parent);
    }

    public static class Version implements Parcelable{
        public int             checkStatus;
        public String          createTime;
        public  String         delFlag;
        public  String         deviceType;
        public  String         id;
        public  String         lowestVersion;
        public  String         registrationLink;
        public  String         remark_;
        public  String         status;
        public  String         updateDescription;
        public  String         updateTime;
        public  String         updateUrl;
        public  String         version;
        public  String         versionLarge;
        @Override
        public int describeContents() {
            return 0;
        }
        /**
         * Reads checkStatus, the one int, first, then the strings in the order writeToParcel below
         * writes them.
         */
        public void readFromParcel(Parcel input){
            checkStatus=  input.readInt();
            createTime=  input.readString();
            delFlag=  input.readString();
            deviceType=  input.readString();
            id=  input.readString();
            lowestVersion=  input.readString();
            remark_=  input.readString();
            status=  input.readString();
            updateDescription=  input.readString();
            updateTime=  input.readString();
            updateUrl=  input.readString();
            version=  input.readString();
            versionLarge=  input.readString();
        }
        public static final Creator<Version> CREATOR = new Creator<Version>() {
            @Override
            public Version createFromParcel(Parcel source) {
                // Version has no explicit constructor, so the default one builds an empty bean
                // that readFromParcel then fills.
                Version bean=new Version();
                bean.readFromParcel(source);
                return bean;
            }

            @Override
            public Version[] newArray(int size) {
                return new Version[size];
            }
        };
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(checkStatus);
            dest.writeString(createTime);
            dest.writeString(delFlag);
            dest.writeString(deviceType);
            dest.writeString(id);
            dest.writeString(lowestVersion);
            dest.writeString(remark_);
            dest.writeString(status);
            dest.writeString(updateDescription);
            dest.writeString(updateTime);
            dest.writeString(updateUrl);
            dest.writeString(version);
            dest.writeString(versionLarge);
        }
    }
}
