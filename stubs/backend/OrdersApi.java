package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static backend.BackendServer.num;
import static backend.BackendServer.str;

/**
 * The backend stand-in's endpoints for product search, rates, order lists and detail, e-policy; seed data in
 * orders.json. An order's detail is its row in data.json's orders with what orders.json's orderDetails adds (holder,
 * insured, beneficiaries, coverage rights, commission by policy year); a user sees their own orders, and a group
 * leader also those of the agents in their organisation and the policies of their staff (staff.json's staffPolicies,
 * which the staff's policy lists read). An e-policy is a small PDF made for the policy and kept among the uploads.
 */
final class OrdersApi {
    private OrdersApi() {
    }

    static void routes(BackendServer s) {
        // ---- product search in the whole library
        s.on("/app/product/read/allProducts", r -> {
            String name = r.s("name", "productName"), status = r.s("status");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : s.all("products")) {
                if (name != null && !str(p, "productName").contains(name) && !str(p, "companyName").contains(name)) continue;
                if (status != null && !status.equals(str(p, "salesStatus"))) continue;
                found.add(p);
            }
            JsonArray records = new JsonArray();
            for (JsonElement e : BackendServer.page(r, found)) {
                JsonObject p = e.getAsJsonObject(), o = new JsonObject();
                o.add("id", p.get("productCode"));
                o.add("productCode", p.get("productCode"));
                o.add("name", p.get("productName"));
                o.add("productUrl", p.get("url"));
                o.add("companyCode", p.get("companyCode"));
                o.add("companyName", p.get("companyName"));
                o.add("companyLogo", p.get("imageUrl"));
                o.addProperty("lowPrice", str(p, "insureCost"));
                o.add("shortImg", p.get("imageUrl"));
                o.add("shortMobImg", p.get("imageUrl"));
                o.add("profile", p.get("productDescription"));
                o.add("guarateeProfile", p.get("guarateeProfile"));
                o.addProperty("saleNum", str(p, "sales"));
                o.addProperty("status", str(p, "salesStatus"));
                o.add("showCommission", p.get("commission"));
                o.add("isHot", p.get("isHot"));
                records.add(o);
            }
            JsonObject d = new JsonObject();
            d.addProperty("total", String.valueOf(found.size()));
            d.addProperty("current", String.valueOf(r.i(1, "pageNo")));
            d.add("records", records);
            JsonObject o = BackendServer.wrap(d);
            o.addProperty("token", r.token);
            return o;
        });

        // ---- service-fee rates of a product
        s.on("/api/commission/productRateDetailNew", r -> {
            String code = r.s("productCode");
            BackendServer.require(code, "产品编码不能为空");
            if (s.all("products").stream().noneMatch(p -> code.equals(str(p, "productCode")))) throw new BackendServer.Fail(500, "产品不存在");
            JsonElement rates = s.db.getAsJsonObject("productRates").get(code);
            if (rates == null) throw new BackendServer.Fail(500, "该产品暂未配置服务费");
            return rates;
        });

        // ---- order / policy detail
        s.on("/app/order/read/detail", r -> {
            JsonObject order = order(s, r);
            JsonObject more = more(s, order);
            JsonObject d = order.deepCopy();
            for (String k : more.keySet()) if (!k.equals("commissionYears")) d.add(k, more.get(k).deepCopy());
            d.addProperty("orderId", "ID" + str(order, "orderNo"));
            d.add("url", order.get("productUrl"));
            if (!d.has("holder")) {
                JsonObject holder = new JsonObject();
                holder.add("name", order.has("holderName") ? order.get("holderName") : order.get("policyerName"));
                d.add("holder", holder);
            }
            JsonArray commissions = new JsonArray();
            for (JsonArray year : years(more)) {
                JsonArray items = new JsonArray();
                double total = 0;
                for (JsonElement e : year) {
                    JsonObject item = new JsonObject();
                    item.add("name", e.getAsJsonObject().get("productName"));
                    item.add("income", e.getAsJsonObject().get("income"));
                    items.add(item);
                    total += num(e.getAsJsonObject(), "income");
                }
                JsonObject c = new JsonObject();
                c.addProperty("totalIncomes", money(total));
                c.add("items", items);
                commissions.add(c);
            }
            d.add("commissions", commissions);
            return d;
        });

