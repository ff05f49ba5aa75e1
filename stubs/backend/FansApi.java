/*
 * Registers request handlers on a BackendServer that serve official accounts, fans, chat messages,
 * agents, quick replies, materials, templates and a product library from the server's in-memory
 * JSON lists, scoping most reads to the caller's mechanId through accounts(), fans() and kefus().
 * A fan record's kefu and category fields are the shared state: fansOperation takes, releases,
 * marks or restores a fan, and send() changes the category after each message. An outgoing message
 * passes myFan(), then outgoing() (which refuses unfollowed fans and status 3), then gets its
 * type-specific fields, and is stored by send(), which converts it with messageOut(). The record()
 * and records() helpers read the same lists while holding the server's lock.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import static backend.BackendServer.num;
import static backend.BackendServer.str;

/**
 * The backend stand-in's endpoints for WeChat fans and chat; seed data in fans.json. The agency's official accounts,
 * their fans (in the new-fan pool or in an agent's conversations, by category), the fans' messages, the agents,
 * quick replies, materials and templates. A message the agent sends is stored and read back, and the fan answers a
 * text message (a reply that arrives as a new message).
 */
public final class FansApi {
    static final int NEW = 512, REPLIED = 1024, NOT_REPLIED = 2048, PEER = 4096;
    static final long NO_REPLY_LIMIT = 48L * 3600 * 1000;

    private FansApi() {
    }

