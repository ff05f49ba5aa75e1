package com.briterel.aa.entry;

import java.util.ArrayList;

/** Home page modules; the app reads the banner carousel. */
public class HomeInfo {

    private DataBean data;

    /**
     * Null when the JSON has no "data" key.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ArrayList<HomeModuleBean> banner;

        /**
         * Null when the server omits "banner", so check before iterating.
         */
        public ArrayList<HomeModuleBean> getBanner() {
            return banner;
        }

        /** One banner: image URL and the link a tap opens. */
        public static class HomeModuleBean {

            private String img;
            private String url;

            public String getImg() {
                return img;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
