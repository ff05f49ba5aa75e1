package backend;

/** The backend stand-in's endpoints for product search, rates, order lists and detail, e-policy; seed data in orders.json. */
final class OrdersApi {
    private OrdersApi() {
    }

    static void routes(BackendServer s) {
    }
}
