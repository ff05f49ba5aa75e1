package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

/** The backend stand-in's endpoints for settlement and withdrawal; seed data in settlement.json. */
final class SettlementApi {
    private SettlementApi() {
    }

    static void routes(BackendServer s) {
        // ---- W1 overview (settle/profile is answered in BackendServer from the user's wallet)
        s.on("/app/means/info", r -> BackendServer.wrap(r.me().get("wallet")));

        // ---- W2 pending income, W4 the policies behind an item
        s.on("/app/settleCommission/queryCommissonName", r -> {
            r.me();
            return s.db.get("settleCommissionNames");
        });
        s.on("/app/settleCommission/settle/wait", r -> {
            String uid = r.uid(), type = r.s("type"), commission = r.s("baseCommissionId");
            String from = day(r.s("accountBeginDate")), to = day(r.s("accountEndDate"));
            int status = r.i(0, "status");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : mine(s, "settleWaitItems", uid)) {
                String date = BackendServer.str(o, "accountDate");
                if (status != o.get("status").getAsInt()) continue;
                if (type != null && !type.equals(BackendServer.str(o, "type"))) continue;
                if ("1".equals(type) && commission != null && !commission.equals(BackendServer.str(o, "baseCommissionId"))) continue;
                if (from != null && date.compareTo(from) < 0 || to != null && date.compareTo(to) > 0) continue;
                JsonObject row = o.deepCopy();
                row.addProperty("nums", policiesOf(s, BackendServer.str(o, "id")).size());
                out.add(row);
            }
            out.sort(Comparator.comparing((JsonObject o) -> BackendServer.str(o, "accountDate")).reversed());
            return BackendServer.page(r, out);
        });
        s.on("/app/settleCommission/settle/detail", r -> {
            String id = r.s("id"), policyNo = r.s("policyNo");
            BackendServer.require(id, "缺少结算项");
            if (!ownsItem(s, r.uid(), id)) throw new BackendServer.Fail(500, "结算项不存在");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : policiesOf(s, id)) {
                if (policyNo == null || BackendServer.str(p, "policyNo").contains(policyNo.trim())) out.add(p);
            }
            return BackendServer.page(r, out);
        });

        // ---- W3 unpaid (status 1) and paid (status 2) income by batch
        s.on("/app/settleCommission/querySettleNames", r -> {
            int status = r.i(1, "status");
            JsonArray out = new JsonArray();
            for (JsonObject b : mine(s, "settleBatches", r.uid())) {
                if (b.get("status").getAsInt() != status) continue;
                JsonObject o = new JsonObject();
                o.add("settleName", b.get("settleName"));
                o.add("settleNumber", b.get("settleNumber"));
                out.add(o);
            }
            return out;
        });
        s.on("/app/settleCommission/settle/send/list", r -> {
            int status = r.i(1, "status");
            String name = r.s("settleName"), number = r.s("settleNumber");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : mine(s, "settleBatches", r.uid())) {
                if (b.get("status").getAsInt() != status) continue;
                if (name != null && !name.equals(BackendServer.str(b, "settleName"))) continue;
                if (number != null && !number.equals(BackendServer.str(b, "settleNumber"))) continue;
                JsonObject o = b.deepCopy();
                o.remove("details");
                out.add(o);
            }
            return BackendServer.page(r, out);
        });
        s.on("/app/settleCommission/settle/send/detail", r -> {
            String id = r.s("userSalaryId");
            int status = r.i(1, "status");
            for (JsonObject b : mine(s, "settleBatches", r.uid())) {
                if (BackendServer.str(b, "id").equals(id) && b.get("status").getAsInt() == status) return b.get("details");
            }
            throw new BackendServer.Fail(500, "结算批次不存在");
        });

        // ---- W5 annual statement, W6 a day, W7 its settled policies, W8 its deductions
        s.on("/app/content/balance/getYears", r -> {
            Set<String> years = new TreeSet<>();
            for (JsonObject d : mine(s, "balanceDays", r.uid())) years.add(BackendServer.str(d, "balanceDate").substring(0, 4));
            JsonArray out = new JsonArray();
            years.forEach(out::add);
            return out;
        });
        s.on("/app/content/balance/billDetails", r -> {
            String year = r.s("balanceYear");
            BackendServer.require(year, "请选择年份");
            JsonArray days = new JsonArray();
            double sum = 0;
            List<JsonObject> list = mine(s, "balanceDays", r.uid());
            list.sort(Comparator.comparing((JsonObject d) -> BackendServer.str(d, "balanceDate")).reversed());
            for (JsonObject d : list) {
                if (!BackendServer.str(d, "balanceDate").startsWith(year)) continue;
                JsonObject o = day(s, d);
                sum += BackendServer.num(o, "realIncomes");
                days.add(o);
            }
            JsonObject out = new JsonObject();
            out.addProperty("totalRealIncomes", money(sum));
            out.add("pageData", days);
            return out;
        });
        s.on("/app/content/balance/unsettledPolicies", r -> {
            int total = 0;
            for (JsonObject o : mine(s, "settleWaitItems", r.uid())) total += policiesOf(s, BackendServer.str(o, "id")).size();
            JsonObject page = new JsonObject();
            page.addProperty("total", String.valueOf(total));
            JsonObject out = new JsonObject();
            out.add("pageData", page);
            return out;
        });
        s.on("/app/content/balance/balanceInfo", r -> BackendServer.wrap(day(s, balanceDay(s, r))));
        s.on("/app/content/v2/balance/detail", r -> {
            JsonObject day = balanceDay(s, r);
            boolean refunds = "1".equals(r.s("queryRefund"));
            String type = r.s("mechanType"), status = r.s("policyStatus");
            List<JsonObject> rows = new ArrayList<>();
            double fee = 0, incomes = 0;
            for (JsonObject p : policiesOfDay(s, BackendServer.str(day, "id"), x -> x.get("refund").getAsBoolean() == refunds)) {
                if (!refunds && type != null && !"1".equals(type) && !type.equals(BackendServer.str(p, "mechanType"))) continue;
                if (status != null && !status.equals(BackendServer.str(p, "policyStatus"))) continue;
                rows.add(p);
                fee += BackendServer.num(p, "fee");
                incomes += BackendServer.num(p, "policyIncomes");
            }
            JsonObject list = new JsonObject();
            list.add("records", BackendServer.page(r, rows));
            list.addProperty("total", rows.size());
            JsonObject out = new JsonObject();
            out.add("policyList", list);
            if (refunds) {
                out.addProperty("totalNum", String.valueOf(rows.size()));
                out.addProperty("totalFee", money(fee));
                out.addProperty("totalPolicyIncomes", money(incomes));
                out.addProperty("totalIncomes", money(incomes));
            }
            return out;
        });

        // ---- W9 withdrawal history (and the count and range the annual statement shows)
        s.on("/app/means/list/cashPostal", r -> {
            String status = r.s("cashStatus"), from = r.s("createTimeStart"), to = r.s("createTimeEnd");
            List<JsonObject> rows = new ArrayList<>();
            double all = 0, cashing = 0, success = 0;
            String first = null, last = null;
            List<JsonObject> list = mine(s, "cashPostals", r.uid());
            list.sort(Comparator.comparing((JsonObject o) -> BackendServer.str(o, "createTime")).reversed());
            for (JsonObject o : list) {
                String time = BackendServer.str(o, "createTime");
                if (status != null && !status.equals(BackendServer.str(o, "cashStatus"))) continue;
                if (from != null && time.compareTo(from) < 0 || to != null && time.compareTo(to) > 0) continue;
                rows.add(o);
                double amount = BackendServer.num(o, "cashAmount");
                int cashStatus = o.get("cashStatus").getAsInt();
                if (cashStatus != 1) all += amount;
                if (cashStatus == 2) cashing += amount;
                if (cashStatus == 3) success += amount;
                first = time;
                if (last == null) last = time;
            }
            JsonObject page = new JsonObject();
            page.addProperty("total", String.valueOf(rows.size()));
            page.add("records", BackendServer.page(r, rows));
            JsonObject out = new JsonObject();
            out.add("pageData", page);
            out.addProperty("allCashAmount", money(all));
            out.addProperty("cashingAmount", money(cashing));
            out.addProperty("successCashAmount", money(success));
            out.addProperty("createTimeStart", first);
            out.addProperty("createTimeEnd", last);
            return BackendServer.wrap(out);
        });

        // ---- W10, W11 withdrawals and the bound bank card
        s.on("/app/userWithdrawLog/read/info", r -> {
            JsonObject card = bankCard(s, r.uid());
            if (card == null) throw new BackendServer.Fail(500, "您还未绑定银行卡");
            JsonObject o = card.deepCopy();
            o.addProperty("availableAmount", money(BackendServer.num(r.me().getAsJsonObject("wallet"), "validCashPostal")));
            return o;
        });
        s.on("/app/means/applyCashPostal", r -> {
            BackendServer.require(r.s("company"), "请填写快递公司");
            BackendServer.require(r.s("courierNumber"), "请填写快递单号");
            JsonElement images = r.p.get("relatedImageUrls");
            if (images == null || !images.isJsonArray() || images.getAsJsonArray().size() == 0) {
                throw new BackendServer.Fail(500, "请上传结算资料图片");
            }
            JsonObject record = withdraw(s, r);
            record.addProperty("company", r.s("company"));
            record.addProperty("courierNumber", r.s("courierNumber"));
            record.add("relatedImageUrls", images);
            return "申请成功";
        });
        s.on("/app/means/getCashPostal", r -> {
            JsonObject u = r.me(), profile = u.getAsJsonObject("profile");
            if (BackendServer.str(u, "realName") == null && BackendServer.str(profile, "realName") == null) {
                throw new BackendServer.Fail(500, "请完善实名认证");
            }
            if (BackendServer.str(u, "certificateNo") == null && BackendServer.str(profile, "certificateNo") == null) {
                throw new BackendServer.Fail(500, "请完善执业资质");
            }
            withdraw(s, r);
            return "申请成功";
        });
    }

    /** A withdrawal of the whole withdrawable amount to the bound card: kept as 申请中 (cashStatus 2). */
    private static JsonObject withdraw(BackendServer s, BackendServer.Req r) {
        if (bankCard(s, r.uid()) == null) throw new BackendServer.Fail(500, "请绑定银行卡号");
        JsonObject wallet = r.me().getAsJsonObject("wallet");
        double amount = BackendServer.num(wallet, "validCashPostal");
        if (amount <= 0) throw new BackendServer.Fail(500, "暂无可提现金额");
        wallet.addProperty("validCashPostal", 0);
        wallet.addProperty("cashingPostal", BackendServer.num(wallet, "cashingPostal") + amount);
        wallet.addProperty("allCashPostal", BackendServer.num(wallet, "allCashPostal") + amount);
        JsonObject record = new JsonObject();
        record.addProperty("id", "CP" + System.nanoTime());
        record.addProperty("userId", r.uid());
        record.addProperty("cashAmount", money(amount));
        record.addProperty("cashStatus", 2);
        record.addProperty("createTime", BackendServer.now());
        record.addProperty("checkTime", "");
        record.addProperty("failMsg", "");
        s.db.getAsJsonArray("cashPostals").add(record);
        return record;
    }

    private static JsonObject bankCard(BackendServer s, String uid) {
        List<JsonObject> cards = mine(s, "bankCards", uid);
        return cards.isEmpty() ? null : cards.get(0);
    }

    private static List<JsonObject> mine(BackendServer s, String key, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : s.all(key)) if (uid.equals(BackendServer.str(o, "userId"))) out.add(o);
        return out;
    }

    private static List<JsonObject> policiesOf(BackendServer s, String itemId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : s.all("settlePolicies")) if (itemId.equals(BackendServer.str(p, "itemId"))) out.add(p);
        return out;
    }

    /** A pending item or a batch's breakdown row of this user. */
    private static boolean ownsItem(BackendServer s, String uid, String id) {
        for (JsonObject o : mine(s, "settleWaitItems", uid)) if (id.equals(BackendServer.str(o, "id"))) return true;
        for (JsonObject b : mine(s, "settleBatches", uid)) {
            for (JsonElement d : b.getAsJsonArray("details")) if (id.equals(BackendServer.str(d.getAsJsonObject(), "id"))) return true;
        }
        return false;
    }

    private static JsonObject balanceDay(BackendServer s, BackendServer.Req r) {
        String id = r.s("id");
        BackendServer.require(id, "缺少结算流水");
        for (JsonObject d : mine(s, "balanceDays", r.uid())) if (id.equals(BackendServer.str(d, "id"))) return d;
        throw new BackendServer.Fail(500, "结算流水不存在");
    }

    private static List<JsonObject> policiesOfDay(BackendServer s, String dayId, Predicate<JsonObject> which) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : s.all("balancePolicies")) if (dayId.equals(BackendServer.str(p, "balanceId")) && which.test(p)) out.add(p);
        return out;
    }

    /** A day's statement with its amounts summed from its policies: real income = income + subsidies - deductions. */
    private static JsonObject day(BackendServer s, JsonObject d) {
        double fee = 0, incomes = 0, subsidy = 0, deducted = 0;
        int count = 0;
        for (JsonObject p : policiesOfDay(s, BackendServer.str(d, "id"), x -> true)) {
            if (p.get("refund").getAsBoolean()) {
                deducted += BackendServer.num(p, "policyIncomes");
                continue;
            }
            count++;
            fee += BackendServer.num(p, "fee");
            incomes += BackendServer.num(p, "policyIncomes");
            for (JsonElement item : p.getAsJsonArray("productList")) subsidy += BackendServer.num(item.getAsJsonObject(), "subsidyIncomes");
        }
        JsonObject o = d.deepCopy();
        o.addProperty("totalFee", money(fee));
        o.addProperty("totalIncomes", money(incomes));
        o.addProperty("totalSubsidyIncomes", money(subsidy));
        o.addProperty("activityIncomes", money(subsidy));
        o.addProperty("exitDeductionIncomes", money(deducted));
        o.addProperty("realIncomes", money(incomes + subsidy - deducted));
        o.addProperty("policyNum", String.valueOf(count));
        return o;
    }

    /** "2024/03/05" or "2024-03-05" as "2024-03-05". */
    private static String day(String date) {
        return date == null ? null : date.trim().replace('/', '-');
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }
}
