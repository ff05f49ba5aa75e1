/*
 * Converts chat messages between a flat record of string, int and long fields and the app's
 * Message objects. An incoming string map is parsed into a MsgSwap by makeMessage(Map), then
 * makeMessage(MsgSwap) builds a typed item through toObjectItem and wraps it in Message records,
 * splitting long text into 300-character pieces. The reverse path, makeMsgSwap, checks which item
 * kind a Message holds to set the type code and its id or content field, and toMap flattens the
 * record, leaving out empty strings and zero numbers except the type. The nested GZHSwap,
 * TemplateSwap and LinkSwap read or write the JSON that types 3, 4 and 5 carry in summary or
 * tuwenMsgContent.
 */
package com.briterel.aa.entry;

import android.text.TextUtils;

import com.briterel.aa.entry.fans.Message;
import com.briterel.aa.entry.fans.Talker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DateUtils;

public class MsgSwap {

    public String subscriptionId;
    public int type;// 内容类型: 1.文本；2.图片；3.图文；4.模版；5.卡片；6.语音
    public String content;// 文字消息的文本内容
    public String subscriptionMediaId;// 图片的Media Id / 图文的Id
    public String standardTemplateId;// 模版类型的消息的模版Id
    public String userId;// 用户Id
    public String openid;// 微信Openid
    public String nickname;// 用户昵称
    public long createTime;// 消息产生时间
    public String msgId;// 微信消息Id
    public String tuwenMsgContent;// 图文消息内容，Json格式
    public String id;// 图文消息的Id
    public String fromTo;// 消息来源: 2.公众号；其他为用户
    public String appid;// 用户或公众号的微信AppId
    public int duration;// 时间长度
    public String voiceUrl;// 语音
    public String picUrl;// 图片地址
    /**
     * Holds the JSON body that toObjectItem parses for types 3, 4 and 5; makeMessage(Map) falls
     * back to tuwenMsgContent when the map has no summary key.
     */
    public String summary;
    /**
     * picWidth, picHeight and picUrl are only filled from a map of type 2 and are never written
     * back by toMap.
     */
    public int picWidth;
    public int picHeight;

