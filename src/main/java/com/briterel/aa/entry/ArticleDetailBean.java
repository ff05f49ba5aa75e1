/*
 * Read-only holder of one article's title, type, author, body, like count, times and video fields.
 * The class assigns nothing except the author default.
 */
package com.briterel.aa.entry;

public class ArticleDetailBean {

    /**
     * Typed Object, so its shape is whatever the filler put there. Callers must check the runtime
     * type before casting. videoUrl below is the same.
     */
    private Object articleProductList;
    private String articleTitle;
    private String articleType;
    /**
     * The only field with a default, which is an empty string. getAuthor gives "" when no author
     * is set, while the other Strings give null.
     */
    private String author = "";
    private String content;
    /**
     * An int, so it reads 0 when absent.
     */
    private int laudTimes;
    private String publishTime;
    private String updateTime;
    private String videoImg;
    private Object videoUrl;

    public Object getArticleProductList() {
        return articleProductList;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getArticleType() {
        return articleType;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public int getLaudTimes() {
        return laudTimes;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public Object getVideoUrl() {
        return videoUrl;
    }


}
