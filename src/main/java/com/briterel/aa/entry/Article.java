/*
 * Pairs one article's detail with its comments. The comment list starts as an empty ArrayList.
 */
package com.briterel.aa.entry;

import java.util.ArrayList;

public class Article {
    public ArticleDetailBean mArticleDetailBean;
    public ArrayList<ArticleDetailCommentBean> mCommentBeans = new ArrayList<>();
}
