package backend;

/** The backend stand-in's endpoints for account, settings and update; seed data in accounts.json. */
final class AccountsApi {
    private AccountsApi() {
    }

    static void routes(BackendServer s) {
    }
}
