/*
 * Stand-in for the Tencent Cloud face-liveness SDK (WbCloudFaceVerifyLoginListener; a closed vendor SDK, not served
 * on Maven): the callback of FaceVerifySdk.init.
 */
package unnamed;

public interface FaceInitListener {
    void onReady();

    void onFailure(FaceError error);
}
