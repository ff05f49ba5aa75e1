package backend;

/** The backend stand-in's endpoints for staff (sub-accounts); seed data in staff.json. */
final class StaffApi {
    private StaffApi() {
    }

    static void routes(BackendServer s) {
    }
}