    static void routes(BackendServer s) {
        s.on("/wechatthirdplat/subscription/read/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : accounts(s, r)) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "name", "headImg", "mechanId"}) o.add(k, a.get(k));
                out.add(o);
            }
            return out;
        });
        s.on("/wechatthirdplat/fans/read/customQueryList", r -> {
            String uid = r.uid();
            int category = r.i(0, "category");
            int status = r.i(1, "status");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject f : fans(s, r)) {
                boolean listed = category != 0
                        ? uid.equals(str(f, "kefu")) && category == (int) num(f, "category")
                        : str(f, "kefu") == null && status == (int) num(f, "status");
                if (listed) found.add(f);
            }
            found.sort(Comparator.comparing((JsonObject f) -> lastTime(s, f)).reversed());
            JsonArray out = new JsonArray();
            for (JsonElement f : BackendServer.page(r, found)) out.add(fanOut(s, f.getAsJsonObject()));
            return out;
        });
        s.on("/wechatthirdplat/fans/fansOperation", r -> {
            JsonObject f = fan(s, r);
            String op = r.s("operation");
            BackendServer.require(op, "缺少操作类型");
            if ("1".equals(op)) {
                if (str(f, "kefu") != null) throw new BackendServer.Fail(100001, "该粉丝已被其他客服接入");
                JsonObject kefu = kefuOf(s, r.uid());
                if (kefu != null && !kefu.get("enable").getAsBoolean()) throw new BackendServer.Fail(500, "您的客服账号已停用");
                f.addProperty("kefu", r.uid());
                f.addProperty("category", NEW);
                f.addProperty("acceptTime", BackendServer.now());
                List<JsonObject> messages = messages(s, f);
                return messages.isEmpty() ? new JsonObject() : messageOut(s, messages.get(messages.size() - 1));
            }
            if (!r.uid().equals(str(f, "kefu"))) throw new BackendServer.Fail(500, "该粉丝不在您的会话中");
            switch (op) {
                case "2":
                    f.add("kefu", JsonNull.INSTANCE);
                    f.addProperty("category", 0);
                    break;
                case "3":
                    if ((int) num(f, "category") != PEER) f.addProperty("previousCategory", (int) num(f, "category"));
                    f.addProperty("category", PEER);
                    break;
                case "4":
                    if ((int) num(f, "category") != PEER) throw new BackendServer.Fail(500, "该粉丝未标记为同行");
                    int back = r.i(0, "category");
                    if (back != NEW && back != REPLIED && back != NOT_REPLIED) throw new BackendServer.Fail(500, "撤销的分类不正确");
                    f.addProperty("category", back);
                    break;
                default:
                    throw new BackendServer.Fail(500, "不支持的操作类型");
            }
            return new JsonObject();
        });
        s.on("/wechatthirdplat/fans/chatlist", r -> {
            JsonObject f = myFan(s, r);
            List<JsonObject> list = messages(s, f);
            list.sort(Comparator.comparing((JsonObject m) -> str(m, "time")).reversed());
            JsonArray out = new JsonArray();
            for (JsonElement m : BackendServer.page(r, list)) out.add(messageOut(s, m.getAsJsonObject()));
            return out;
        });
        s.on("/wechatthirdplat/wechatMsg/send", r -> {
            JsonObject f = myFan(s, r);
            JsonObject m = outgoing(s, f);
            int type = r.i(0, "type");
            m.addProperty("type", type);
            switch (type) {
                case 1:
                    BackendServer.require(r.s("content"), "消息内容不能为空");
                    m.addProperty("content", r.s("content"));
                    break;
                case 2: {
                    JsonObject media = material(s, r.s("subscriptionMediaId"), 2);
                    m.add("picUrl", media.get("url"));
                    m.add("picWidth", media.get("picWidth"));
                    m.add("picHeight", media.get("picHeight"));
                    break;
                }
                case 3: {
                    JsonObject media = material(s, r.s("subscriptionMediaId"), 1);
                    m.add("id", media.get("id"));
                    m.add("summary", media.get("articles"));
                    break;
                }
                case 4: {
                    String id = r.s("standardTemplateId");
                    JsonObject t = s.all("fansTemplates").stream().filter(x -> str(x, "id").equals(id)).findFirst()
                            .orElseThrow(() -> new BackendServer.Fail(500, "模板不存在"));
                    m.addProperty("summary", t.toString());
                    break;
                }
                case 5:
                    BackendServer.require(r.s("tuwenMsgContent"), "链接内容不能为空");
                    m.addProperty("summary", r.s("tuwenMsgContent"));
                    break;
                default:
                    throw new BackendServer.Fail(500, "不支持的消息类型");
            }
            return send(s, f, m);
        });
        s.on("/wechatthirdplat/wechatMsg/sendLocalImage", r -> {
            JsonObject f = myFan(s, r);
            Object[] file = r.files.get("file");
            if (file == null) throw new BackendServer.Fail(500, "请选择图片");
            byte[] bytes = (byte[]) file[1];
            JsonObject m = outgoing(s, f);
            m.addProperty("type", 2);
            m.addProperty("picUrl", s.upload((String) file[0], bytes));
            boolean png = bytes.length > 24 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
            m.addProperty("picWidth", png ? java.nio.ByteBuffer.wrap(bytes, 16, 4).getInt() : 0);
            m.addProperty("picHeight", png ? java.nio.ByteBuffer.wrap(bytes, 20, 4).getInt() : 0);
            return send(s, f, m);
        });

        // ---- statistics and agents (the agency's level-1 users)
        s.on("/wechatthirdplat/subscription/fansStatistic", r -> {
            List<JsonObject> fans = fans(s, r);
            String today = BackendServer.now().substring(0, 10);
            JsonObject o = new JsonObject();
            o.addProperty("todayNewFans", fans.stream().filter(f -> str(f, "subscribeTime").startsWith(today)).count());
            o.addProperty("dontAcceptFans", fans.stream().filter(f -> str(f, "kefu") == null).count());
            o.addProperty("totalFans", fans.size());
            JsonArray chats = new JsonArray();
            for (JsonObject k : kefus(s, r)) {
                JsonObject c = new JsonObject();
                c.add("name", k.get("name"));
                c.addProperty("todaySession", fans.stream().filter(f -> str(k, "userId").equals(str(f, "kefu"))
                        && String.valueOf(str(f, "acceptTime")).startsWith(today)).count());
                c.addProperty("activeSession", fans.stream().filter(f -> str(k, "userId").equals(str(f, "kefu"))).count());
                c.addProperty("latestKefuId", str(k, "id"));
                chats.add(c);
            }
            o.add("kefuChats", chats);
            return o;
        });
        s.on("/wechatthirdplat/kefuSubscriptionQuantity/queryAllKefuByMechanId", r -> {
            String keyword = r.s("keyword");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject k : kefus(s, r)) {
                if (keyword == null || str(k, "name").contains(keyword) || str(k, "mobile").contains(keyword)) found.add(k);
            }
            return BackendServer.page(r, found);
        });
        s.on("/wechatthirdplat/kefuSubscriptionQuantity", r -> {
            if ((int) num(r.me().getAsJsonObject("profile"), "level") != 1) throw new BackendServer.Fail(500, "没有修改客服的权限");
            String id = r.s("id"), enable = r.s("enable");
            BackendServer.require(enable, "缺少启用状态");
            JsonObject k = kefus(s, r).stream().filter(x -> str(x, "id").equals(id)).findFirst()
                    .orElseThrow(() -> new BackendServer.Fail(500, "客服不存在"));
            k.addProperty("enable", Boolean.parseBoolean(enable));
            k.addProperty("updateTime", BackendServer.now().substring(0, 16));
            return new JsonObject();
        });

        // ---- quick replies: GET .../read/list, POST .../kefuQuickreply saves, DELETE removes
        s.on("/wechatthirdplat/kefuQuickreply/read/list", r -> {
            String content = r.s("content");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject q : s.all("fansQuickReplies")) {
                if (r.uid().equals(str(q, "userId")) && (content == null || str(q, "content").contains(content))) found.add(q);
            }
            found.sort(Comparator.comparing((JsonObject q) -> str(q, "createTime")).reversed());
            return BackendServer.page(r, found);
        });
        s.on("/wechatthirdplat/kefuQuickreply", r -> {
            if ("DELETE".equalsIgnoreCase(r.ex.getRequestMethod())) {
                List<String> ids = r.list("ids", true);
                if (ids.isEmpty()) throw new BackendServer.Fail(500, "请选择要删除的快捷回复");
                JsonArray all = s.db.getAsJsonArray("fansQuickReplies");
                for (String id : ids) {
                    if (s.all("fansQuickReplies").stream().noneMatch(q -> id.equals(str(q, "id")) && r.uid().equals(str(q, "userId")))) {
                        throw new BackendServer.Fail(500, "快捷回复不存在");
                    }
                }
                for (int k = all.size() - 1; k >= 0; k--) {
                    if (ids.contains(str(all.get(k).getAsJsonObject(), "id"))) all.remove(k);
                }
                return new JsonObject();
            }
            String content = r.s("content");
            BackendServer.require(content, "请输入快捷回复内容");
            String id = r.s("id");
            JsonObject q;
            if (id != null) {
                q = s.all("fansQuickReplies").stream().filter(x -> id.equals(str(x, "id")) && r.uid().equals(str(x, "userId")))
                        .findFirst().orElseThrow(() -> new BackendServer.Fail(500, "快捷回复不存在"));
            } else {
                q = new JsonObject();
                q.addProperty("id", "q" + UUID.randomUUID().toString().substring(0, 8));
                q.addProperty("userId", r.uid());
                q.addProperty("createTime", BackendServer.now());
                s.db.getAsJsonArray("fansQuickReplies").add(q);
            }
            q.addProperty("subscriptionId", r.s("subscriptionId") == null ? 0 : Long.parseLong(r.s("subscriptionId")));
            q.addProperty("content", content.trim());
            return q;
        });

        // ---- materials and templates of the agency's accounts
        s.on("/wechatthirdplat/subscriptionMedia/read/list", r -> {
            int type = r.i(1, "type");
            String subscriptionId = r.s("subscriptionId");
            List<String> mine = accountIds(s, r);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject m : s.all("fansMaterials")) {
                if (type != (int) num(m, "type") || !mine.contains(str(m, "subscriptionId"))) continue;
                if (subscriptionId != null && !subscriptionId.equals(str(m, "subscriptionId"))) continue;
                JsonObject o = m.deepCopy();
                o.addProperty("subscriptionName", accountName(s, str(m, "subscriptionId")));
                found.add(o);
            }
            found.sort(Comparator.comparing((JsonObject m) -> str(m, "updateTime")).reversed());
            return BackendServer.page(r, found);
        });
        s.on("/wechatthirdplat/standardTemplate/read/customList", r -> {
            List<String> mine = accountIds(s, r);
            String title = r.s("title");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject t : s.all("fansTemplates")) {
                if (!mine.contains(str(t, "subscriptionId"))) continue;
                if (title != null && !str(t, "title").contains(title)) continue;
                JsonObject o = t.deepCopy();
                o.addProperty("subscriptionName", accountName(s, str(t, "subscriptionId")));
                found.add(o);
            }
            return BackendServer.page(r, found);
        });

        // ---- the agent's product library, for a product sent into a chat
        s.on("/app/product/countProductByType", r -> {
            String parent = r.s("parentTypeId");
            JsonArray out = new JsonArray();
            if (parent == null) {
                JsonObject all = new JsonObject();
                all.addProperty("typeId", "");
                all.addProperty("name", "全部");
                out.add(all);
            }
            for (JsonObject t : s.all("themeTree")) {
                if (parent == null) {
                    if ("01".equals(str(t, "code"))) continue;
                    out.add(type(t));
                } else if (parent.equals(str(t, "id"))) {
                    for (JsonElement c : t.getAsJsonArray("children")) out.add(type(c.getAsJsonObject()));
                }
            }
            return BackendServer.wrap(out);
        });
        s.on("/app/product/queryProductLabel", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject g : s.all("productTags")) {
                JsonObject o = new JsonObject();
                o.add("label", g.get("name"));
                o.addProperty("value", str(g, "groupType"));
                JsonArray children = new JsonArray();
                for (JsonElement t : g.getAsJsonArray("tagList")) {
                    JsonObject c = new JsonObject();
                    c.add("label", t.getAsJsonObject().get("name"));
                    c.add("value", t.getAsJsonObject().get("id"));
                    children.add(c);
                }
                o.add("children", children);
                out.add(o);
            }
            return BackendServer.wrap(out);
        });
        s.on("/app/product/company/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : s.all("companies")) {
                JsonObject o = new JsonObject();
                o.add("id", c.get("id"));
                o.add("code", c.get("companyCode"));
                o.add("name", c.get("companyName"));
                o.add("tag", c.get("companyFirstChar"));
                out.add(o);
            }
            return BackendServer.wrap(out);
        });
        s.on("/app/product/read/products", r -> {
            String typeId = r.s("typeId"), name = r.s("productName");
            List<String> companies = r.list("companyCode", true), groups = r.list("label", false);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : s.all("products")) {
                if (typeId != null && !typeId.equals(str(p, "firstTag")) && !typeId.equals(str(p, "secondTag"))) continue;
                if (name != null && !str(p, "productName").contains(name)) continue;
                if (!companies.isEmpty() && !companies.contains(str(p, "companyCode"))) continue;
                List<String> tags = BackendServer.strings(p.getAsJsonArray("tagIds"));
                if (groups.stream().anyMatch(g -> Arrays.stream(g.split(",")).noneMatch(tags::contains))) continue;
                found.add(p);
            }
            JsonArray records = new JsonArray();
            for (JsonElement e : BackendServer.page(r, found)) records.add(productRecord(s, e.getAsJsonObject()));
            JsonObject d = new JsonObject();
            d.addProperty("total", found.size());
            d.addProperty("current", r.i(1, "pageNo"));
            d.add("records", records);
            JsonObject o = BackendServer.wrap(d);
            o.addProperty("token", r.token);
            return o;
        });
    }

    // ------------------------------------------------------------------ what tests read and set

    /** The stored record of a list (fansList, fansMessages, fansKefus, fansQuickReplies...) whose key has the value. */
    public static JsonObject record(BackendServer s, String list, String key, String value) {
        synchronized (s) {
            return s.all(list).stream().filter(o -> value.equals(str(o, key))).findFirst().orElse(null);
        }
    }

    /** The stored records of a list whose key has the value, in their order. */
    public static List<JsonObject> records(BackendServer s, String list, String key, String value) {
        synchronized (s) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : s.all(list)) if (value.equals(str(o, key))) out.add(o);
            return out;
        }
    }

    // ------------------------------------------------------------------ helpers

    static String mechan(BackendServer.Req r) {
        return str(r.me().getAsJsonObject("profile"), "mechanId");
    }

    static List<JsonObject> accounts(BackendServer s, BackendServer.Req r) {
        String mechan = mechan(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : s.all("fansAccounts")) if (str(a, "mechanId").equals(mechan)) out.add(a);
        return out;
    }

    static List<String> accountIds(BackendServer s, BackendServer.Req r) {
        List<String> out = new ArrayList<>();
        for (JsonObject a : accounts(s, r)) out.add(str(a, "id"));
        return out;
    }

    static JsonObject account(BackendServer s, String id) {
        return s.all("fansAccounts").stream().filter(a -> str(a, "id").equals(id)).findFirst().orElse(null);
    }

    static String accountName(BackendServer s, String id) {
        JsonObject a = account(s, id);
        return a == null ? "" : str(a, "name");
    }

    static List<JsonObject> fans(BackendServer s, BackendServer.Req r) {
        List<String> mine = accountIds(s, r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : s.all("fansList")) if (mine.contains(str(f, "subscriptionId"))) out.add(f);
        return out;
    }

    static List<JsonObject> kefus(BackendServer s, BackendServer.Req r) {
        String mechan = mechan(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : s.all("fansKefus")) if (str(k, "mechan").equals(mechan)) out.add(k);
        return out;
    }

    static JsonObject kefuOf(BackendServer s, String userId) {
        return s.all("fansKefus").stream().filter(k -> userId.equals(str(k, "userId"))).findFirst().orElse(null);
    }

    /** The fan the request names by subscriptionId and openid, among the agency's fans. */
    static JsonObject fan(BackendServer s, BackendServer.Req r) {
        String subscriptionId = r.s("subscriptionId"), openid = r.s("openid");
        BackendServer.require(subscriptionId, "缺少公众号");
        BackendServer.require(openid, "缺少粉丝");
        return fans(s, r).stream().filter(f -> subscriptionId.equals(str(f, "subscriptionId")) && openid.equals(str(f, "openid")))
                .findFirst().orElseThrow(() -> new BackendServer.Fail(500, "粉丝不存在"));
    }

    /** A fan in the agent's own conversations. */
    static JsonObject myFan(BackendServer s, BackendServer.Req r) {
        JsonObject f = fan(s, r);
        if (!r.uid().equals(str(f, "kefu"))) throw new BackendServer.Fail(500, "该粉丝不在您的会话中");
        return f;
    }

    static JsonObject material(BackendServer s, String id, int type) {
        BackendServer.require(id, "请选择素材");
        return s.all("fansMaterials").stream()
                .filter(m -> (int) num(m, "type") == type && (id.equals(str(m, "id")) || id.equals(str(m, "mediaId"))))
                .findFirst().orElseThrow(() -> new BackendServer.Fail(500, "素材不存在"));
    }

    static List<JsonObject> messages(BackendServer s, JsonObject f) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : s.all("fansMessages")) {
            if (str(m, "subscriptionId").equals(str(f, "subscriptionId")) && str(m, "openid").equals(str(f, "openid"))) out.add(m);
        }
        out.sort(Comparator.comparing((JsonObject m) -> str(m, "time")));
        return out;
    }

    static String lastTime(BackendServer s, JsonObject f) {
        List<JsonObject> list = messages(s, f);
        return list.isEmpty() ? str(f, "subscribeTime") : str(list.get(list.size() - 1), "time");
    }

    /** When the fan wrote last (the subscription when never). */
    static String lastFanTime(BackendServer s, JsonObject f) {
        String last = str(f, "subscribeTime");
        for (JsonObject m : messages(s, f)) if (!"2".equals(str(m, "fromTo"))) last = str(m, "time");
        return last;
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** A fan who wrote nothing for 48 hours can't be written to (status 3). */
    static int status(BackendServer s, JsonObject f) {
        if (str(f, "kefu") != null && System.currentTimeMillis() - millis(lastFanTime(s, f)) > NO_REPLY_LIMIT) return 3;
        return (int) num(f, "status");
    }

    static JsonObject fanOut(BackendServer s, JsonObject f) {
        JsonObject a = account(s, str(f, "subscriptionId"));
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "subscriptionId", "openid", "nickname", "headimgurl", "sex", "city", "remark", "enable"}) {
            o.add(k, f.get(k));
        }
        o.add("appid", a.get("appid"));
        o.add("subName", a.get("name"));
        o.addProperty("status", status(s, f));
        o.addProperty("latestReplyTime", lastTime(s, f));
        List<JsonObject> list = messages(s, f);
        o.add("latestMsg", list.isEmpty() ? JsonNull.INSTANCE : messageOut(s, list.get(list.size() - 1)));
        return o;
    }

    /** A stored message as the app's MsgSwap reads it. */
    static JsonObject messageOut(BackendServer s, JsonObject m) {
        JsonObject o = m.deepCopy();
        o.remove("time");
        JsonObject a = account(s, str(m, "subscriptionId"));
        o.add("appid", a.get("appid"));
        o.addProperty("createTime", millis(str(m, "time")));
        JsonObject f = s.all("fansList").stream().filter(x -> str(x, "openid").equals(str(m, "openid"))).findFirst().orElse(null);
        if (f != null) o.add("nickname", f.get("nickname"));
        return o;
    }

    /** A message from the account to the fan, refused when the fan can't receive it. */
    static JsonObject outgoing(BackendServer s, JsonObject f) {
        if (!f.get("enable").getAsBoolean()) throw new BackendServer.Fail(500, "粉丝已取消关注，无法发送");
        if (status(s, f) == 3) throw new BackendServer.Fail(500, "粉丝已超过48小时未回复，无法发送");
        JsonObject m = new JsonObject();
        m.addProperty("msgId", "m" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        m.add("subscriptionId", f.get("subscriptionId"));
        m.add("openid", f.get("openid"));
        m.addProperty("fromTo", "2");
        m.addProperty("time", BackendServer.now());
        return m;
    }

    /** Stores the agent's message; the fan answers a text, one second later. */
    static JsonObject send(BackendServer s, JsonObject f, JsonObject m) {
        JsonArray all = s.db.getAsJsonArray("fansMessages");
        all.add(m);
        if ((int) num(f, "category") != PEER) f.addProperty("category", NOT_REPLIED);
        // After each text message, this code stores an answer from the fan dated one second later
        // and sets the category to REPLIED unless the fan is marked PEER; a real fan answers only
        // when they write back.
        if ((int) num(m, "type") == 1) {
            JsonObject reply = new JsonObject();
            reply.addProperty("msgId", "m" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
            reply.add("subscriptionId", f.get("subscriptionId"));
            reply.add("openid", f.get("openid"));
            reply.addProperty("fromTo", "1");
            reply.addProperty("type", 1);
            reply.addProperty("content", "收到：" + str(m, "content"));
            reply.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(millis(str(m, "time")) + 1000));
            all.add(reply);
            if ((int) num(f, "category") != PEER) f.addProperty("category", REPLIED);
        }
        return messageOut(s, m);
    }

    static JsonObject type(JsonObject t) {
        JsonObject o = new JsonObject();
        o.add("typeId", t.get("id"));
        o.add("name", t.get("name"));
        return o;
    }

    static JsonObject productRecord(BackendServer s, JsonObject p) {
        JsonObject product = new JsonObject();
        product.add("productCode", p.get("productCode"));
        product.add("name", p.get("productName"));
        product.add("profile", p.get("productDescription"));
        product.add("shortImg", p.get("imageUrl"));
        product.add("shortMobImg", p.get("imageUrl"));
        product.add("companyLogo", p.get("imageUrl"));
        product.add("companyName", p.get("companyName"));
        product.add("commission", p.get("commission"));
        JsonObject o = new JsonObject();
        o.add("id", p.get("productCode"));
        o.add("productId", p.get("productCode"));
        o.add("productCode", p.get("productCode"));
        o.add("productName", p.get("productName"));
        o.add("name", p.get("productName"));
        o.add("companyName", p.get("companyName"));
        o.addProperty("label", String.join(",", labels(s, p)));
        o.addProperty("isHot", p.get("isHot").getAsBoolean() ? "1" : "0");
        o.addProperty("lowPrice", str(p, "insureCost"));
        o.add("commissionNum", p.get("commissionNum"));
        o.add("mobileCover", p.get("imageUrl"));
        o.add("url", p.get("url"));
        o.add("profile", p.get("productDescription"));
        o.add("product", product);
        return o;
    }

    static List<String> labels(BackendServer s, JsonObject p) {
        List<String> tags = BackendServer.strings(p.getAsJsonArray("tagIds")), out = new ArrayList<>();
        for (JsonObject g : s.all("productTags")) {
            for (JsonElement t : g.getAsJsonArray("tagList")) {
                if (tags.contains(str(t.getAsJsonObject(), "id"))) out.add(str(t.getAsJsonObject(), "name"));
            }
        }
        return out;
    }
}
