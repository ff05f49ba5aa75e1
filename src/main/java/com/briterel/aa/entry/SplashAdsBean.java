package com.briterel.aa.entry;

import java.util.List;

/** The start ad module (moduleCode START_AD): image, link and the time it may be shown. */
public class SplashAdsBean {
    public List<DataBean> data;

    /**
     * Null when the server omits "data".
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public String img;
        public String url;
        /**
         * startTime and endTime are strings as sent. Parse them before comparing with the current
         * time, and expect null when one is missing.
         */
        public String startTime;
        public String endTime;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
