/*
 * Describes a website's configuration, its banners, toolbar entries, colour theme and sharing
 * texts, as Parcelable types that can pass between Android components. Each class writes its
 * fields in writeToParcel and reads them back in its CREATOR in exactly the same order; the reader
 * has no field names, so adding, removing or reordering one side without the other corrupts every
 * field after it. Nested lists go out with writeTypedList and come back through the element type's
 * CREATOR, and Tabbar nests recursively through its children. Theme supplies a default palette and
 * value equality.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class WebsiteInfo implements Parcelable {
    public String id;
    public String websiteName;

    public List<Banner> banner;
    public List<Toolbar> toolbar;
    public Theme theme;
    public int navBtnStyle;
    public String wechatShareDescribe;
    public String wechatShareIcon;
    public String indexUrl;
    public String editPermit;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is banner, theme, toolbar, navBtnStyle, then the six strings;
        // createFromParcel below reads in this same sequence.
        dest.writeTypedList(banner);
        // writeParcelable stores the concrete class name with the data, so the reader must supply
        // a class loader that can find Theme; a null theme is written as null and read back as
        // null.
        dest.writeParcelable(theme, flags);
        dest.writeTypedList(toolbar);
        dest.writeInt(navBtnStyle);
        dest.writeString(websiteName);
        dest.writeString(id);
        dest.writeString(wechatShareDescribe);
        dest.writeString(wechatShareIcon);
        dest.writeString(indexUrl);
        dest.writeString(editPermit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WebsiteInfo> CREATOR = new Creator<WebsiteInfo>() {
        @Override
        public WebsiteInfo createFromParcel(Parcel in) {
            WebsiteInfo websiteInfo = new WebsiteInfo();
            // createTypedArrayList returns null when the written list was null, so a null banner
            // list survives the round trip as null rather than empty.
            websiteInfo.banner = in.createTypedArrayList(Banner.CREATOR);
            // Theme's own class loader resolves the class name that writeParcelable stored.
            websiteInfo.theme = in.readParcelable(Theme.class.getClassLoader());
            websiteInfo.toolbar = in.createTypedArrayList(Toolbar.CREATOR);
            websiteInfo.navBtnStyle = in.readInt();
            websiteInfo.websiteName = in.readString();
            websiteInfo.id = in.readString();
            websiteInfo.wechatShareDescribe = in.readString();
            websiteInfo.wechatShareIcon = in.readString();
            websiteInfo.indexUrl = in.readString();
            websiteInfo.editPermit = in.readString();
            return websiteInfo;
        }

        @Override
        public WebsiteInfo[] newArray(int size) {
            return new WebsiteInfo[size];
        }
    };

    /**
     * One banner entry; its six strings are written and read in declaration order.
     */
    public static class Banner implements Parcelable {
        public String websiteId;
        public String link;
        public String bannerImg;
        public String id;
        public String productCode;
        public String productName;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.websiteId);
            dest.writeString(this.link);
            dest.writeString(this.bannerImg);
            dest.writeString(this.id);
            dest.writeString(this.productCode);
            dest.writeString(this.productName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Banner> CREATOR = new Creator<Banner>() {
            @Override
            public Banner createFromParcel(Parcel source) {
                Banner banner = new Banner();
                banner.websiteId = source.readString();
                banner.link = source.readString();
                banner.bannerImg = source.readString();
                banner.id = source.readString();
                banner.productCode = source.readString();
                banner.productName = source.readString();
                return banner;
            }

            @Override
            public Banner[] newArray(int size) {
                return new Banner[size];
            }
        };
    }

    /**
     * A tab node that may hold child tabs of the same type, forming a tree that is parceled and
     * cloned recursively.
     */
    public static class Tabbar implements Parcelable,Cloneable {
        public String name;
        public ArrayList<Tabbar> children;
        public String id;
        public String isAll;
        public String parentId;

        @Override
        public String toString() {
            return "name='" + name + "', id='" + id + "'";
        }

        public Tabbar(String name, String id) {
            this.name = name;
            this.id = id;
        }

        /**
         * Name starts as an empty string here, while the two-argument constructor takes it from
         * the caller; createFromParcel then replaces it with whatever was written, which may be
         * null.
         */
        public Tabbar() {
            this.name = "";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(id);
            // Writes the subtree depth-first, since each child's writeToParcel runs inside this
            // call; reading mirrors it through CREATOR recursively.
            dest.writeTypedList(children);
            dest.writeString(isAll);
            dest.writeString(parentId);
        }

        public static final Creator<Tabbar> CREATOR = new Creator<Tabbar>() {
            @Override
            public Tabbar createFromParcel(Parcel source) {
                Tabbar tabbar = new Tabbar();
                tabbar.name = source.readString();
                tabbar.id = source.readString();
                // Uses this same CREATOR, so each child's own children are rebuilt recursively to
                // whatever depth was written.
                tabbar.children = source.createTypedArrayList(CREATOR);
                tabbar.isAll = source.readString();
                tabbar.parentId = source.readString();
                return tabbar;
            }

            @Override
            public Tabbar[] newArray(int size) {
                return new Tabbar[size];
            }
        };

        @Override
        public Tabbar clone() {
            try {
                Tabbar clone = (Tabbar) super.clone();
                if (this.children == null) {
                    clone.children = null;
                } else {
                    clone.children = new ArrayList<>();
                    for (Tabbar tabbar : children) {
                        Tabbar cloneChild = tabbar.clone();
                        clone.children.add(cloneChild);
                    }
                }
                return clone;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Toolbar entry; isDefault and isAdd are kept as ints, while isUserEdit is a boolean.
     */
    public static class Toolbar implements Parcelable {
        public String name;
        public String url;
        public String icon;
        public int isDefault;
        public int isAdd;
        public String id;

        //可以修改名称
        public boolean isUserEdit = true;
        public String defaultId;
        public String description;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.url);
            dest.writeString(this.icon);
            dest.writeInt(this.isDefault);
            dest.writeInt(this.isAdd);
            dest.writeString(this.id);
            dest.writeString(this.defaultId);
            dest.writeString(this.description);
            // The boolean is encoded as 1 or 0 and written last, after the strings.
            dest.writeInt(this.isUserEdit ? 1 : 0);
        }

        public static final Creator<Toolbar> CREATOR = new Creator<Toolbar>() {
            @Override
            public Toolbar createFromParcel(Parcel source) {
                Toolbar toolbar = new Toolbar();
                toolbar.name = source.readString();
                toolbar.url = source.readString();
                toolbar.icon = source.readString();
                toolbar.isDefault = source.readInt();
                toolbar.isAdd = source.readInt();
                toolbar.id = source.readString();
                toolbar.defaultId = source.readString();
                toolbar.description = source.readString();
                // Only an exact 1 restores true, so any other value gives false; this read
                // overrides the field's initial true.
                toolbar.isUserEdit = source.readInt() == 1;
                return toolbar;
            }

            @Override
            public Toolbar[] newArray(int size) {
                return new Toolbar[size];
            }
        };
    }

    public static class Theme implements Parcelable {
        public String id;
        public String mainColor;
        public String productBtnColor;
        public String productPriceColor;
        public String productTagColor;
        public String productTypeColor;

        /**
         * Default theme: empty id and all five colour fields set to the same hex string; each call
         * returns a new object that callers may modify.
         */
        public static Theme makeDef() {
            Theme theme = new Theme();
            theme.id = "";
            theme.mainColor = "#1C97FE";
            theme.productBtnColor = "#1C97FE";
            theme.productPriceColor = "#1C97FE";
            theme.productTagColor = "#1C97FE";
            theme.productTypeColor = "#1C97FE";
            return theme;
        }

        @Override
        public boolean equals(Object obj) {
            boolean result = false;
            if (obj instanceof Theme) {
                Theme theme = (Theme) obj;
                if (TextUtils.equals(id, theme.id)
                        && TextUtils.equals(mainColor, theme.mainColor)
                        && TextUtils.equals(productBtnColor, theme.productBtnColor)
                        && TextUtils.equals(productPriceColor, theme.productPriceColor)
                        && TextUtils.equals(productTagColor, theme.productTagColor)
                        && TextUtils.equals(productTypeColor, theme.productTypeColor)) {
                    result = true;
                }
            }
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.mainColor);
            dest.writeString(this.productBtnColor);
            dest.writeString(this.productPriceColor);
            dest.writeString(this.productTagColor);
            dest.writeString(this.productTypeColor);
        }

        public static final Creator<Theme> CREATOR = new Creator<Theme>() {
            @Override
            public Theme createFromParcel(Parcel source) {
                Theme theme = new Theme();
                theme.id = source.readString();
                theme.mainColor = source.readString();
                theme.productBtnColor = source.readString();
                theme.productPriceColor = source.readString();
                theme.productTagColor = source.readString();
                theme.productTypeColor = source.readString();
                return theme;
            }

            @Override
            public Theme[] newArray(int size) {
                return new Theme[size];
            }
        };
    }
}
