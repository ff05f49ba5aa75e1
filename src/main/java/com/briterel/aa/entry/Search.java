/*
 * Groups search results by kind into article, post and product lists plus a total, with nested
 * entry types that each report an item type constant. The codes 0 to 7 are distinct, so one mixed
 * list can tell banners, posts, products and article variants apart through getItemType().
 */
package com.briterel.aa.entry;

import java.util.List;

import unnamed.MultiItemEntity;

/**
 * 按类型搜索
 **/
public class Search {
    /**
     * Item type codes; each must stay unique, since a mixed list tells rows apart only by this
     * value.
     */
    public static final int PRODUCT =          0;
    public static final int QA =               1;
    public static final int BANNER =           2;

    /**
     * ARTICLE1 to ARTICLE4 match articleType 1 to 4; ARTICLE_DEF covers every other articleType.
     */
    public static final int ARTICLE_DEF =      3;
    public static final int ARTICLE1 =         4;
    public static final int ARTICLE2 =         5;
    public static final int ARTICLE3 =         6;
    public static final int ARTICLE4 =         7;

    public int total;

    /**
     * Banner row carrying a result count and the searched key; it reports BANNER whatever its
     * values.
     */
    public static class SearchBanner implements MultiItemEntity {
        public int total;
        public String searchKey;
        public SearchBanner(int total, String searchKey) {
            this.total = total;
            this.searchKey = searchKey;
        }

        public int getItemType() {
            return BANNER;
        }
    }

    /** 问答 */
    public static class SearchAQ implements MultiItemEntity {

        public String  id;

        public String  content;

        /**
         * Typed Object, so callers must check its runtime type before use.
         */
        public Object  imgUrls;

        public long commentNum;

        public long ups;

        public int likeFlag; //点赞标志

        public String userId;

        public String nickname;

        public String  headimgurl;

        @Override
        public int getItemType() {
            return QA;
        }
    }

    /**
     * 产品
     * */
    public static class SearchProduct implements MultiItemEntity {
        public String id;
        public String name;
        public String designIdea;
        public String productPrice;

        @Override
        public int getItemType() {
            return PRODUCT;
        }
    }

    /**
     * 文章
     * */
    public static class SearchArticles implements MultiItemEntity {

        public String id;

        public String articleTitle; //文章标题

        public String tag; //标签

        public int articleType;

        /**
         * Typed Object like imgUrls in SearchAQ; check its runtime type before reading it.
         */
        public Object imgUrl; //地址

        public String publishTime;

        public String articleTime;
        /**
         * 视频时长
         */
        public String videoTime;

        /**
         * 视频封面
         */
        public String videoImg;

        @Override
        public int getItemType() {
            // Maps articleType to a code: articleType 2 returns ARTICLE2 (5), while 0 or 9 fall
            // through to ARTICLE_DEF (3).
            if (articleType == 1) {
                return ARTICLE1;
            } else if (articleType == 2) {
                return ARTICLE2;
            } else if (articleType == 3) {
                return ARTICLE3;
            } else if (articleType == 4) {
                return ARTICLE4;
            }
            return ARTICLE_DEF;
        }
    }

    /**
     * Each list is null until assigned.
     */
    public List<SearchArticles> articles;
    public List<SearchAQ> posts;
    public List<SearchProduct> procucts;

}
