package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A graphic (article) material of an official account; its articles are sent to a fan as one news message.
 */
public class GraphicMaterialBean {
    public String id;
    public String title;
    /** The articles as the server sends them: a JSON array of {title, url, thumb_url}. */
    public String articles;
    /** The articles read from {@link #articles} when the list is loaded. */
    public transient ArrayList<Article> articleArrayList;
    /**
     * Transient, like articleArrayList, so Gson neither reads nor writes it. It only holds the
     * on-screen selection and starts false.
     */
    public transient boolean isChoose;

    public static class Article implements Parcelable {
        private String thumb_url;
        private String title;
        private String url;

        /**
         * Reads thumb_url, title, url in that order, the same order writeToParcel writes them. A
         * field added to one side must go in the same position on the other.
         */
        public Article(Parcel in) {
            thumb_url = in.readString();
            title = in.readString();
            url = in.readString();
        }

        public static final Creator<Article> CREATOR = new Creator<Article>() {
            @Override
            public Article createFromParcel(Parcel in) {
                return new Article(in);
            }

            @Override
            public Article[] newArray(int size) {
                return new Article[size];
            }
        };

        public String getThumb_url() {
            return thumb_url;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // All three may be null; writeString and readString carry a null through the Parcel
            // unchanged.
            dest.writeString(thumb_url);
            dest.writeString(title);
            dest.writeString(url);
        }
    }
}
