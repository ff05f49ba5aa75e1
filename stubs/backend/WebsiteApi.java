package backend;

/** The backend stand-in's endpoints for micro-website; seed data in website.json. */
final class WebsiteApi {
    private WebsiteApi() {
    }

    static void routes(BackendServer s) {
    }
}
