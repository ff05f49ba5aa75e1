package backend;

/** The backend stand-in's endpoints for message centre, message lists, push; seed data in messages.json. */
final class MessagesApi {
    private MessagesApi() {
    }

    static void routes(BackendServer s) {
    }
}
