/*
 * Maps two configuration lists from JSON keys that contain hyphens onto Java fields, using Gson's
 * SerializedName. Each list holds entries with an isUse string, a title, an icon and an app URL;
 * the second entry type also carries a code.
 */
package com.briterel.aa.entry;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class UserCenter {

    /**
     * Java field names cannot contain a hyphen, so the annotation links the JSON key to this
     * field.
     */
    @SerializedName("page_uc-menu")
    private List<PageUcmenuBean> page_ucmenu;

    @SerializedName("page_uc-zxfw")
    private List<PageUczxfwBean> page_uczxfw;

    public List<PageUcmenuBean> getPage_ucmenu() {
        return page_ucmenu;
    }

    public List<PageUczxfwBean> getPage_uczxfw() {
        return page_uczxfw;
    }

    public static class PageUcmenuBean {
        private String isUse;
        private String title;
        private String icon;
        private String appUrl;

        public String getIsUse() {
            return isUse;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getAppUrl() {
            return appUrl;
        }
    }

    public static class PageUczxfwBean {
        /**
         * Only this entry type has code; otherwise both beans share the same fields.
         */
        private String code;
        private String isUse;
        private String title;
        private String icon;
        private String appUrl;

        public String getCode() {
            return code;
        }

        public String getIsUse() {
            return isUse;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getAppUrl() {
            return appUrl;
        }
    }
}
