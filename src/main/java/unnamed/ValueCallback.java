/*
 * Receives a result value together with the ChangeEvent it belongs to.
 */
package unnamed;

public interface ValueCallback {
    void onResult(ChangeEvent id,Object value);
}
