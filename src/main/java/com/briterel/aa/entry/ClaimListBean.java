/*
 * Holds the three sections of the claim page: a banner list, a button list and a customer list.
 * Each banner and button carries a link url and a list of image objects. Each customer entry
 * carries an article id and a nested article summary. Gson fills the fields through their
 * SerializedName keys, and only the button image list has a setter.
 */
package com.briterel.aa.entry;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Maps claim page sections whose keys contain hyphens and are not legal Java names. The SerializedName
 * annotation gives each field its key.
 */
public class ClaimListBean {
    /**
     * Gson matches this exact key. The Java field name can change freely, but editing the string
     * breaks the mapping and leaves the list null.
     */
    @SerializedName("page_claimv2-banner")
    private List<PageClaimbannerBean> page_claimbanner;
    /**
     * The same rule applies here: the key string, not the field name, decides what is read.
     */
    @SerializedName("page_claimv2-btn")
    private List<PageClaimbtnBean> page_claimbtn;
    @SerializedName("page_claimv2-customer")
    private List<PageClaimcustomerBean> page_claimcustomer;

    public List<PageClaimbannerBean> getPage_claimbanner() {
        return page_claimbanner;
    }

    public List<PageClaimbtnBean> getPage_claimbtn() {
        return page_claimbtn;
    }

    public List<PageClaimcustomerBean> getPage_claimcustomer() {
        return page_claimcustomer;
    }

    public static class PageClaimbannerBean {
        private String articleType;
        private String url;
        /**
         * A list of objects that each hold one url, not a list of Strings. Compare
         * ArticleInfoBean.imgUrl below, which is a plain List<String>.
         */
        private List<ImgUrlBean> imgUrl;

        public String getArticleType() {
            return articleType;
        }

        public String getUrl() {
            return url;
        }

        public List<ImgUrlBean> getImgUrl() {
            return imgUrl;
        }


        /**
         * Has the same single url field as ImgUrlBeanX, but it is a distinct type, so a list of
         * one cannot be assigned where the other is expected.
         */
        public static class ImgUrlBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }

    public static class PageClaimbtnBean {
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

        /**
         * Stores the given list itself, which lets code swap the button images after parsing.
         */
        public void setImgUrl(List<ImgUrlBeanX> imgUrl) {
            this.imgUrl = imgUrl;
        }


        /**
         * Same shape as the banner's ImgUrlBean but not interchangeable with it.
         */
        public static class ImgUrlBeanX {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }

    public static class PageClaimcustomerBean {
        private String articleId;
        private ArticleInfoBean articleInfo;

        public String getArticleId() {
            return articleId;
        }

        public ArticleInfoBean getArticleInfo() {
            return articleInfo;
        }

        public static class ArticleInfoBean {
            private String articleDesc;
            private String articleTitle;
            private String articleType;
            private String content;
            private String publishTime;
            private String tag;
            private String videoImg;
            private String videoTime;
            /**
             * A plain list of url Strings, unlike the url-object lists used by banners and
             * buttons.
             */
            private List<String> imgUrl;

            public String getArticleTitle() {
                return articleTitle;
            }

            public String getArticleType() {
                return articleType;
            }

            public String getContent() {
                return content;
            }

            public List<String> getImgUrl() {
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
}
