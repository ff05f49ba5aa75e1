package backend;

/** The backend stand-in's endpoints for home lists, new products, schedule, tools, statistics; seed data in home.json. */
final class HomeApi {
    private HomeApi() {
    }

    static void routes(BackendServer s) {
    }
}
