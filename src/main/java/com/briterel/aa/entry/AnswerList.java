/*
 * Holds one answer with its author, text, images, comment count, like count and nested replies,
 * plus two public flags that track view state. Readers use the getters. The like count (ups) is
 * the only value that a setter can change, on both the answer and each reply.
 */
package com.briterel.aa.entry;

import java.util.List;

public class AnswerList {
    /**
     * Starts as the string "0", so getCommentNum returns "0" rather than null when nothing assigns
     * it.
     */
    private String commentNum = "0";
    private String nickname;
    private String headimgurl;
    private String id;
    private String content;
    /**
     * The like count is kept as a String. setUps replaces it exactly as given, so any increment
     * must parse, add and format the value outside this class.
     */
    private String ups;
    private String imgUrls;
    /**
     * Public and mutable with no getter, so callers read and flip it directly. It starts false.
     */
    public boolean isLike;
    /**
     * Starts null when no replies are assigned, so callers must check it before iterating.
     */
    private List<ReplysBean> replys;
    private String userId;
    /**
     * 是否展开评论
     */
    public boolean mExpanded = false;


    public String getCommentNum() {
        return commentNum;
    }

    public String getContent() {
        return content;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getId() {
        return id;
    }

    public String getImgUrls() {
        return imgUrls;
    }

    public String getNickname() {
        return nickname;
    }

    public List<ReplysBean> getReplys() {
        return replys;
    }

    public String getUps() {
        return ups;
    }

    public String getUserId() {
        return userId;
    }

    public void setUps(String ups) {
        this.ups = ups;
    }

    /**
     * One reply under the answer. It has the same author fields and like handling as the answer,
     * but no images, no comment count and no nested replies.
     */
    public static class ReplysBean {
        private String content;
        private String headimgurl;
        private String id;
        private String nickname;
        private String ups;
        private String userId;
        public boolean isLike;

        public String getContent() {
            return content;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getId() {
            return id;
        }


        public String getNickname() {
            return nickname;
        }

        public String getUps() {
            return ups;
        }

        public String getUserId() {
            return userId;
        }

        public void setUps(String ups) {
            this.ups = ups;
        }

    }
}
