package backend;

/** The backend stand-in's endpoints for settlement and withdrawal; seed data in settlement.json. */
final class SettlementApi {
    private SettlementApi() {
    }

    static void routes(BackendServer s) {
    }
}
