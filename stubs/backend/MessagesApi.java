package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.BackendServer.str;

/**
 * The backend stand-in's endpoints for message centre, message lists, push; seed data in messages.json.
 * Each message belongs to one user and one list (firstTab, secondTab); the centre's tabs group lists (msgCategories).
 * The unread count of the home badge (/app/newMsg/queryUnRead, in BackendServer) counts the same messages.
 */
final class MessagesApi {
    private MessagesApi() {
    }

    static void routes(BackendServer s) {
        // The centre's tab: one row a list, with its latest message and unread count (RC2: data.data).
        s.on("/app/newMsg/queryByFirstType", r -> {
            String group = r.s("firstTab");
            BackendServer.require(group, "参数错误");
            JsonArray out = new JsonArray();
            for (JsonObject c : s.all("msgCategories")) {
                if (!group.equals(str(c, "group"))) continue;
                List<JsonObject> list = mine(s, r, str(c, "firstTab"), str(c, "secondTab"));
                long unread = list.stream().filter(m -> !m.get("read").getAsBoolean()).count();
                JsonObject o = new JsonObject();
                o.add("firstTab", c.get("firstTab"));
                o.add("secondTab", c.get("secondTab"));
                o.add("subTitle", c.get("subTitle"));
                o.add("icon", c.get("icon"));
                o.addProperty("title", list.isEmpty() ? "" : title(list.get(0)));
                o.addProperty("formatTime", list.isEmpty() ? "" : str(list.get(0), "sendTime"));
                o.addProperty("count", unread);
                o.addProperty("countText", unread > 99 ? "99+" : String.valueOf(unread));
                out.add(o);
            }
            return BackendServer.wrap(out);
        });
        s.on("/app/newMsg/readAllMsg", r -> {
            String group = r.s("firstTab");
            BackendServer.require(group, "参数错误");
            for (JsonObject c : s.all("msgCategories")) {
                if (!group.equals(str(c, "group"))) continue;
                for (JsonObject m : mine(s, r, str(c, "firstTab"), str(c, "secondTab"))) m.addProperty("read", true);
            }
            return "操作成功";
        });
        // One list, newest first, a page at a time (RC: data is the list).
        s.on("/app/newMsg/queryNewMsgList", r -> {
            BackendServer.require(r.s("firstTab"), "参数错误");
            BackendServer.require(r.s("secondTab"), "参数错误");
            JsonArray out = new JsonArray();
            for (com.google.gson.JsonElement e : BackendServer.page(r, mine(s, r, r.s("firstTab"), r.s("secondTab")))) out.add(out(e.getAsJsonObject()));
            return out;
        });
        // Marks read: one id (a tapped row) or a list of ids (the rows scrolled into view).
        s.on("/app/content/update/msgread", r -> {
            List<String> ids = r.list("id", false);
            if (ids.isEmpty()) throw new BackendServer.Fail(500, "参数错误");
            List<JsonObject> found = new ArrayList<>();
            for (String id : ids) found.add(find(s, r, id));
            for (JsonObject m : found) m.addProperty("read", true);
            return new JsonObject();
        });
        // A schedule reminder: marked read, answered with where it leads.
        s.on("/app/calendarRemindLog/readMsg", r -> {
            JsonObject m = find(s, r, r.s("id"));
            m.addProperty("read", true);
            JsonObject o = out(m);
            o.add("url", m.get("target"));
            return o;
        });
    }

    /** The logged-in user's messages of one list, newest first. */
    static List<JsonObject> mine(BackendServer s, BackendServer.Req r, String firstTab, String secondTab) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : s.all("messages")) {
            if (r.uid().equals(str(m, "userId")) && firstTab.equals(str(m, "firstTab")) && secondTab.equals(str(m, "secondTab"))) out.add(m);
        }
        out.sort(Comparator.comparing((JsonObject m) -> str(m, "sendTime")).reversed());
        return out;
    }

    static JsonObject find(BackendServer s, BackendServer.Req r, String id) {
        return s.all("messages").stream().filter(m -> r.uid().equals(str(m, "userId")) && str(m, "id").equals(id)).findFirst()
                .orElseThrow(() -> new BackendServer.Fail(500, "消息不存在"));
    }

    static String title(JsonObject m) {
        return str(m, "msgTitle") != null ? str(m, "msgTitle") : str(m, "title");
    }

    /** A message as AppMsgInfo reads it. */
    static JsonObject out(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.addProperty("hasReaded", m.get("read").getAsBoolean());
        o.add("createTime", m.get("sendTime"));
        o.remove("read");
        o.remove("userId");
        o.remove("target");
        return o;
    }
}
