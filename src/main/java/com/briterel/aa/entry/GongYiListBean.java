/*
 * Holds the three sections of the gongyi page: banners, buttons and donate entries. Banners and
 * buttons carry a link url and a list of url objects. Each donate entry carries an article id and
 * a nested article summary whose images are plain url Strings. The class has only getters, so
 * values arrive from Gson through the annotated keys.
 */
package com.briterel.aa.entry;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Maps the gongyi page sections by hyphenated keys through SerializedName, in the same way as ClaimListBean.
 */
public class GongYiListBean {
    /**
     * Gson reads the exact key string. A missing or misspelled key leaves this list null, so
     * callers must check it before iterating.
     */
    @SerializedName("page_gongyiv2-banner")
    private List<PageGongyibannerBean> page_gongyibanner;
    /**
     * Same rule as above: changing the key string, not the field name, changes what is read.
     */
    @SerializedName("page_gongyiv2-btn")
    private List<PageGongyibtnBean> page_gongyibtn;
    @SerializedName("page_gongyiv2-donate")
    private List<PageGongyidonateBean> page_gongyidonate;

    public List<PageGongyibannerBean> getPage_gongyibanner() {
        return page_gongyibanner;
    }

    public List<PageGongyibtnBean> getPage_gongyibtn() {
        return page_gongyibtn;
    }

    public List<PageGongyidonateBean> getPage_gongyidonate() {
        return page_gongyidonate;
    }

    /**
     * Unlike the claim page banner, this class has no articleType field, only a link url and
     * images.
     */
    public static class PageGongyibannerBean {
        private String url;
        private List<ImgUrlBean> imgUrl;

        public List<ImgUrlBean> getImgUrl() {
            return imgUrl;
        }

        public String getUrl() {
            return url;
        }


        /**
         * Has the same shape as ImgUrlBeanX in the button class, but it is a distinct type, so
         * lists of the two are not interchangeable.
         */
        public static class ImgUrlBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }

    public static class PageGongyibtnBean {
        private String title;
        private String url;
        private List<ImgUrlBeanX> imgUrl;

        public List<ImgUrlBeanX> getImgUrl() {
            return imgUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }


        public static class ImgUrlBeanX {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }

    public static class PageGongyidonateBean {
        private String articleId;
        private ArticleInfoBean articleInfo;

        public String getArticleId() {
            return articleId;
        }

        public ArticleInfoBean getArticleInfo() {
            return articleInfo;
        }

        public static class ArticleInfoBean {
            private String articleType;
            private String tag;
            private String content;
            private String publishTime;
            private String articleTitle;
            private String videoImg;
            private String videoTime;
            /**
             * Plain url Strings, not the url objects used in the banner and button lists.
             */
            private List<String> imgUrl;

            public String getArticleType() {
                return articleType;
            }

            public String getTag() {
                return tag;
            }

            public String getContent() {
                return content;
            }

            public String getPublishTime() {
                return publishTime;
            }

            public String getArticleTitle() {
                return articleTitle;
            }

            public String getVideoImg() {
                return videoImg;
            }

            public String getVideoTime() {
                return videoTime;
            }

            public List<String> getImgUrl() {
                return imgUrl;
            }


        }
    }
}
