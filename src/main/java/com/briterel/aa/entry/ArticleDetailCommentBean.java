/*
 * Holds one article comment with its author, text and images, plus a list of child comments under
 * it. On the top comment only the child list can be set. Each child has setters, so children can
 * be built in code and attached with setChildList.
 */
package com.briterel.aa.entry;

import java.util.List;

public class ArticleDetailCommentBean {

    private String commentImgs;
    private String content;
    private String id;
    private String imgUrl;
    private String userId;
    private String userName;
    /**
     * Starts null. setChildList stores the given list itself, so later changes to that list show
     * through getChildList.
     */
    private List<ChildListBean> childList;

    public List<ChildListBean> getChildList() {
        return childList;
    }

    public String getCommentImgs() {
        return commentImgs;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setChildList(List<ChildListBean> childList) {
        this.childList = childList;
    }

    /**
     * A child comment keeps only its text, images and author name. It has no id or user id.
     */
    public static class ChildListBean {
        private String commentImgs;
        private String content;
        private String userName;

        public String getCommentImgs() {
            return commentImgs;
        }

        public String getContent() {
            return content;
        }


        public String getUserName() {
            return userName;
        }

        public void setCommentImgs(String commentImgs) {
            this.commentImgs = commentImgs;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
