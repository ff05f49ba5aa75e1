package backend;

/** The backend stand-in's endpoints for web pages, the H5 plug-in, documents; seed data in web.json. */
final class WebApi {
    private WebApi() {
    }

    static void routes(BackendServer s) {
    }
}
