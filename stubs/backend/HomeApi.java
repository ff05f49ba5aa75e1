package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;

import static backend.BackendServer.num;
import static backend.BackendServer.page;
import static backend.BackendServer.str;

/** The backend stand-in's endpoints for home lists, new products, schedule, tools, statistics; seed data in home.json. */
final class HomeApi {
    private HomeApi() {
    }

    static void routes(BackendServer s) {
        // Schedule assistant: the user's records of one day (calendarRange "1", calendarTime yyyy-MM-dd) or month
        // (yyyy-MM), of one type ("0" all); the counts per type cover the whole day or month.
        s.on("/app/calendarRecord/list", r -> {
            String time = r.s("calendarTime");
            if (time == null) throw new Fail(500, "日程时间不能为空");
            String day = "1".equals(r.s("calendarRange")) ? time : time.substring(0, Math.min(7, time.length()));
            String type = r.s("calendarType");
            int[] counts = new int[6];
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : s.all("calendar")) {
                if (!r.uid().equals(str(c, "userId")) || !str(c, "beginTime").startsWith(day)) continue;
                counts[BackendServer.parse(str(c, "calendarType"), 0)]++;
                if (type == null || "0".equals(type) || type.equals(str(c, "calendarType"))) {
                    JsonObject o = c.deepCopy();
                    o.addProperty("content", str(c, "content"));
                    found.add(o);
                }
            }
            found.sort(Comparator.comparing(c -> str(c, "beginTime")));
            JsonObject o = new JsonObject();
            String[] names = {null, "birthdayCount", "trainCount", "liveCount", "activityCount", "followCount"};
            for (int k = 1; k < names.length; k++) o.addProperty(names[k], counts[k]);
            o.add("calendarRecordVoList", page(r, found));
            return o;
        });

        // Performance statistics: the user's paid policies from startDate to endDate (yyyy-MM-dd), totals and one
        // row a day, newest first.
        s.on("/app/policy/query/currentMonthBalanceData", r -> {
            List<JsonObject> paid = paid(s, r);
            TreeMap<String, double[]> days = new TreeMap<>(Comparator.reverseOrder());
            double fee = 0, incomes = 0;
            for (JsonObject o : paid) {
                double[] d = days.computeIfAbsent(str(o, "createTime").substring(0, 10), k -> new double[3]);
                d[0]++;
                d[1] += num(o, "fee");
                d[2] += num(o, "totalIncomes");
                fee += num(o, "fee");
                incomes += num(o, "totalIncomes");
            }
            List<JsonObject> records = new ArrayList<>();
            days.forEach((date, d) -> {
                JsonObject rec = new JsonObject();
                rec.addProperty("date", date);
                rec.addProperty("count", (int) d[0]);
                rec.addProperty("totalFee", String.format("%.2f", d[1]));
                rec.addProperty("incomes", String.format("%.2f", d[2]));
                records.add(rec);
            });
            JsonObject month = new JsonObject();
            month.addProperty("count", paid.size());
            month.addProperty("totalFee", fee);
            month.addProperty("incomes", incomes);
            JsonObject data = new JsonObject();
            data.add("dateData", pageOf(r, records));
            data.add("monthData", month);
            return withToken(r, data);
        });

        // The paid policies of the range (one day from the statistics' row), newest first.
        s.on("/app/policy/query/currentDataDetailBalanceData", r -> {
            List<JsonObject> records = new ArrayList<>();
            for (JsonObject o : paid(s, r)) {
                JsonObject rec = new JsonObject();
                for (String k : new String[]{"orderNo", "policyNo", "productName", "insuranceName", "fee", "createTime"}) rec.add(k, o.get(k));
                rec.add("policyerName", o.get("holderName"));
                rec.add("payTime", o.get("createTime"));
                rec.addProperty("policyStatus", str(o, "policyStatus"));
                records.add(rec);
            }
            return withToken(r, pageOf(r, records));
        });

        // Enablement programmes: the banner and one page of entries.
        s.on("/plat/energizeMechan/api/queryEnergizeListV2", r -> {
            r.me();
            JsonObject fn = s.db.getAsJsonObject("energize");
            JsonObject o = new JsonObject();
            o.add("banner", fn.get("banner"));
            o.add("energizes", page(r, BackendServer.objects(fn.get("energizes"))));
            return o;
        });
    }

    static List<JsonObject> paid(BackendServer s, Req r) {
        String start = r.s("startDate"), end = r.s("endDate");
        if (start == null || end == null) throw new Fail(500, "请选择时间区域");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : s.myOrders(r)) {
            String day = str(o, "createTime").substring(0, 10);
            if (num(o, "orderStatus") == 2 && day.compareTo(start) >= 0 && day.compareTo(end) <= 0) out.add(o);
        }
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "createTime")).reversed());
        return out;
    }

    /** One page of records with the page fields the app's entities read as strings. */
    static JsonObject pageOf(Req r, List<JsonObject> all) {
        JsonArray records = page(r, all);
        JsonObject o = new JsonObject();
        o.add("records", records);
        o.addProperty("total", String.valueOf(all.size()));
        o.addProperty("current", String.valueOf(Math.max(1, r.i(1, "pageNo"))));
        o.addProperty("size", String.valueOf(Math.max(1, r.i(20, "pageSize"))));
        return o;
    }

    static JsonObject withToken(Req r, JsonObject data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.addProperty("token", r.token);
        return o;
    }
}
