package com.briterel.aa.entry;

/**
 * A graphic (article) material of an official account; its articles are sent to a fan as one news message.
 */
public class GraphicMaterialBean {

    public static class Article {
        private String thumb_url;
        private String title;
        private String url;

        public String getThumb_url() {
            return thumb_url;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