        // ---- an order's commission by policy year
        s.on("/api/order/getCommissionDetail", r -> {
            JsonObject order = order(s, r);
            JsonArray list = new JsonArray();
            for (JsonArray year : years(more(s, order))) {
                JsonArray items = new JsonArray();
                double total = 0;
                for (JsonElement e : year) {
                    JsonObject item = e.getAsJsonObject().deepCopy();
                    item.addProperty("totalIncome", money(num(item, "income") + num(item, "activityIncome")));
                    items.add(item);
                    total += num(item, "income") + num(item, "activityIncome");
                }
                JsonObject info = new JsonObject();
                info.addProperty("totalCommission", money(total));
                info.add("commissionDetailList", items);
                list.add(info);
            }
            JsonObject o = new JsonObject();
            o.add("commissionDetailVOList", list);
            return o;
        });

        // ---- e-policy: the PDF's address
        s.on("/app/order/getDownloadUrl", r -> {
            String policyNo = r.s("policyNo");
            BackendServer.require(policyNo, "保单号不能为空");
            JsonObject order = null;
            for (JsonObject o : visibleOrders(s, r)) {
                if (policyNo.equals(str(o, "policyNo"))) order = o;
                for (JsonElement i : more(s, o).has("insuresList") ? more(s, o).getAsJsonArray("insuresList") : new JsonArray())
                    if (policyNo.equals(str(i.getAsJsonObject(), "policyNo"))) order = o;
            }
            if (order == null) throw new BackendServer.Fail(500, "保单不存在");
            if (num(order, "orderStatus") != 2) throw new BackendServer.Fail(500, "保单尚未生成，请稍后再试");
            return s.upload(policyNo + ".pdf", pdf("Policy " + policyNo + " / Order " + str(order, "orderNo")));
        });
    }

    /** The orders the user may open: their own and, for a group leader, those of their organisation and staff. */
    static List<JsonObject> visibleOrders(BackendServer s, BackendServer.Req r) {
        JsonObject me = r.me().getAsJsonObject("profile");
        boolean leader = me.has("isGroupLeader") && me.get("isGroupLeader").getAsBoolean();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : s.all("orders")) {
            JsonObject owner = s.findUser(str(o, "userId"));
            boolean team = leader && owner != null && String.valueOf(str(me, "orgId")).equals(str(owner.getAsJsonObject("profile"), "orgId"));
            if (r.uid().equals(str(o, "userId")) || team) out.add(o);
        }
        for (JsonObject u : StaffApi.myStaff(s, r)) out.addAll(StaffApi.policies(s, u));
        return out;
    }

    /** The order named by orderNo, or by policyNo when no order number is given. */
    static JsonObject order(BackendServer s, BackendServer.Req r) {
        String orderNo = r.s("orderNo", "id"), policyNo = r.s("policyNo", "insurance_id");
        if (orderNo == null && policyNo == null) throw new BackendServer.Fail(500, "订单号不能为空");
        for (JsonObject o : visibleOrders(s, r)) {
            if (orderNo != null ? orderNo.equals(str(o, "orderNo")) : policyNo.equals(str(o, "policyNo"))) return o;
        }
        throw new BackendServer.Fail(500, "订单不存在");
    }

    static JsonObject more(BackendServer s, JsonObject order) {
        JsonElement e = s.db.getAsJsonObject("orderDetails").get(str(order, "orderNo"));
        return e == null ? new JsonObject() : e.getAsJsonObject();
    }

    static List<JsonArray> years(JsonObject more) {
        List<JsonArray> out = new ArrayList<>();
        if (more.has("commissionYears")) for (JsonElement y : more.getAsJsonArray("commissionYears")) out.add(y.getAsJsonArray());
        return out;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v).replaceAll("\\.?0+$", "");
    }

    /** A one-page PDF showing the text. */
    static byte[] pdf(String text) {
        String content = "BT /F1 18 Tf 72 720 Td (" + text.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(sb.length());
            sb.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) sb.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        sb.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
