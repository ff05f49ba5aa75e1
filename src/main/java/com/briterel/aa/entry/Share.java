/*
 * Groups four kinds of share payload as nested Parcelable types, so one of them can go into an
 * intent extra and be read back on the other side. Each type writes and reads its fields in one
 * fixed order. MiniProgram can also turn itself into a Webpage for channels that take only a link.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享数据：ShareActivity 从 extra "share_data" 读出其中一种，按类型分发到微信、钉钉或复制链接。
 */
public class Share {

    /**
     * 网页：标题、描述、链接、图标地址。
     */
    public static class Webpage implements Parcelable {
        public String title;
        public String content;
        public String link;
        public String logo;

        /**
         * Stores the four values as given, with no checks; any of them may be null, and
         * writeString and readString carry a null through a Parcel unchanged.
         */
        public Webpage(String title, String content, String link, String logo) {
            this.title = title;
            this.content = content;
            this.link = link;
            this.logo = logo;
        }

        /**
         * Field order must match writeToParcel: title, content, link, logo; swapping two writes
         * would swap those values on the other side.
         */
        protected Webpage(Parcel in) {
            title = in.readString();
            content = in.readString();
            link = in.readString();
            logo = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(link);
            dest.writeString(logo);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * CREATOR is the field the platform looks up to rebuild a Webpage from a Parcel; newArray
         * only sizes an empty array.
         */
        public static final Creator<Webpage> CREATOR = new Creator<Webpage>() {
            @Override
            public Webpage createFromParcel(Parcel in) {
                return new Webpage(in);
            }

            @Override
            public Webpage[] newArray(int size) {
                return new Webpage[size];
            }
        };
    }

    /**
     * 图片：图片地址或本地路径，以及描述。
     */
    public static class Image implements Parcelable {
        public String image;
        public String description;

        /**
         * Nothing here checks whether image is a remote address or a local path; the receiving
         * side has to tell them apart.
         */
        public Image(String image, String description) {
            this.image = image;
            this.description = description;
        }

        /**
         * Reads image before description, the same order writeToParcel uses.
         */
        protected Image(Parcel in) {
            image = in.readString();
            description = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(image);
            dest.writeString(description);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel in) {
                return new Image(in);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };
    }

    /**
     * 微信小程序：发给好友时是小程序卡片，其它渠道按网页（webpageUrl 作为链接）分享。
     */
    public static class MiniProgram implements Parcelable {
        /**
         * type is parcelled as an int before all the strings and is only stored and passed along
         * here.
         */
        public int type;
        public String title;
        public String description;
        public String webpageUrl;
        public String userName;
        public String path;
        public String logo;

        /**
         * Takes its seven values in the same order they are parcelled.
         */
        public MiniProgram(int type, String title, String description, String webpageUrl, String userName,
                           String path, String logo) {
            this.type = type;
            this.title = title;
            this.description = description;
            this.webpageUrl = webpageUrl;
            this.userName = userName;
            this.path = path;
            this.logo = logo;
        }

        /**
         * Reads the int type first and then six strings, in exactly the order writeToParcel writes
         * them.
         */
        protected MiniProgram(Parcel in) {
            type = in.readInt();
            title = in.readString();
            description = in.readString();
            webpageUrl = in.readString();
            userName = in.readString();
            path = in.readString();
            logo = in.readString();
        }

        /**
         * Builds a plain link share for other channels: description becomes the Webpage content
         * and webpageUrl its link, while type, userName and path are dropped. For example, title
         * "A" with webpageUrl "u" gives Webpage("A", description, "u", logo). Each call creates a
         * new Webpage.
         */
        public Webpage toWebpage() {
            return new Webpage(title, description, webpageUrl, logo);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(title);
            dest.writeString(description);
            dest.writeString(webpageUrl);
            dest.writeString(userName);
            dest.writeString(path);
            dest.writeString(logo);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MiniProgram> CREATOR = new Creator<MiniProgram>() {
            @Override
            public MiniProgram createFromParcel(Parcel in) {
                return new MiniProgram(in);
            }

            @Override
            public MiniProgram[] newArray(int size) {
                return new MiniProgram[size];
            }
        };
    }

    /**
     * 文件：本地路径与标题。
     */
    public static class File implements Parcelable {
        /**
         * The only constructor reads from a Parcel, so code outside this package gets a File
         * through CREATOR.
         */
        public String path;
        public String title;

        /**
         * Reads path before title, matching writeToParcel.
         */
        protected File(Parcel in) {
            path = in.readString();
            title = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
            dest.writeString(title);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Rebuilds a File from a Parcel written by writeToParcel.
         */
        public static final Creator<File> CREATOR = new Creator<File>() {
            @Override
            public File createFromParcel(Parcel in) {
                return new File(in);
            }

            @Override
            public File[] newArray(int size) {
                return new File[size];
            }
        };
    }
}
