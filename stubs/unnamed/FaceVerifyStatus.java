/*
 * Stand-in for the Tencent Cloud face-liveness SDK (FaceVerifyStatus; a closed vendor SDK, not served on Maven):
 * the liveness modes.
 */
package unnamed;

public class FaceVerifyStatus {
    public enum Mode {
        GRADE
    }
}
