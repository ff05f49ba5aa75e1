package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The backend stand-in's endpoints for share, moments assistant, posters, college; seed data in marketing.json. */
final class MarketingApi {
    private MarketingApi() {
    }

    /** userId -> ids of the posts the user collected. */
    private static final Map<String, Set<String>> COLLECTED = new HashMap<>();
    /** userId -> the days ("yyyy-MM-dd") of each share the user recorded. */
    private static final Map<String, List<String>> SHARES = new HashMap<>();

    static void routes(BackendServer s) {
        COLLECTED.clear();
        SHARES.clear();
        // The moments assistant answers the same on its v1 and v2 paths.
        for (String v : new String[]{"/api", "/api/v2"}) {
            s.on(v + "/assistants/typeList", r -> {
                r.me();
                return tabs(s);
            });
            s.on(v + "/assistants/list/bak", r -> {
                List<JsonObject> found = new ArrayList<>();
                String column = r.s("columnId"), key = r.s("queryKey");
                for (JsonObject p : s.all("assistantPosts")) {
                    if (column != null && !columnIds(s, column).contains(BackendServer.str(p, "columnId"))) continue;
                    if (key != null && !BackendServer.str(p, "content").contains(key)) continue;
                    found.add(p);
                }
                sort(found, r.s("desc"));
                return posts(s, r, BackendServer.page(r, found));
            });
            s.on(v + "/assistants/collctList", r -> {
                Set<String> mine = COLLECTED.getOrDefault(r.uid(), new LinkedHashSet<>());
                String column = r.s("columnId");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject p : s.all("assistantPosts")) {
                    if (!mine.contains(BackendServer.str(p, "id"))) continue;
                    if (column != null && !columnIds(s, column).contains(BackendServer.str(p, "columnId"))) continue;
                    found.add(p);
                }
                return posts(s, r, BackendServer.page(r, found));
            });
            s.on(v + "/assistants/hotSearch", r -> s.db.get("assistantHotWords"));
            s.on(v + "/assistants/typeList/search", r -> {
                String key = r.s("queryKey");
                BackendServer.require(key, "请输入搜索内容");
                Set<String> hit = new LinkedHashSet<>();
                for (JsonObject p : s.all("assistantPosts")) if (BackendServer.str(p, "content").contains(key)) hit.add(BackendServer.str(p, "columnId"));
                JsonArray out = new JsonArray();
                for (JsonElement e : tabs(s)) {
                    JsonObject tab = e.getAsJsonObject().deepCopy();
                    JsonArray children = new JsonArray();
                    if (tab.get("children") != null && tab.get("children").isJsonArray()) {
                        for (JsonElement c : tab.getAsJsonArray("children")) if (hit.contains(BackendServer.str(c.getAsJsonObject(), "id"))) children.add(c);
                    }
                    if (children.size() > 0) {
                        tab.add("children", children);
                        out.add(tab);
                    } else if (hit.contains(BackendServer.str(tab, "id"))) {
                        out.add(tab);
                    }
                }
                return out;
            });
            s.on(v + "/assistants/typeList/collect", r -> {
                JsonObject post = post(s, r.s("id"));
                Set<String> mine = COLLECTED.computeIfAbsent(r.uid(), k -> new LinkedHashSet<>());
                String id = BackendServer.str(post, "id");
                if ("1".equals(r.s("operateType"))) {
                    if (!mine.add(id)) throw new BackendServer.Fail(500, "已收藏");
                } else if ("5".equals(r.s("operateType"))) {
                    if (!mine.remove(id)) throw new BackendServer.Fail(500, "未收藏");
                } else {
                    throw new BackendServer.Fail(500, "操作类型错误");
                }
                return true;
            });
            s.on(v + "/assistants/share", r -> {
                JsonObject post = post(s, r.s("id"));
                post.addProperty("shareTimes", post.get("shareTimes").getAsInt() + 1);
                SHARES.computeIfAbsent(r.uid(), k -> new ArrayList<>()).add(BackendServer.now().substring(0, 10));
                return true;
            });
            s.on(v + "/assistants/shareTotal", r -> shareTotal(r.uid()));
        }
        // The article of a post, fetched by the app itself: {title, content}.
        s.on("/api/assistants/article", r -> {
            JsonObject post = post(s, r.s("id"));
            JsonObject article = post.getAsJsonObject("article");
            if (article == null) throw new BackendServer.Fail(500, "文章不存在");
            JsonObject o = new JsonObject();
            o.add("title", article.get("title"));
            o.add("content", article.get("content"));
            return o.toString();
        });

        // ---- business card
        s.on("/api/userCarte/query/detail", r -> carte(s, r.me()).deepCopy());
        s.on("/api/userCarte/edit", r -> {
            JsonObject carte = carte(s, r.me());
            BackendServer.require(r.s("carteName"), "姓名不能为空");
            BackendServer.require(r.s("carteMobile"), "手机号不能为空");
            if (!r.s("carteMobile").matches("1\\d{10}")) throw new BackendServer.Fail(500, "手机号格式不正确");
            if ("1".equals(r.s("showCarte")) && "1".equals(r.s("showQrCode")) && r.i(0, "qrCodeType") == 2 && r.s("qrCode") == null) {
                throw new BackendServer.Fail(500, "请上传个人微信二维码");
            }
            for (String k : new String[]{"carteName", "carteMobile", "title", "workYear", "sign", "icon", "qrCode", "previewImg",
                    "orgName", "certificateNumber", "showIcon", "showTitle", "showWorkYear", "showQrCode", "showCarte", "showSign", "showCertificate"}) {
                if (r.p.has(k)) carte.addProperty(k, r.s(k) == null ? "" : r.s(k));
            }
            carte.addProperty("qrCodeType", r.i(carte.get("qrCodeType").getAsInt(), "qrCodeType"));
            return true;
        });

