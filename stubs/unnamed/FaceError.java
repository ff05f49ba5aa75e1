/*
 * Stand-in for the Tencent Cloud face-liveness SDK (WbFaceError; a closed vendor SDK, not served on Maven): the error
 * the SDK reports, with its description.
 */
package unnamed;

public class FaceError {
    public final String description;

    public FaceError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
