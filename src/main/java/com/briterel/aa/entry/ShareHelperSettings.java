/*
 * Holds the settings for a shareable name-card page: card contact details, the QR code, and which
 * parts to show. The settings move across Android Parcels. The only declared constructor reads
 * from a Parcel and must read the nineteen strings and one int in exactly the order writeToParcel
 * writes them.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareHelperSettings implements Parcelable {

    public String carteMobile;
    public String carteName;
    public String certificateNumber;
    public String icon;
    public String id;
    public String orgName;
    //二维码地址
    public String qrCode;
    //名片上是否显示求证编码 0 不显示 1显示
    public String showCertificate;
    public String title;
    public String userId;
    //从业年份
    public String workYear;
    //个性签名
    public String sign;
    //名片上是否显示头像 0 不显示 1显示
    public String showIcon;
    //名片上是否显示姓名 0不显示 1显示
    public String showTitle;
    //名片上是否显示从业年份 0不显示 1显示
    public String showWorkYear;
    //名片上是否显示二维码 0不显示 1显示
    public String showQrCode;
    //二维码类型
    public int qrCodeType;
    //名片上是否显示个人信息 0不显示 1显示
    public String showCarte;
    //名片上是否显示个性签名 0不显示 1显示
    public String showSign;
    //名片预览图
    public String previewImg;



    /**
     * Reading order is sixteen strings, then the int qrCodeType, then three more strings. Moving
     * qrCodeType on one side only would shift every later value.
     */
    public ShareHelperSettings(Parcel in) {
        this.carteMobile = in.readString();
        this.carteName = in.readString();
        this.certificateNumber = in.readString();
        this.icon = in.readString();
        this.id = in.readString();
        this.orgName = in.readString();
        this.qrCode = in.readString();
        this.showCertificate = in.readString();
        this.title = in.readString();
        this.userId = in.readString();
        this.workYear = in.readString();
        this.sign = in.readString();
        // The show flags stay strings, and nothing here converts them, so callers compare text
        // rather than numbers.
        this.showIcon = in.readString();
        this.showTitle = in.readString();
        this.showWorkYear = in.readString();
        this.showQrCode = in.readString();
        // qrCodeType is the only int field, read with readInt to match the writeInt below.
        this.qrCodeType = in.readInt();
        this.showCarte = in.readString();
        this.showSign = in.readString();
        this.previewImg = in.readString();
    }

    public static final Creator<ShareHelperSettings> CREATOR = new Creator<ShareHelperSettings>() {
        @Override
        public ShareHelperSettings createFromParcel(Parcel in) {
            return new ShareHelperSettings(in);
        }

        @Override
        public ShareHelperSettings[] newArray(int size) {
            return new ShareHelperSettings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the constructor's order; any new field must be added at the same position in
        // both methods.
        dest.writeString(this.carteMobile);
        dest.writeString(this.carteName);
        dest.writeString(this.certificateNumber);
        dest.writeString(this.icon);
        dest.writeString(this.id);
        dest.writeString(this.orgName);
        dest.writeString(this.qrCode);
        dest.writeString(this.showCertificate);
        dest.writeString(this.title);
        dest.writeString(this.userId);
        dest.writeString(this.workYear);
        dest.writeString(this.sign);
        dest.writeString(this.showIcon);
        dest.writeString(this.showTitle);
        dest.writeString(this.showWorkYear);
        dest.writeString(this.showQrCode);
        // Kept between showQrCode and showCarte to match the read side.
        dest.writeInt(this.qrCodeType);
        dest.writeString(this.showCarte);
        dest.writeString(this.showSign);
        dest.writeString(this.previewImg);
    }
}
