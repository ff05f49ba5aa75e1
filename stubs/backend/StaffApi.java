package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static backend.BackendServer.num;
import static backend.BackendServer.require;
import static backend.BackendServer.str;

/**
 * The backend stand-in's endpoints for staff (sub-accounts); seed data in staff.json.
 * A staff member is an account of the users list (it logs in like any other) that names its leader (leaderId),
 * with its own mechanId, a use status and the policies of staffPolicies.
 */
final class StaffApi {
    private StaffApi() {
    }

    static void routes(BackendServer s) {
        for (JsonObject seed : s.all("staffAccounts")) {
            s.db.getAsJsonArray("users").add(account(s, s.findUser(str(seed, "leaderId")), seed));
        }
        s.db.remove("staffAccounts");

        s.on("/app/subAccount/queryMechanSubAccount", r -> {
            String word = r.s("searchWord");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject u : myStaff(s, r)) {
                JsonObject p = u.getAsJsonObject("profile");
                if (word == null || str(p, "nickName").contains(word) || str(p, "mobile").contains(word)) found.add(u);
            }
            found.sort(Comparator.comparing((JsonObject u) -> str(u, "createTime")).reversed());
            JsonArray records = new JsonArray();
            for (JsonElement u : BackendServer.page(r, found)) records.add(row(s, u.getAsJsonObject()));
            JsonObject d = new JsonObject();
            d.addProperty("total", String.valueOf(found.size()));
            d.addProperty("current", String.valueOf(r.i(1, "pageNo")));
            d.add("records", records);
            return paged(d, r);
        });
        s.on("/app/subAccount/queryMechanSubDetail", r -> detail(s, find(s, r, r.s("mechanId")), r));
        s.on("/app/subAccount/querySubMechanPolicy", r -> {
            JsonObject u = find(s, r, r.s("mechanId"));
            List<String> statuses = r.list("policyStatusArr", true);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : policies(s, u)) if (statuses.isEmpty() || statuses.contains(str(p, "policyStatus"))) found.add(p);
            JsonObject d = row(s, u);
            d.remove("id");
            stats(d, policies(s, u));
            d.addProperty("total", String.valueOf(found.size()));
            JsonArray records = new JsonArray();
            BackendServer.page(r, found).forEach(records::add);
            d.add("records", records);
            return paged(d, r);
        });
        // Adds a staff member (no id) or changes one field of one (id).
        s.on("/app/subAccount/updateMechanSubAccount", r -> {
            String id = r.s("id");
            if (id == null) {
                String name = r.s("name"), mobile = r.s("mobile"), password = r.s("password");
                require(name, "请输入员工姓名");
                require(mobile, "请输入员工电话号码");
                checkMobile(s, mobile, null);
                require(password, "请输入登录密码");
                checkPassword(password);
                int n = 10101;
                while (s.findUser(String.valueOf(n)) != null) n++;
                JsonObject seed = new JsonObject();
                seed.addProperty("userId", String.valueOf(n));
                seed.addProperty("account", mobile);
                seed.addProperty("name", name);
                seed.addProperty("mobile", mobile);
                seed.addProperty("password", password);
                seed.addProperty("useStatus", r.i(1, "useStatus") == 1 ? "1" : "0");
                seed.addProperty("icon", r.s("icon") == null ? "" : r.s("icon"));
                seed.addProperty("createTime", BackendServer.now());
                JsonObject u = account(s, r.me(), seed);
                s.db.getAsJsonArray("users").add(u);
                return detail(s, u, r);
            }
            JsonObject u = find(s, r, id);
            JsonObject p = u.getAsJsonObject("profile");
            if (r.s("useStatus") != null) u.addProperty("useStatus", r.i(1, "useStatus") == 1 ? "1" : "0");
            if (r.s("name") != null) p.addProperty("nickName", r.s("name"));
            if (r.s("icon") != null) p.addProperty("icon", r.s("icon"));
            if (r.s("mobile") != null) {
                checkMobile(s, r.s("mobile"), u);
                if (str(p, "mobile").equals(str(p, "username"))) p.addProperty("username", r.s("mobile"));
                p.addProperty("mobile", r.s("mobile"));
            }
            if (r.s("password") != null) {
                checkPassword(r.s("password"));
                u.addProperty("password", r.s("password"));
            }
            return detail(s, u, r);
        });
        s.on("/app/subAccount/querySubProduct", r -> {
            List<String> codes = new ArrayList<>();
            JsonElement open = s.db.getAsJsonObject("staffProducts").get(r.uid());
            if (open != null) codes = BackendServer.strings(open.getAsJsonArray());
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : s.all("products")) if (codes.contains(str(p, "productCode"))) found.add(p);
            JsonArray records = new JsonArray();
            for (JsonElement p : BackendServer.page(r, found)) records.add(BackendServer.productOut(p.getAsJsonObject()));
            JsonObject d = new JsonObject();
            d.addProperty("total", String.valueOf(found.size()));
            d.add("records", records);
            return paged(d, r);
        });
        // The staff ranked by the premium of their policies.
        s.on("/app/subAccount/querySubRank", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : myStaff(s, r)) {
                JsonObject o = row(s, u);
                stats(o, policies(s, u));
                rows.add(o);
            }
            rows.sort(Comparator.comparingDouble((JsonObject o) -> -num(o, "totleFee")));
            JsonArray out = new JsonArray();
            rows.forEach(out::add);
            return out;
        });
    }

    /** A user record of the users list for a staff member of this leader (fields as staff.json's staffAccounts). */
    static JsonObject account(BackendServer s, JsonObject leader, JsonObject seed) {
        JsonObject lp = leader.getAsJsonObject("profile");
        String id = str(seed, "userId");
        JsonObject p = new JsonObject();
        p.addProperty("userId", id);
        p.add("username", seed.get("account"));
        p.addProperty("userCode", "A" + id);
        p.add("nickName", seed.get("name"));
        p.add("icon", seed.get("icon"));
        p.add("mobile", seed.get("mobile"));
        p.addProperty("sex", "1");
        p.addProperty("level", 2);
        p.addProperty("isGroupLeader", false);
        p.addProperty("hasBankCard", false);
        p.addProperty("firstLogin", "0");
        p.addProperty("privacyConfirm", "1");
        p.addProperty("qualificationFlag", "0");
        for (String k : new String[]{"orgId", "orgName", "merchantName", "groupName"}) p.add(k, lp.get(k));
        p.addProperty("mechanId", "M" + id);
        p.addProperty("mechanUserType", "2");
        p.addProperty("idNo", "");
        p.addProperty("staffNo", "S" + id);
        for (String k : new String[]{"authorities", "unionid", "openid"}) p.addProperty(k, "");
        JsonObject wallet = new JsonObject();
        for (String k : new String[]{"allIncome", "allCashPostal", "cashingPostal", "validCashPostal", "waitSend", "send", "waitSettle",
                "waitValidMoney", "successCashAmount"}) wallet.addProperty(k, 0);
        wallet.addProperty("mechanId", "M" + id);
        wallet.addProperty("url", s.base + "/apps/settlement/wallet");
        JsonObject u = new JsonObject();
        u.add("password", seed.get("password"));
        u.addProperty("rankName", "员工");
        u.addProperty("visitorCount", 0);
        u.addProperty("visitorListUrl", s.base + "/apps/my/visitors");
        u.addProperty("customerListUrl", s.base + "/apps/my/customers");
        u.add("leaderId", lp.get("userId"));
        u.add("useStatus", seed.get("useStatus"));
        u.add("createTime", seed.get("createTime"));
        u.add("profile", p);
        u.add("wallet", wallet);
        return u;
    }

    static List<JsonObject> myStaff(BackendServer s, BackendServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : s.all("users")) if (r.uid().equals(str(u, "leaderId"))) out.add(u);
        return out;
    }

    /** One of the logged-in leader's staff, by id or mechanId. */
    static JsonObject find(BackendServer s, BackendServer.Req r, String key) {
        for (JsonObject u : myStaff(s, r)) {
            JsonObject p = u.getAsJsonObject("profile");
            if (str(p, "userId").equals(key) || str(p, "mechanId").equals(key)) return u;
        }
        throw new BackendServer.Fail(500, "员工不存在");
    }

    static List<JsonObject> policies(BackendServer s, JsonObject u) {
        String mechanId = str(u.getAsJsonObject("profile"), "mechanId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : s.all("staffPolicies")) if (mechanId.equals(str(p, "mechanId"))) out.add(p);
        out.sort(Comparator.comparing((JsonObject p) -> str(p, "createTime")).reversed());
        return out;
    }

    /** A staff member as the list rows read it (StaffList.RecordsBean). */
    static JsonObject row(BackendServer s, JsonObject u) {
        JsonObject p = u.getAsJsonObject("profile");
        JsonObject leader = s.findUser(str(u, "leaderId"));
        JsonObject o = new JsonObject();
        o.add("id", p.get("userId"));
        o.add("mechanId", p.get("mechanId"));
        o.add("parentMechanId", leader.getAsJsonObject("profile").get("mechanId"));
        o.add("account", p.get("username"));
        o.add("name", p.get("nickName"));
        o.add("mobile", p.get("mobile"));
        o.add("icon", p.get("icon"));
        o.add("level", p.get("level"));
        o.add("useStatus", u.get("useStatus"));
        o.add("createTime", u.get("createTime"));
        return o;
    }

    /** Customers, policies and premium over the policies given. */
    static void stats(JsonObject o, List<JsonObject> policies) {
        Set<String> customers = new HashSet<>();
        double fee = 0;
        for (JsonObject p : policies) {
            customers.add(str(p, "policyerName"));
            fee += num(p, "fee");
        }
        o.addProperty("customNum", customers.size());
        o.addProperty("policyNum", policies.size());
        o.addProperty("totleFee", fee);
    }

    /** StaffDetail: {data: the staff member with its numbers, token}. */
    static JsonObject detail(BackendServer s, JsonObject u, BackendServer.Req r) {
        JsonObject d = row(s, u);
        stats(d, policies(s, u));
        return paged(d, r);
    }

    /** The page wrapper these entities read: {data, token}. */
    static JsonObject paged(JsonObject d, BackendServer.Req r) {
        JsonObject o = new JsonObject();
        o.add("data", d);
        o.addProperty("token", r.token);
        return o;
    }

    static void checkMobile(BackendServer s, String mobile, JsonObject self) {
        if (!mobile.matches("1\\d{10}")) throw new BackendServer.Fail(500, "您输入手机号格式有误");
        JsonObject other = s.findUser(mobile);
        if (other != null && other != self) throw new BackendServer.Fail(500, "该手机号已被使用");
    }

    static void checkPassword(String password) {
        if (!password.matches("(?=.*[A-Za-z])(?=.*\\d)\\S{6,20}")) throw new BackendServer.Fail(500, "密码格式不正确，请按要求设置");
    }
}
