/*
 * Describes one picture material item that can cross Parcel boundaries and be sorted by position.
 * The only constructor reads from a Parcel, so instances come through CREATOR and carry back
 * whatever writeToParcel stored. writeToParcel and that constructor must keep the same field order
 * and types. Selection state, two pairs of size values and the sort position all travel with the
 * item.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片素材bean
 */
public class PictureMaterialBean implements  Parcelable , Comparable<PictureMaterialBean>{

        /**
         * isChoose is public and is also reachable through isChoose()/setChoose(); both paths
         * touch the same field.
         */
        public boolean isChoose;


        private String articles;
        private String id;

        private String mediaId;
        private String subscriptionId;
        private String subscriptionName;
        private String title;
        private int type;
        private String updateTime;
        private String url;

        /**
         * imageWidth/imageHeight are private with accessors, while picWidth/picHeight below are
         * public; all four are parcelled separately, and nothing here keeps them equal.
         */
        private int imageWidth;
        private int imageHeight;

        public int picWidth;

        public int picHeight;

        /**
         * Sort key for compareTo; lower positions order first.
         */
        public int position;


        public PictureMaterialBean(Parcel in){
            // A boolean goes through the Parcel as one byte: any nonzero byte reads back as true,
            // matching the 1/0 written in writeToParcel.
            isChoose = in.readByte() != 0;
            this.articles = in.readString();
            this.id = in.readString();
            this.mediaId = in.readString();
            this.subscriptionId = in.readString();
            this.subscriptionName = in.readString();
            this.title = in.readString();
            this.type = in.readInt();
            this.updateTime = in.readString();
            this.url = in.readString();
            this.imageWidth = in.readInt();
            this.imageHeight = in.readInt();
            this.picWidth = in.readInt();
            this.picHeight = in.readInt();
            this.position = in.readInt();
    }

    public String getArticles() {
        return articles;
    }

    public String getId() {
        return id;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints only id, url and the image size, not the other fields.
        return "PictureMaterialBean{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", imageWidth=" + imageWidth +
                ", imageHeight=" + imageHeight +
                '}';
    }

    public static final Creator<PictureMaterialBean> CREATOR = new Creator<PictureMaterialBean>() {
        @Override
        public PictureMaterialBean createFromParcel(Parcel in) {
            return new PictureMaterialBean(in);
        }

        @Override
        public PictureMaterialBean[] newArray(int size) {
            return new PictureMaterialBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must be the first value written because the constructor reads the byte first.
        dest.writeByte((byte) (isChoose ? 1 : 0));
        dest.writeString(this.articles);
        dest.writeString(this.id);
        dest.writeString(this.mediaId);
        dest.writeString(this.subscriptionId);
        dest.writeString(this.subscriptionName);
        dest.writeString(this.title);
        dest.writeInt(this.type);
        dest.writeString(this.updateTime);
        dest.writeString(this.url);
        dest.writeInt(this.imageWidth);
        dest.writeInt(this.imageHeight);
        dest.writeInt(this.picWidth);
        dest.writeInt(this.picHeight);
        dest.writeInt(this.position);
    }


    @Override
    public int compareTo(PictureMaterialBean value) {
        // Returns the difference of positions, so only its sign matters: position 2 against 5
        // gives -3, and the receiver sorts before the argument.
        return position - value.position;
    }

}
