package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** What the settlement tests set and read in the backend stand-in: an agent's withdrawable amount, his withdrawals. */
public final class SettlementFixture {
    private SettlementFixture() {
    }

    /** The amount a withdrawal takes (a test's earlier withdrawal leaves it at 0). */
    public static synchronized void withdrawable(BackendServer server, String account, double amount) {
        synchronized (server) {
            server.findUser(account).getAsJsonObject("wallet").addProperty("validCashPostal", amount);
        }
    }

    /** The agent's withdrawals as the stand-in keeps them, oldest seed first, new applications last. */
    public static List<JsonObject> withdrawals(BackendServer server, String account) {
        synchronized (server) {
            String uid = BackendServer.str(server.findUser(account).getAsJsonObject("profile"), "userId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : server.all("cashPostals")) if (uid.equals(BackendServer.str(o, "userId"))) out.add(o.deepCopy());
            return out;
        }
    }
}
