package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static backend.BackendServer.num;
import static backend.BackendServer.require;
import static backend.BackendServer.str;
import static backend.BackendServer.strings;
import static backend.BackendServer.wrap;

/**
 * The backend stand-in's endpoints for micro-website; seed data in website.json. Each agent has one site (name, theme,
 * banners, bottom toolbar, share text and icon, two levels of product types); products join a type either from the
 * product library (productId) or as the site's own custom products (customProductId).
 */
final class WebsiteApi {
    private static final int MAX_TOOLS = 4;
    private static final int[] SEQ = {100};

    private WebsiteApi() {
    }

    static void routes(BackendServer s) {
        s.on("/app/custom/query", r -> wrap(info(s, site(s, r))));
        s.on("/app/custom/queryCustomProductType", r -> wrap(site(s, r).get("tabs")));
        s.on("/app/custom/queryThemeList", r -> wrap(s.db.get("websiteThemes")));
        s.on("/app/custom/querySystemToolbar", r -> {
            mine(s, r, r.s("websiteId"));
            JsonArray out = new JsonArray();
            for (JsonObject t : s.all("websiteSystemTools")) {
                JsonObject o = t.deepCopy();
                o.addProperty("isDefault", 1);
                o.add("defaultId", t.get("id"));
                out.add(o);
            }
            return wrap(out);
        });
        // One path for the theme {id, themeId}, the name {id, websiteName} and the share settings {id, wechatShareDescribe, wechatShareIcon}.
        s.on("/app/custom/update", r -> {
            JsonObject site = mine(s, r, r.s("id"));
            if (r.p.has("themeId")) {
                String themeId = r.s("themeId");
                require(themeId, "请选择颜色后再提交");
                if (s.all("websiteThemes").stream().noneMatch(t -> themeId.equals(str(t, "id")))) throw new BackendServer.Fail(500, "主题不存在");
                site.addProperty("themeId", themeId);
            }
            if (r.p.has("websiteName")) {
                require(r.s("websiteName"), "请填写网站名称");
                site.addProperty("websiteName", r.s("websiteName").trim());
            }
            if (r.p.has("wechatShareDescribe") || r.p.has("wechatShareIcon")) {
                require(r.s("wechatShareDescribe"), "请填写分享内容");
                require(r.s("wechatShareIcon"), "请上传图标");
                site.addProperty("wechatShareDescribe", r.s("wechatShareDescribe"));
                site.addProperty("wechatShareIcon", r.s("wechatShareIcon"));
            }
            return "修改成功";
        });
        s.on("/app/custom/updateBanner", r -> {
            JsonObject site = mine(s, r, r.s("websiteId"));
            JsonArray banners = new JsonArray();
            for (JsonObject b : items(r, "data")) {
                require(str(b, "bannerImg"), "请选择banner");
                String link = str(b, "link");
                if (link != null && !link.isEmpty() && !link.toLowerCase().matches("https?://.*")) throw new BackendServer.Fail(500, "跳转链接地址必须是http://或者https://开头");
                if (str(b, "productCode") != null && product(s, str(b, "productCode")) == null) throw new BackendServer.Fail(500, "产品不存在");
                JsonObject o = new JsonObject();
                o.addProperty("id", str(b, "id") != null ? str(b, "id") : "wb" + next());
                o.add("websiteId", site.get("id"));
                for (String k : new String[]{"link", "bannerImg", "productCode", "productName"}) o.add(k, b.has(k) ? b.get(k) : JsonNull.INSTANCE);
                banners.add(o);
            }
            site.add("banner", banners);
            return banners;
        });
        s.on("/app/custom/updateToolbar", r -> {
            JsonObject site = mine(s, r, r.s("websiteId"));
            List<JsonObject> data = items(r, "data");
            if (data.size() > MAX_TOOLS) throw new BackendServer.Fail(500, "最多只能添加" + MAX_TOOLS + "个工具");
            JsonArray tools = new JsonArray();
            for (JsonObject t : data) {
                require(str(t, "name"), "请输入工具名称");
                require(str(t, "url"), "请输入链接地址");
                boolean system = num(t, "isDefault") == 1;
                if (system && s.all("websiteSystemTools").stream().noneMatch(x -> str(x, "id").equals(str(t, "defaultId")))) throw new BackendServer.Fail(500, "工具不存在");
                if (!system && !str(t, "url").toLowerCase().matches("https?://.*")) throw new BackendServer.Fail(500, "链接地址必须是http或者https开头");
                if (!system) require(str(t, "icon"), "请选择工具图标");
                JsonObject o = new JsonObject();
                o.addProperty("id", str(t, "id") != null ? str(t, "id") : "wt" + next());
                for (String k : new String[]{"name", "url", "icon"}) o.addProperty(k, str(t, k));
                o.addProperty("isDefault", system ? 1 : 0);
                o.addProperty("defaultId", system ? str(t, "defaultId") : null);
                o.addProperty("isAdd", 0);
                tools.add(o);
            }
            site.add("toolbar", tools);
            return "修改成功";
        });
        s.on("/app/custom/updateCustomProductType", r -> {
            JsonObject site = mine(s, r, r.s("websiteId"));
            List<JsonObject> data = items(r, "data");
            if (data.isEmpty()) throw new BackendServer.Fail(500, "产品分类不可全部删除");
            int style = r.i(site.get("navBtnStyle").getAsInt(), "navBtnStyle");
            if (style != 1 && style != 2) throw new BackendServer.Fail(500, "导航样式不正确");
            JsonArray tabs = new JsonArray();
            Set<String> kept = new HashSet<>();
            for (JsonObject t : data) tabs.add(tab(t, "", kept));
            site.addProperty("navBtnStyle", style);
            site.add("tabs", tabs);
            // The products of a removed type leave the site with it.
            JsonArray joins = s.db.getAsJsonArray("websiteJoins");
            for (int k = joins.size() - 1; k >= 0; k--) {
                JsonObject j = joins.get(k).getAsJsonObject();
                if (str(j, "websiteId").equals(str(site, "id")) && !kept.contains(str(j, "typeId"))) joins.remove(k);
            }
            return tabs;
        });
        s.on("/app/custom/queryCustomProductByType", r -> {
            JsonObject site = site(s, r);
            String typeId = r.s("customProductTypeId");
            require(typeId, "请选择产品分类");
            JsonObject type = findTab(site, typeId);
            if (type == null) throw new BackendServer.Fail(500, "产品分类不存在");
            Set<String> types = new HashSet<>(Arrays.asList(typeId));
            for (JsonElement c : children(type)) types.add(str(c.getAsJsonObject(), "id"));
            JsonArray out = new JsonArray();
            for (JsonObject j : joins(s, site)) {
                if ("1".equals(str(type, "isAll")) || types.contains(str(j, "typeId"))) out.add(content(s, j));
            }
            return wrap(out);
        });
        s.on("/app/custom/updateCustomProductTypeJoin", r -> {
            JsonObject site = mine(s, r, r.s("websiteId"));
            String typeId = r.s("customProductTypeId");
            if (typeId == null || findTab(site, typeId) == null) throw new BackendServer.Fail(500, "产品分类不存在");
            List<String> ids = r.list("productIds", true);
            if (ids.isEmpty()) throw new BackendServer.Fail(500, "请选择产品");
            for (String id : ids) if (product(s, id) == null) throw new BackendServer.Fail(500, "产品不存在: " + id);
            JsonArray out = new JsonArray();
            double sort = joins(s, site).stream().mapToDouble(j -> num(j, "sort")).max().orElse(0);
            for (String id : ids) {
                if (joins(s, site).stream().anyMatch(j -> typeId.equals(str(j, "typeId")) && id.equals(str(j, "productId")))) continue;
                JsonObject j = new JsonObject();
                j.addProperty("joinId", "wj" + next());
                j.add("websiteId", site.get("id"));
                j.addProperty("typeId", typeId);
                j.addProperty("productId", id);
                j.addProperty("sort", ++sort);
                s.db.getAsJsonArray("websiteJoins").add(j);
                out.add(content(s, j));
            }
            return out;
        });
        s.on("/app/custom/rankCustomProduct", r -> {
            JsonObject site = mine(s, r, r.s("websiteId"));
            List<String> ids = r.list("ids", true);
            if (ids.size() < 2) throw new BackendServer.Fail(500, "两条以上产品才可排序");
            List<JsonObject> ranked = new ArrayList<>();
            for (String id : ids) ranked.add(join(s, site, id));
            // The listed products take the places they held among themselves, in the new order.
            List<Double> places = new ArrayList<>();
            for (JsonObject j : ranked) places.add(num(j, "sort"));
            places.sort(Comparator.naturalOrder());
            for (int k = 0; k < ranked.size(); k++) ranked.get(k).addProperty("sort", places.get(k));
            return "排序成功";
        });
        s.on("/app/custom/deleteCustomProductTypeJoin", r -> {
            JsonObject site = mine(s, r, r.s("websiteId"));
            List<String> ids = r.list("id", true);
            if (ids.isEmpty()) throw new BackendServer.Fail(500, "请选择产品");
            for (String id : ids) s.db.getAsJsonArray("websiteJoins").remove(join(s, site, id));
            return "删除成功";
        });
        s.on("/app/custom/updateCustomProduct", r -> {
            JsonObject site = mine(s, r, r.s("websiteId"));
            require(r.s("productName"), "请输入产品名称");
            require(r.s("profile"), "请输入产品描述");
            require(r.s("url"), "请输入产品链接");
            require(r.s("price"), "请输入产品价格");
            require(r.s("shortMobImg"), "请上传产品图片");
            JsonObject join;
            JsonObject product;
            if (r.s("id") != null) {
                product = s.all("websiteCustomProducts").stream()
                        .filter(p -> r.s("id").equals(str(p, "id")) && str(site, "id").equals(str(p, "websiteId"))).findFirst()
                        .orElseThrow(() -> new BackendServer.Fail(500, "产品不存在"));
                join = join(s, site, r.s("joinId"));
            } else {
                String typeId = r.s("typeId");
                if (typeId == null || findTab(site, typeId) == null) throw new BackendServer.Fail(500, "产品分类不存在");
                product = new JsonObject();
                product.addProperty("id", "wp" + next());
                product.add("websiteId", site.get("id"));
                s.db.getAsJsonArray("websiteCustomProducts").add(product);
                join = new JsonObject();
                join.addProperty("joinId", "wj" + next());
                join.add("websiteId", site.get("id"));
                join.addProperty("typeId", typeId);
                join.add("customProductId", product.get("id"));
                join.addProperty("sort", joins(s, site).stream().mapToDouble(j -> num(j, "sort")).min().orElse(1) - 1);
                s.db.getAsJsonArray("websiteJoins").add(join);
            }
            for (String k : new String[]{"productName", "profile", "url", "price", "tag", "shortMobImg", "buttonOne", "buttonOneUrl", "buttonTwo", "buttonTwoUrl"}) {
                product.addProperty(k, r.s(k));
            }
            return wrap(content(s, join));
        });
        s.on("/app/custom/queryProductType", r -> {
            JsonArray out = new JsonArray();
            JsonObject all = new JsonObject();
            all.addProperty("name", "全部");
            all.addProperty("typeId", "");
            out.add(all);
            for (JsonObject t : s.all("themeTree")) {
                if ("01".equals(str(t, "code"))) continue;
                JsonObject o = new JsonObject();
                o.add("name", t.get("name"));
                o.add("typeId", t.get("id"));
                JsonArray children = new JsonArray();
                if (t.getAsJsonArray("children").size() > 0) {
                    JsonObject first = new JsonObject();
                    first.addProperty("name", "全部");
                    first.addProperty("typeId", "");
                    children.add(first);
                }
                for (JsonElement c : t.getAsJsonArray("children")) {
                    JsonObject child = new JsonObject();
                    child.add("name", c.getAsJsonObject().get("name"));
                    child.add("typeId", c.getAsJsonObject().get("id"));
                    children.add(child);
                }
                o.add("children", children);
                out.add(o);
            }
            return wrap(out);
        });
        s.on("/app/custom/customProducts", r -> {
            r.me();
            String typeId = r.s("typeId"), name = r.s("productName");
            List<String> companies = r.list("companyCode", true), groups = r.list("label", false);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : s.all("products")) {
                if (typeId != null && !typeId.equals(str(p, "firstTag")) && !typeId.equals(str(p, "secondTag"))) continue;
                if (name != null && !str(p, "productName").contains(name) && !str(p, "companyName").contains(name)) continue;
                if (!companies.isEmpty() && !companies.contains(str(p, "companyCode"))) continue;
                List<String> tags = strings(p.getAsJsonArray("tagIds"));
                if (groups.stream().anyMatch(g -> Arrays.stream(g.split(",")).map(String::trim).noneMatch(tags::contains))) continue;
                found.add(p);
            }
            switch (r.i(1, "sortType")) {
                case 2: found.sort(Comparator.comparingDouble(p -> num(p, "insureCost"))); break;
                case 3: found.sort(Comparator.comparingDouble(p -> -num(p, "sales"))); break;
                case 4: found.sort(Comparator.comparing((JsonObject p) -> str(p, "onlineTime")).reversed()); break;
                default: break;
            }
            JsonArray records = new JsonArray(), ids = new JsonArray();
            for (JsonObject p : found) ids.add(str(p, "productCode"));
            for (JsonElement e : BackendServer.page(r, found)) {
                JsonObject p = e.getAsJsonObject(), o = new JsonObject();
                o.add("id", p.get("productCode"));
                o.add("productId", p.get("productCode"));
                o.add("productCode", p.get("productCode"));
                o.add("name", p.get("productName"));
                o.add("productName", p.get("productName"));
                o.add("profile", p.get("productDescription"));
                o.addProperty("lowPrice", str(p, "insureCost"));
                o.add("companyName", p.get("companyName"));
                o.add("mobileCover", p.get("imageUrl"));
                o.add("commissionNum", p.get("commissionNum"));
                o.add("url", p.get("url"));
                records.add(o);
            }
            JsonObject page = new JsonObject();
            page.add("records", records);
            page.addProperty("total", String.valueOf(found.size()));
            page.addProperty("current", String.valueOf(r.i(1, "pageNum")));
            page.add("allProductIds", ids);
            JsonObject o = wrap(page);
            o.addProperty("token", r.token);
            return o;
        });
    }

    private static synchronized int next() {
        return ++SEQ[0];
    }

    /** The agent's site; an agent without one gets a new site with the "全部" type and no theme chosen yet. */
    static JsonObject site(BackendServer s, BackendServer.Req r) {
        String uid = r.uid();
        for (JsonObject w : s.all("websites")) if (uid.equals(str(w, "userId"))) return w;
        JsonObject w = new JsonObject();
        String id = "w" + uid;
        w.addProperty("userId", uid);
        w.addProperty("id", id);
        w.addProperty("websiteName", str(r.me().getAsJsonObject("profile"), "nickName") + "的保险微店");
        w.addProperty("navBtnStyle", 1);
        w.addProperty("editPermit", "1");
        w.addProperty("wechatShareDescribe", "");
        w.addProperty("wechatShareIcon", "");
        w.addProperty("indexUrl", s.base + "/apps/website/" + id);
        w.add("banner", new JsonArray());
        w.add("toolbar", new JsonArray());
        w.add("tabs", JsonParser.parseString("[{\"id\":\"" + id + "c0\",\"name\":\"全部\",\"isAll\":\"1\",\"parentId\":\"\",\"children\":[]}]"));
        s.db.getAsJsonArray("websites").add(w);
        return w;
    }

    /** The agent's site, if the id given is its id. */
    static JsonObject mine(BackendServer s, BackendServer.Req r, String id) {
        JsonObject site = site(s, r);
        if (id == null || !id.equals(str(site, "id"))) throw new BackendServer.Fail(500, "网站不存在");
        return site;
    }

    /** WebsiteInfo: the site with its theme in full. */
    static JsonObject info(BackendServer s, JsonObject site) {
        JsonObject o = site.deepCopy();
        o.remove("tabs");
        o.remove("userId");
        o.add("theme", s.all("websiteThemes").stream().filter(t -> str(t, "id").equals(str(site, "themeId"))).findFirst().orElse(null));
        o.remove("themeId");
        return o;
    }

    /** The objects of a list parameter (a JSON array, or its text). */
    static List<JsonObject> items(BackendServer.Req r, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (String x : r.list(key, false)) out.add(JsonParser.parseString(x).getAsJsonObject());
        return out;
    }

    /** A saved type with its sub-types; a new one gets an id; the ids kept are collected. */
    static JsonObject tab(JsonObject t, String parentId, Set<String> kept) {
        String name = str(t, "name");
        if (name == null || name.trim().isEmpty()) throw new BackendServer.Fail(500, "分类名不能为空");
        JsonObject o = new JsonObject();
        String id = str(t, "id") != null ? str(t, "id") : "wc" + next();
        kept.add(id);
        o.addProperty("id", id);
        o.addProperty("name", name.trim());
        o.addProperty("isAll", "1".equals(str(t, "isAll")) ? "1" : "0");
        o.addProperty("parentId", parentId);
        JsonArray children = new JsonArray();
        for (JsonElement c : children(t)) children.add(tab(c.getAsJsonObject(), id, kept));
        o.add("children", children);
        return o;
    }

    static JsonArray children(JsonObject tab) {
        JsonElement c = tab.get("children");
        return c == null || !c.isJsonArray() ? new JsonArray() : c.getAsJsonArray();
    }

    static JsonObject findTab(JsonObject site, String id) {
        for (JsonElement t : site.getAsJsonArray("tabs")) {
            if (id.equals(str(t.getAsJsonObject(), "id"))) return t.getAsJsonObject();
            for (JsonElement c : children(t.getAsJsonObject())) if (id.equals(str(c.getAsJsonObject(), "id"))) return c.getAsJsonObject();
        }
        return null;
    }

    /** The site's products in their order. */
    static List<JsonObject> joins(BackendServer s, JsonObject site) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject j : s.all("websiteJoins")) if (str(site, "id").equals(str(j, "websiteId"))) out.add(j);
        out.sort(Comparator.comparingDouble(j -> num(j, "sort")));
        return out;
    }

    static JsonObject join(BackendServer s, JsonObject site, String joinId) {
        return joins(s, site).stream().filter(j -> str(j, "joinId").equals(joinId)).findFirst()
                .orElseThrow(() -> new BackendServer.Fail(500, "产品不存在"));
    }

    static JsonObject product(BackendServer s, String code) {
        return s.all("products").stream().filter(p -> code.equals(str(p, "productCode"))).findFirst().orElse(null);
    }

    /** WebsiteContent: a product of the site, from the library or the site's own. */
    static JsonObject content(BackendServer s, JsonObject join) {
        JsonObject o = new JsonObject();
        o.add("joinId", join.get("joinId"));
        o.add("typeId", join.get("typeId"));
        o.add("websiteId", join.get("websiteId"));
        o.addProperty("status", "1");
        if (join.has("customProductId")) {
            JsonObject p = s.all("websiteCustomProducts").stream().filter(x -> str(x, "id").equals(str(join, "customProductId"))).findFirst().get();
            for (String k : new String[]{"productName", "profile", "url", "price", "tag", "shortMobImg", "buttonOne", "buttonOneUrl", "buttonTwo", "buttonTwoUrl"}) o.add(k, p.get(k));
            o.add("customProductId", p.get("id"));
            o.add("id", p.get("id"));
            return o;
        }
        JsonObject p = product(s, str(join, "productId"));
        o.add("productId", p.get("productCode"));
        o.add("id", p.get("productCode"));
        o.add("productName", p.get("productName"));
        o.add("profile", p.get("productDescription"));
        o.addProperty("price", str(p, "insureCost"));
        o.add("tag", p.get("titleLabel"));
        o.add("shortMobImg", p.get("imageUrl"));
        o.add("url", p.get("url"));
        o.addProperty("buttonOne", "立即投保");
        o.add("buttonOneUrl", p.get("url"));
        return o;
    }
}
