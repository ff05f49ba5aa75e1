/*
 * Holds the home tool-grid config as plain data: a list of groups, each with a name and a list of
 * tools. Only the innermost tool type is Parcelable, so a single tool can be passed between
 * screens while the group and root types stay simple field holders.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The tool-grid config of home: groups of tools, each tool with its name, icon and link. A tool handed to
 * AllToolsActivity travels as a Parcelable; showAll marks the grid's "all tools" entry.
 */
public class HomeBottomTabInfo {
    /**
     * Has no default value, so it stays null until something assigns it.
     */
    public List<DataBean> data;

    public static class DataBean {
        public String name;
        public List<ChildrenBean> children;

        public static class ChildrenBean implements Parcelable {
            public String name;
            public String img;
            public String url;
            public boolean showAll;

            public ChildrenBean() {
            }

            /**
             * Reads the fields in the exact order writeToParcel writes them: three strings, then
             * showAll as one byte, where any non-zero value reads back as true.
             */
            protected ChildrenBean(Parcel in) {
                name = in.readString();
                img = in.readString();
                url = in.readString();
                showAll = in.readByte() != 0;
            }

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public String getUrl() {
                return url;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(name);
                dest.writeString(img);
                dest.writeString(url);
                // The boolean travels as a byte, 1 for true and 0 for false, which matches the !=
                // 0 test in the Parcel constructor.
                dest.writeByte((byte) (showAll ? 1 : 0));
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<ChildrenBean> CREATOR = new Creator<ChildrenBean>() {
                @Override
                public ChildrenBean createFromParcel(Parcel in) {
                    return new ChildrenBean(in);
                }

                @Override
                public ChildrenBean[] newArray(int size) {
                    return new ChildrenBean[size];
                }
            };
        }
    }
}
