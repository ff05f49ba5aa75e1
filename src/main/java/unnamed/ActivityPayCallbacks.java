/*
 * Static hooks for pay requests and their messages; both bodies are empty.
 */
package unnamed;

public final class ActivityPayCallbacks {
    public static void onPayRequest(PayFlow.PayRequest payRequest) {
    }

    public static void onPayRequestMessage(PayFlow.PayRequest payRequest, String str) {
    }
}
