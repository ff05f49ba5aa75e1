/*
 * Holds one app message in public fields and splits its body text into key/value rows. The
 * constructor copies its arguments and, when a jump URL is given, appends a link line to
 * msgContent. getInnerContent parses msgContent on its first call, splitting lines at the
 * full-width colon into ContentInfo pairs, and caches the list. Later calls return that same list.
 */
package com.briterel.aa.entry;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AppMsgInfo {

    /**
     * Ends with a full-width colon, so the appended link line parses in getInnerContent as key
     * "链接：" with the URL as its value.
     */
    public static final String LINK = "链接：";
    public String createTime;

    public String msgTitle;
    public String msgContent;
    public int msgType;
    public String keyword;
    public String id;
    public String enable;
    public String mechanId;
    public String orderId;
    public String policyId;
    public String remark;
    public String updateBy;
    public String updateTime;
    public String url;
    public String pushUrl;
    public String title;
    public String mechanMsgId;
    public List<String> extraContent;
    public String sendTime;
    /**
     * img : 消息缩略图路径
     * summary : 消息摘要
     */

    public String img;
    public String summary;
    public String preSend;
    public boolean hasReaded;

    /**
     * 待缴费订单
     */
    public String waitPayOrder;

    public String JumpManualUrl;

    public AppMsgInfo(String jumpManualUrl, String createTime, String sendTime, String enable, String id, String keyword, String mechanId,
                      String msgContent, String title, String msgTitle, int msgType, String orderId, String policyId, boolean hasReaded,
                      String remark, String updateBy, String updateTime, String url, String pushUrl, String mechanMsgId,
                      List<String> extraContent, String img, String summary, String waitPayOrder, String preSend) {
        this.createTime = createTime;
        this.JumpManualUrl = jumpManualUrl;
        this.sendTime = sendTime;
        this.enable = enable;
        this.id = id;
        this.keyword = keyword;
        this.mechanId = mechanId;
        // TextUtils.isEmpty treats both null and "" as no link. For msgContent "金额：100" and URL
        // "u" the stored text becomes "金额：100\n链接：u". A null msgContent with a URL becomes
        // "null\n链接：u" through string concatenation.
        if (TextUtils.isEmpty(jumpManualUrl)) {
            this.msgContent = msgContent;
        } else {
            this.msgContent = msgContent + "\n" + LINK + JumpManualUrl;
        }
        this.title = title;
        this.msgTitle = msgTitle;
        this.msgType = msgType;
        this.orderId = orderId;
        this.policyId = policyId;
        this.remark = remark;
        this.updateBy = updateBy;
        this.updateTime = updateTime;
        this.url = url;
        this.pushUrl = pushUrl;
        this.mechanMsgId = mechanMsgId;
        this.extraContent = extraContent;
        this.img = img;
        this.summary = summary;
        this.waitPayOrder = waitPayOrder;
        this.hasReaded = hasReaded;
        this.preSend = preSend;
    }

    /**
     * Cache filled on the first getInnerContent call; later changes to msgContent are not
     * reflected in it.
     */
    private List<ContentInfo> mInnerContent;

    public List<ContentInfo> getInnerContent() {
        if (mInnerContent != null) {
            return mInnerContent;
        }
        mInnerContent = new ArrayList<>();
        if (msgContent != null) {
            // Each line is split once at the first full-width colon, so a value may itself contain
            // further colons.
            String[] split = msgContent.split("\n");
            for (String s : split) {
                String[] split1 = s.split("：", 2);
                // A line without a colon is added to the previous entry's value, and dropped if no
                // entry exists yet. Example: "x\nA：1\ny\nB：2：3" gives ("A：", "1\ny") and ("B：",
                // "2：3"), with the leading "x" lost.
                if (split1.length == 1 && mInnerContent.size() > 0) {
                    // 没有冒号的行接到上一项的内容后面
                    ContentInfo contentInfo = mInnerContent.get(mInnerContent.size() - 1);
                    contentInfo.value = contentInfo.value + "\n" + s;
                } else if (split1.length == 2) {
                    // The key keeps its trailing colon, so it can be displayed as is.
                    mInnerContent.add(new ContentInfo(split1[0] + "：", split1[1]));
                }
            }
        }
        return mInnerContent;
    }

    /**
     * Key/value row built only by getInnerContent through the private constructor. The outer class
     * also edits value directly when joining lines that have no colon.
     */
    public static class ContentInfo {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        private ContentInfo(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