        // ---- posters
        s.on("/app/material/dataTimes", r -> {
            r.me();
            return s.db.get("posters");
        });
        s.on("/app/material/product/createPosterImg", r -> {
            JsonObject user = r.me();
            String id = r.s("id");
            JsonObject poster = s.all("posters").stream().filter(p -> BackendServer.str(p, "id").equals(id)).findFirst()
                    .orElseThrow(() -> new BackendServer.Fail(500, "海报不存在"));
            JsonObject o = poster.deepCopy();
            String code = BackendServer.str(poster, "productCode");
            boolean product = code != null && !code.isEmpty() && s.all("products").stream().anyMatch(p -> code.equals(BackendServer.str(p, "productCode")));
            o.addProperty("productCard", product ? s.base + "/static/card_" + code + ".png?w=540&h=300" : "该海报没有关联产品，暂无产品卡片");
            JsonObject carte = carte(s, user);
            boolean card = "1".equals(BackendServer.str(carte, "showCarte")) && BackendServer.str(carte, "carteName") != null
                    && !BackendServer.str(carte, "carteName").isEmpty();
            o.addProperty("userCard", card ? s.base + "/static/usercard_" + r.uid() + ".png?w=540&h=300" : "请先在朋友圈助手中设置名片");
            o.add("userCarteVO", carte.deepCopy());
            return o;
        });
    }

    private static JsonArray tabs(BackendServer s) {
        return s.db.getAsJsonArray("assistantTabs");
    }

    /** The column and its sub-columns. */
    private static Set<String> columnIds(BackendServer s, String column) {
        Set<String> out = new LinkedHashSet<>();
        out.add(column);
        for (JsonObject t : s.all("assistantTabs")) {
            if (column.equals(BackendServer.str(t, "id")) && t.get("children") != null && t.get("children").isJsonArray()) {
                for (JsonElement c : t.getAsJsonArray("children")) out.add(BackendServer.str(c.getAsJsonObject(), "id"));
            }
        }
        return out;
    }

    private static void sort(List<JsonObject> posts, String desc) {
        if ("publish_time".equals(desc)) {
            posts.sort(Comparator.comparing((JsonObject p) -> BackendServer.str(p, "publishTime")).reversed());
        } else {
            posts.sort(Comparator.comparingDouble((JsonObject p) -> -BackendServer.num(p, "shareTimes")));
        }
    }

    private static JsonObject post(BackendServer s, String id) {
        BackendServer.require(id, "参数错误");
        return s.all("assistantPosts").stream().filter(p -> id.equals(BackendServer.str(p, "id"))).findFirst()
                .orElseThrow(() -> new BackendServer.Fail(500, "素材不存在"));
    }

    /** Posts as the app's ShareHelper reads them: images and tags as JSON text, the user's collect flag. */
    private static JsonArray posts(BackendServer s, BackendServer.Req r, JsonArray page) {
        Set<String> mine = COLLECTED.getOrDefault(r.uid(), new LinkedHashSet<>());
        JsonArray out = new JsonArray();
        for (JsonElement e : page) {
            JsonObject p = e.getAsJsonObject();
            JsonObject o = p.deepCopy();
            o.remove("images");
            o.addProperty("linkContent", p.get("images").toString());
            o.addProperty("tags", p.get("tags").toString());
            o.addProperty("isCollent", mine.contains(BackendServer.str(p, "id")) ? 1 : 0);
            o.addProperty("url", BackendServer.str(p, "article") == null ? "" : s.base + "/api/assistants/article?id=" + BackendServer.str(p, "id"));
            out.add(o);
        }
        return out;
    }

    /** The user's card; one not set yet starts from the account's name and mobile. */
    private static JsonObject carte(BackendServer s, JsonObject user) {
        JsonObject profile = user.getAsJsonObject("profile");
        String uid = BackendServer.str(profile, "userId");
        for (JsonObject c : s.all("cartes")) if (uid.equals(BackendServer.str(c, "userId"))) return c;
        JsonObject c = new JsonObject();
        c.addProperty("id", "card" + uid);
        c.addProperty("userId", uid);
        c.addProperty("carteName", BackendServer.str(profile, "nickName"));
        c.addProperty("carteMobile", BackendServer.str(profile, "mobile"));
        c.addProperty("qrCodeType", 2);
        for (String k : new String[]{"showIcon", "showTitle", "showWorkYear", "showCarte"}) c.addProperty(k, "1");
        for (String k : new String[]{"showQrCode", "showSign", "showCertificate"}) c.addProperty(k, "0");
        c.addProperty("icon", BackendServer.str(profile, "icon"));
        s.db.getAsJsonArray("cartes").add(c);
        return c;
    }

    private static JsonObject shareTotal(String uid) {
        List<String> days = SHARES.getOrDefault(uid, new ArrayList<>());
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        int streak = 0;
        while (days.contains(day.format(c.getTime()))) {
            streak++;
            c.add(Calendar.DATE, -1);
        }
        Calendar week = Calendar.getInstance();
        week.add(Calendar.DATE, -6);
        String from = day.format(week.getTime());
        JsonObject o = new JsonObject();
        o.addProperty("userId", uid);
        o.addProperty("shareCount", String.valueOf(days.size()));
        o.addProperty("sharingDays", String.valueOf(streak));
        o.addProperty("shareWeek", String.valueOf(days.stream().filter(d -> d.compareTo(from) >= 0).count()));
        o.addProperty("createTime", day.format(new Date()));
        return o;
    }
}