    /**
     * Returns null when msgId is missing or empty, or when any numeric parse throws; a map with no
     * "type" or "createTime" key fails because parseInt and parseLong reject null with
     * NumberFormatException.
     */
    public static List<Message> makeMessage(Map<String, String> msg) {

        if (TextUtils.isEmpty(msg.get("msgId"))) {
            return null;
        }

        try {
            MsgSwap swap = new MsgSwap();
            swap.subscriptionId = msg.get("subscriptionId");
            swap.type = Integer.parseInt(msg.get("type"));
            swap.content = msg.get("content");
            swap.subscriptionMediaId = msg.get("subscriptionMediaId");
            swap.standardTemplateId = msg.get("standardTemplateId");
            swap.userId = msg.get("userId");
            swap.openid = msg.get("openid");
            swap.nickname = msg.get("nickname");
            swap.createTime = Long.parseLong(msg.get("createTime"));
            swap.msgId = msg.get("msgId");
            swap.tuwenMsgContent = msg.get("tuwenMsgContent");
            // A key that is present but mapped to null also falls through to tuwenMsgContent,
            // since only a non-null summary is kept.
            swap.summary = msg.get("summary") != null ? msg.get("summary") : swap.tuwenMsgContent;
            swap.id = msg.get("id");
            swap.fromTo = msg.get("fromTo");
            swap.appid = msg.get("appid");
            // Type-specific numbers are parsed only for their own type, so a text map without
            // duration or picture size keys still converts.
            if (swap.type == 6) {
                swap.duration = Integer.parseInt(msg.get("duration"));
                swap.voiceUrl = msg.get("voiceUrl");
            } else if (swap.type == 2) {
                swap.picWidth = Integer.parseInt(msg.get("picWidth"));
                swap.picHeight = Integer.parseInt(msg.get("picHeight"));
                swap.picUrl = msg.get("picUrl");
            }
            return makeMessage(swap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Capacity 15 only sizes the map; type is always written, even when it is 0, createTime only
     * when nonzero and duration only when positive.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>(15);
        if (!TextUtils.isEmpty(subscriptionId)) {
            map.put("subscriptionId", subscriptionId);
        }
        if (!TextUtils.isEmpty(appid)) {
            map.put("appid", appid);
        }
        if (!TextUtils.isEmpty(content)) {
            map.put("content", content);
        }
        if (!TextUtils.isEmpty(subscriptionMediaId)) {
            map.put("subscriptionMediaId", subscriptionMediaId);
        }
        if (!TextUtils.isEmpty(standardTemplateId)) {
            map.put("standardTemplateId", standardTemplateId);
        }
        map.put("type", type);
        if (!TextUtils.isEmpty(userId)) {
            map.put("userId", userId);
        }
        if (!TextUtils.isEmpty(openid)) {
            map.put("openid", openid);
        }
        if (!TextUtils.isEmpty(nickname)) {
            map.put("nickname", nickname);
        }
        if (createTime != 0L) {
            map.put("createTime", createTime);
        }
        if (!TextUtils.isEmpty(msgId)) {
            map.put("msgId", msgId);
        }
        if (!TextUtils.isEmpty(tuwenMsgContent)) {
            map.put("tuwenMsgContent", tuwenMsgContent);
        }
        if (!TextUtils.isEmpty(id)) {
            map.put("id", id);
        }
        if (!TextUtils.isEmpty(fromTo)) {
            map.put("fromTo", fromTo);
        }
        if (duration > 0) {
            map.put("duration", duration);
        }
        if (!TextUtils.isEmpty(voiceUrl)) {
            map.put("voiceUrl", voiceUrl);
        }

        return map;
    }

    /**
     * The Talker is rebuilt from the message's talker string to split out platform id, openid and
     * appid. Only text, image, article, template and card items are matched; any other item kind
     * leaves type at 0 and sets no content, and msgId, createTime and fromTo are not filled here.
     */
    public static MsgSwap makeMsgSwap(Message msg) {
        MsgSwap swap = new MsgSwap();
        Talker talker = new Talker(msg.getTalker());
        swap.subscriptionId = talker.getPlatformId();
        swap.openid = talker.getOpenId();
        swap.appid = talker.getAppId();
        ObjectItem objectItem = new MsgItem<>(msg).item;
        if (objectItem instanceof MsgItem.TextItem) {
            swap.type = 1;// 文本
            swap.content = msg.getContent();
        } else if (objectItem instanceof MsgItem.ImageItem) {
            swap.type = 2;
            swap.subscriptionMediaId = ((MsgItem.ImageItem) objectItem).mediaId;
        } else if (objectItem instanceof MsgItem.GZHItem) {
            swap.type = 3;
            swap.subscriptionMediaId = ((MsgItem.GZHItem) objectItem).id;
        } else if (objectItem instanceof MsgItem.TemplateItem) {
            swap.type = 4;
            swap.standardTemplateId = ((MsgItem.TemplateItem) objectItem).id;
        } else if (objectItem instanceof MsgItem.LinkItem) {
            swap.type = 5;
            // The card is stored as JSON in tuwenMsgContent, the same key makeMessage(Map) copies
            // into summary when summary is absent, which is where toObjectItem reads it back.
            swap.tuwenMsgContent = new LinkSwap((MsgItem.LinkItem) objectItem).toJson();
        }

        return swap;
    }

    /**
     * Maps the numeric type code to an item; types 3, 4 and 5 rebuild their content by parsing
     * summary as JSON, and any code outside 1 to 6 becomes an UnknownItem rather than an error.
     */
    private static ObjectItem toObjectItem(MsgSwap swap) {
        ObjectItem objectItem;
        if (swap.type == 1) { // 文本
            objectItem = new MsgItem.TextItem(swap.content);
        } else if (swap.type == 2) { // 图片
            objectItem = new MsgItem.ImageItem(null, swap.picUrl, null, swap.picWidth, swap.picHeight);
        } else if (swap.type == 3) {// 图文
            // If summary is not a JSON array the GZHSwap data list is left empty, so the item is
            // built with no entries.
            GZHSwap gzhSwap = new GZHSwap(swap.summary);
            objectItem = new MsgItem.GZHItem(swap.id, gzhSwap.data);
        } else if (swap.type == 4) {// 模版
            // The template item's description, info lines and remark come from TemplateSwap
            // getters that return HTML font markup, not the raw field values.
            TemplateSwap tsw = new TemplateSwap(swap.summary);
            objectItem = new MsgItem.TemplateItem(tsw.url, tsw.getId(), tsw.getTitle(), tsw.getTime(),
                tsw.getDescription(), tsw.getInfo(), tsw.getRemark());
        } else if (swap.type == 5) {// 卡片
            LinkSwap linkSwap = new LinkSwap(swap.summary);
            objectItem = new MsgItem.LinkItem(linkSwap.url, linkSwap.title, linkSwap.description, linkSwap.picurl);
        } else if (swap.type == 6) {
            objectItem = new MsgItem.VoiceItem(swap.duration, swap.voiceUrl, false);
        } else {//未知类
            objectItem = new MsgItem.UnknownItem();
        }
        return objectItem;
    }

    /**
     * Always returns a list with at least one Message unless text chunks are all empty; the sender
     * flag given to each Message is the negation of isFromUser, and the same createTime and talker
     * string go on every chunk.
     */
    public static List<Message> makeMessage(MsgSwap swap) {
        Talker talker = new Talker(swap.subscriptionId, swap.appid, swap.openid);
        ObjectItem objectItem = toObjectItem(swap);
        List<Message> messages = new ArrayList<>();
        // Only fromTo equal to the exact string "2" counts as not from the user; null or any other
        // value counts as from the user.
        boolean isFromUser = !"2".equals(swap.fromTo);
        List<Message> list = messages;
        if (objectItem instanceof MsgItem.TextItem) {
            CharSequence contentString = objectItem.getContent();
            //截取文本内容后为每段添加聊天框
            if (contentString != null && contentString.length() > 300) {
                // Page count rounds up by adding one; for length 650 it is 650 / 300 + 1 = 3,
                // giving [0,300), [300,600) and [600,650). For an exact multiple such as 600 it is
                // also 3, and the last piece is empty.
                int countPage = contentString.length() / 300 + 1;
                for (int i = 0; i < countPage; i++) {
                    // Only the first piece carries the original msgId; later pieces get a null id
                    // so one source message does not produce duplicate ids.
                    if (i == 0) {
                        CharSequence cs = contentString.subSequence(i * 300, (i + 1) * 300);
                        if (!TextUtils.isEmpty(cs)) {
                            list.add(new Message(null, swap.msgId, objectItem.getMsgType(),
                                2, !isFromUser, swap.createTime, talker.toString(),
                                cs.toString()));
                        }
                    } else if (countPage == (1 + i)) {
                        // The end index is i * 300 + length % 300, which equals the full length
                        // because i is length / 300 on this pass; when length is a multiple of 300
                        // the piece is empty and the isEmpty check drops it.
                        CharSequence cs = contentString
                            .subSequence(i * 300, i * 300 + contentString.length() % 300);
                        if (!TextUtils.isEmpty(cs)) {
                            list.add(new Message(null, null, objectItem.getMsgType(),
                                2, !isFromUser, swap.createTime, talker.toString(),
                                cs.toString()));
                        }
                    } else {
                        CharSequence cs = contentString.subSequence(i * 300, (i + 1) * 300);
                        if (!TextUtils.isEmpty(cs)) {
                            list.add(new Message(null, null, objectItem.getMsgType(),
                                2, !isFromUser, swap.createTime, talker.toString(),
                                cs.toString()));
                        }
                    }
                }
            } else {
                // The short-text path uses toContent rather than the raw getContent value used for
                // the split pieces.
                list.add(new Message(null, swap.msgId, objectItem.getMsgType(),
                    2, !isFromUser, swap.createTime, talker.toString(),
                    objectItem.toContent()));
            }
        } else {
            // Non-text items are never split and always produce exactly one Message.
            list.add(new Message(null, swap.msgId, objectItem.getMsgType(),
                2, !isFromUser, swap.createTime, talker.toString(),
                objectItem.toContent()));
        }
        return messages;
    }


    /**
     * Parses a JSON array of article entries with thumb_url, title and url keys; missing keys
     * become empty strings via optString. Invalid JSON, or an element that is not an object, stops
     * parsing there and keeps only the entries added before it.
     */
    public static class GZHSwap {

        public ArrayList<MsgItem.GZHItem.GZH> data = new ArrayList<>();

        public GZHSwap(String contentJson) {
            try {
                data.clear();
                JSONArray array = new JSONArray(contentJson);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = array.optJSONObject(i);
                    MsgItem.GZHItem.GZH gzh = new MsgItem.GZHItem.GZH(jo.optString("thumb_url"),
                        jo.optString("title"), jo.optString("url"));
                    data.add(gzh);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Template message fields; each keywordNConst is the label shown before keywordN, and the
     * color field holds a JSON object whose keys such as firstColor, keyword1Color and remarkColor
     * give per-field colors.
     */
    public static class TemplateSwap {
        public String id;
        public String url;
        public String title;
        public String createTime;
        public String updateTime;
        public String color;
        public String first;
        public String keyword1;
        public String keyword1Const;
        public String keyword2;
        public String keyword2Const;
        public String keyword3;
        public String keyword3Const;
        public String keyword4;
        public String keyword4Const;
        public String keyword5;
        public String keyword5Const;
        public String remark;
        /**
         * Lazily parsed form of color, filled on the first getColor call and reused afterwards.
         */
        private JSONObject mColorJson;

        public TemplateSwap(String url, String id, String title, String createTime,
            String updateTime, String color, String first, String remark, String keyword1,
            String keyword1Const, String keyword2, String keyword2Const, String keyword3,
            String keyword3Const, String keyword4, String keyword4Const, String keyword5,
            String keyword5Const) {
            this.url = url;
            this.id = id;
            this.title = title;
            this.createTime = createTime;
            this.updateTime = updateTime;
            this.color = color;
            this.first = first;
            this.remark = remark;
            this.keyword1 = keyword1;
            this.keyword1Const = keyword1Const;
            this.keyword2 = keyword2;
            this.keyword2Const = keyword2Const;
            this.keyword3 = keyword3;
            this.keyword3Const = keyword3Const;
            this.keyword4 = keyword4;
            this.keyword4Const = keyword4Const;
            this.keyword5 = keyword5;
            this.keyword5Const = keyword5Const;
        }

        /**
         * Invalid JSON leaves every field null, while a valid object with missing keys sets those
         * fields to empty strings.
         */
        public TemplateSwap(String contentJson) {
            try {
                JSONObject json = new JSONObject(contentJson);
                url = json.optString("url");
                id = json.optString("id");
                title = json.optString("title");
                createTime = json.optString("createTime");
                updateTime = json.optString("updateTime");
                color = json.optString("color");
                first = json.optString("first");
                remark = json.optString("remark");
                keyword1 = json.optString("keyword1");
                keyword1Const = json.optString("keyword1Const");
                keyword2 = json.optString("keyword2");
                keyword2Const = json.optString("keyword2Const");
                keyword3 = json.optString("keyword3");
                keyword3Const = json.optString("keyword3Const");
                keyword4 = json.optString("keyword4");
                keyword4Const = json.optString("keyword4Const");
                keyword5 = json.optString("keyword5");
                keyword5Const = json.optString("keyword5Const");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Both createTime and updateTime are formatted from the same item time, the item
         * description goes into first, and color and all keyword fields stay null.
         */
        public TemplateSwap(MsgItem.TemplateItem item) {
            this(item.url, item.id, item.title,
                DateUtils.format(item.time, "yyyy-MM-dd HH:mm:ss"),
                DateUtils.format(item.time, "yyyy-MM-dd HH:mm:ss"),
                null, item.description, item.remark, null, null, null, null, null, null, null,
                null, null, null);
        }

        /**
         * Parses color only once; when it is not valid JSON an empty object is cached, so every
         * later lookup returns defValue without reparsing.
         */
        private String getColor(String key, String defValue) {
            if (mColorJson == null) {
                try {
                    mColorJson = new JSONObject(this.color);
                } catch (Exception e) {
                    e.printStackTrace();
                    mColorJson = new JSONObject();
                }
            }
            return mColorJson.optString(key, defValue);
        }

        private String getColor(String key) {
            return getColor(key, null);
        }

        public String getId() {
            return id;
        }

        /**
         * Uses the same date pattern the TemplateItem constructor formats with, so the time
         * survives a round trip at one-second precision.
         */
        public long getTime() {
            return DateUtils.parseMillis(createTime, "yyyy-MM-dd HH:mm:ss");
        }

        public String getTitle() {
            return title;
        }

        /**
         * Returns "" for an empty first; otherwise wraps it in a font tag, for example first "Hi"
         * with firstColor "#f00" gives <font color="#f00">Hi</font>, and with no color just
         * <font>Hi</font>.
         */
        public String getDescription() {
            if (TextUtils.isEmpty(first)) return "";
            StringBuilder sb = new StringBuilder(60);
            String color = getColor("firstColor");
            if (!TextUtils.isEmpty(color)) {
                sb.append("<font color=\"");
                sb.append(color);
                sb.append("\">");
            } else {
                sb.append("<font>");
            }
            sb.append(first);
            sb.append("</font>");

            return sb.toString();
        }

        /**
         * Builds up to five lines in keyword order, each "label:<font ...>value</font>"; a keyword
         * is skipped only when its label is exactly "0", so a null label is still included and
         * appended as text.
         */
        public String[] getInfo() {
            List<String> list = new ArrayList<>(5);
            if (!TextUtils.equals(keyword1Const, "0")) {
                StringBuilder sb1 = new StringBuilder(60);
                sb1.append(keyword1Const);
                sb1.append(":");
                String color = getColor("keyword1Color");
                if (!TextUtils.isEmpty(color)) {
                    sb1.append("<font color=\"");
                    sb1.append(color);
                    sb1.append("\">");
                } else {
                    sb1.append("<font>");
                }
                sb1.append(keyword1);
                sb1.append("</font>");
                list.add(sb1.toString());
            }
            if (!TextUtils.equals(keyword2Const, "0")) {
                StringBuilder sb2 = new StringBuilder(60);
                sb2.append(keyword2Const);
                sb2.append(":");
                String color = getColor("keyword2Color");
                if (!TextUtils.isEmpty(color)) {
                    sb2.append("<font color=\"");
                    sb2.append(color);
                    sb2.append("\">");
                } else {
                    sb2.append("<font>");
                }
                sb2.append(keyword2);
                sb2.append("</font>");
                list.add(sb2.toString());
            }

            if (!TextUtils.equals(keyword3Const, "0")) {
                StringBuilder sb3 = new StringBuilder(60);
                sb3.append(keyword3Const);
                sb3.append(":");
                String color = getColor("keyword3Color");
                if (!TextUtils.isEmpty(color)) {
                    sb3.append("<font color=\"");
                    sb3.append(color);
                    sb3.append("\">");
                } else {
                    sb3.append("<font>");
                }
                sb3.append(keyword3);
                sb3.append("</font>");
                list.add(sb3.toString());
            }

            if (!TextUtils.equals(keyword4Const, "0")) {
                StringBuilder sb4 = new StringBuilder(60);
                sb4.append(keyword4Const);
                sb4.append(":");
                String color = getColor("keyword4Color");
                if (!TextUtils.isEmpty(color)) {
                    sb4.append("<font color=\"");
                    sb4.append(color);
                    sb4.append("\">");
                } else {
                    sb4.append("<font>");
                }
                sb4.append(keyword4);
                sb4.append("</font>");
                list.add(sb4.toString());
            }

            if (!TextUtils.equals(keyword5Const, "0")) {
                StringBuilder sb5 = new StringBuilder(60);
                sb5.append(keyword5Const);
                sb5.append(":");
                String color = getColor("keyword5Color");
                if (!TextUtils.isEmpty(color)) {
                    sb5.append("<font color=\"");
                    sb5.append(color);
                    sb5.append("\">");
                } else {
                    sb5.append("<font>");
                }
                sb5.append(keyword5);
                sb5.append("</font>");
                list.add(sb5.toString());
            }


            // The result length equals the number of keywords not skipped, from 0 to 5.
            String[] info = new String[list.size()];
            return list.toArray(info);
        }

        /**
         * Returns "" for an empty remark; otherwise a fixed label prefix followed by the remark
         * wrapped in a font tag colored by remarkColor when present.
         */
        public String getRemark() {
            if (TextUtils.isEmpty(remark)) return "";
            StringBuilder sb = new StringBuilder(60);
            String color = getColor("remarkColor");
            sb.append("备注: ");
            if (!TextUtils.isEmpty(color)) {
                sb.append("<font color=\"");
                sb.append(color);
                sb.append("\">");
            } else {
                sb.append("<font>");
            }
            sb.append(remark);
            sb.append("</font>");
            return sb.toString();
        }
    }

    /**
     * Card data serialized with the JSON keys url, title, description and picurl; the LinkItem
     * constructor maps icon to picurl and link to url.
     */
    public static class LinkSwap {

        public String title;
        public String picurl;
        public String description;
        public String url;

        public LinkSwap(String title, String picurl, String description, String url) {
            this.title = title;
            this.picurl = picurl;
            this.description = description;
            this.url = url;
        }

        public LinkSwap(MsgItem.LinkItem item) {
            this(item.title, item.icon, item.description, item.link);
        }

        /**
         * Invalid JSON leaves all four fields null; a valid object with missing keys gives empty
         * strings.
         */
        public LinkSwap(String contentJson) {
            try {
                JSONObject json = new JSONObject(contentJson);
                title = json.optString("title");
                picurl = json.optString("picurl");
                description = json.optString("description");
                url = json.optString("url");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A null field is left out of the JSON because putting a null value removes the key; any
         * exception is swallowed and the object built so far is returned.
         */
        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("url", url);
                json.put("title", title);
                json.put("description", description);
                json.put("picurl", picurl);
            } catch (Exception ignored) {
            }

            return json.toString();
        }

        /**
         * Returns the same JSON as toJson, so logging or string concatenation yields the
         * serialized card.
         */
        @Override
        public String toString() {
            return toJson();
        }
    }
}
