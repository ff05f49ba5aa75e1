/*
 * Holds banner lists keyed by string, where each BannerBean and its nested ImageBean list can be
 * written to and rebuilt from an Android Parcel. BannerBean's Parcel constructor reads fields in
 * exactly the order writeToParcel writes them: articleId, articleType, content, then the typed
 * image list. The static CREATOR fields let Android rebuild instances and arrays from a Parcel.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SuperMarketBannerBean {

    /**
     * Each key maps to its own ArrayList of banners; getData() returns the map itself.
     */
    private Map<String, ArrayList<BannerBean>> data;

    public Map<String, ArrayList<BannerBean>> getData() {
        return data;
    }

    public static class BannerBean implements Parcelable {
        /**
         * The empty-string default only lasts for instances not built from a Parcel, since the
         * Parcel constructor overwrites it, with null if null was written.
         */
        private String articleId = "";
        private String articleType;
        private String content;
        private List<ImageBean> image;

        /**
         * Reads must mirror the writeToParcel order; swapping two readString calls would silently
         * put articleType into articleId.
         */
        public BannerBean(Parcel in) {
            articleId = in.readString();
            articleType = in.readString();
            content = in.readString();
            // ImageBean.CREATOR rebuilds each element of the list that writeTypedList wrote.
            image = in.createTypedArrayList(ImageBean.CREATOR);
        }

        public static final Creator<BannerBean> CREATOR = new Creator<BannerBean>() {
            @Override
            public BannerBean createFromParcel(Parcel in) {
                return new BannerBean(in);
            }

            @Override
            public BannerBean[] newArray(int size) {
                return new BannerBean[size];
            }
        };

        public String getArticleId() {
            return articleId;
        }

        public String getArticleType() {
            return articleType;
        }

        public String getContent() {
            return content;
        }

        public List<ImageBean> getImage() {
            return image;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(articleId);
            dest.writeString(articleType);
            dest.writeString(content);
            // Written last to match the read order in the Parcel constructor.
            dest.writeTypedList(image);
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor.
            return 0;
        }

        public static class ImageBean implements Parcelable {
            private String url;

            /**
             * Reads back the single url string that writeToParcel writes.
             */
            public ImageBean(Parcel in) {
                url = in.readString();
            }

            public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
                @Override
                public ImageBean createFromParcel(Parcel in) {
                    return new ImageBean(in);
                }

                @Override
                public ImageBean[] newArray(int size) {
                    return new ImageBean[size];
                }
            };

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(url);
            }
        }
    }

}
