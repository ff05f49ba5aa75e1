/*
 * A micro-website product card that can be parcelled and shallow-copied. Every field is public and
 * mutable. The all-fields constructor lets CREATOR rebuild a card in one call by reading the
 * values in the same order writeToParcel writes them.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product card of the micro-website: texts, cover image, two buttons with links, and the
 * join record that ties the product to a website product type.
 */
public class WebsiteContent implements Parcelable, Cloneable {
    public String buttonOne;
    public String buttonOneUrl;
    public String buttonTwo;
    public String buttonTwoUrl;
    public String customId;
    public String description;
    public String joinId;
    public String price;
    public String productId;
    public String productName;
    public String profile;
    public String reason;
    public String shortImg;
    public String shortMobImg;
    public String status;
    public String tag;
    public String url;
    public String typeId;
    public String websiteId;
    public String id;
    public String customProductId;
    /**
     * UI selection state, but it is parcelled too, so a selection survives passing the card to
     * another screen.
     */
    public boolean isChoose;

    /**
     * Leaves every string field null and isChoose false.
     */
    public WebsiteContent() {
    }

    /**
     * The parameter order mirrors writeToParcel exactly, and CREATOR depends on that order.
     */
    public WebsiteContent(String buttonOne, String buttonOneUrl, String buttonTwo, String buttonTwoUrl,
                          String customId, String description, String joinId, String price,
                          String productId, String productName, String profile, String reason,
                          String shortImg, String shortMobImg, String status, String tag,
                          String url, String typeId, String websiteId, String id,
                          String customProductId, boolean isChoose) {
        this.buttonOne = buttonOne;
        this.buttonOneUrl = buttonOneUrl;
        this.buttonTwo = buttonTwo;
        this.buttonTwoUrl = buttonTwoUrl;
        this.customId = customId;
        this.description = description;
        this.joinId = joinId;
        this.price = price;
        this.productId = productId;
        this.productName = productName;
        this.profile = profile;
        this.reason = reason;
        this.shortImg = shortImg;
        this.shortMobImg = shortMobImg;
        this.status = status;
        this.tag = tag;
        this.url = url;
        this.typeId = typeId;
        this.websiteId = websiteId;
        this.id = id;
        this.customProductId = customProductId;
        this.isChoose = isChoose;
    }

    /**
     * Shallow copy through Object.clone. Every field is a String or a boolean, so the copy shares
     * only immutable strings, and assigning fields on the copy leaves the original unchanged. It
     * never actually throws, because the class implements Cloneable.
     */
    @Override
    public WebsiteContent clone() throws CloneNotSupportedException {
        return (WebsiteContent) super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(buttonOne);
        dest.writeString(buttonOneUrl);
        dest.writeString(buttonTwo);
        dest.writeString(buttonTwoUrl);
        dest.writeString(customId);
        dest.writeString(description);
        dest.writeString(joinId);
        dest.writeString(price);
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(profile);
        dest.writeString(reason);
        dest.writeString(shortImg);
        dest.writeString(shortMobImg);
        dest.writeString(status);
        dest.writeString(tag);
        dest.writeString(url);
        dest.writeString(typeId);
        dest.writeString(websiteId);
        dest.writeString(id);
        dest.writeString(customProductId);
        // isChoose goes out as an int, 1 or 0; the reader treats only exactly 1 as true.
        dest.writeInt(isChoose ? 1 : 0);
    }

    public static final Creator<WebsiteContent> CREATOR = new Creator<WebsiteContent>() {
        @Override
        public WebsiteContent createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these 21 readString calls line up with
            // the constructor parameters in the order writeToParcel wrote the fields. Adding a
            // field means inserting it at the same position in the constructor, in writeToParcel
            // and here.
            return new WebsiteContent(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readInt() == 1);
        }

        @Override
        public WebsiteContent[] newArray(int size) {
            return new WebsiteContent[size];
        }
    };
}
