package backend;

/** The backend stand-in's endpoints for share, moments assistant, posters, college; seed data in marketing.json. */
final class MarketingApi {
    private MarketingApi() {
    }

    static void routes(BackendServer s) {
    }
}
