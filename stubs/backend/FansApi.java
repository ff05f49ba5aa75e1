package backend;

/** The backend stand-in's endpoints for WeChat fans and chat; seed data in fans.json. */
final class FansApi {
    private FansApi() {
    }

    static void routes(BackendServer s) {
    }
}
