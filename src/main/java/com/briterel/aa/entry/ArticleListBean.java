/*
 * Carries a list of article summaries together with an int type. Each ListBean is a read-only
 * summary with title, type, tag, text, image and video fields.
 */
package com.briterel.aa.entry;

import java.util.ArrayList;

public class ArticleListBean {

    /**
     * An int, so it reads 0 when not assigned.
     */
    private int type;
    /**
     * Starts null, not empty, so callers must check it before looping.
     */
    private ArrayList<ListBean> list;

    public ArrayList<ListBean> getList() {
        return list;
    }

    public int getType() {
        return type;
    }

    public static class ListBean {
        private String articleTitle;
        private String articleType;
        private String content;
        private String id;
        /**
         * Typed Object, so it can hold any value the filler gives it. Callers must check its
         * runtime type before use.
         */
        private Object imgUrl;
        private String publishTime;
        private String tag;
        private String videoImg;
        private String videoTime;

        public String getArticleTitle() {
            return articleTitle;
        }

        public String getArticleType() {
            return articleType;
        }

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }

        public Object getImgUrl() {
            return imgUrl;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getTag() {
            return tag;
        }

        public String getVideoImg() {
            return videoImg;
        }

        public String getVideoTime() {
            return videoTime;
        }
    }
}
