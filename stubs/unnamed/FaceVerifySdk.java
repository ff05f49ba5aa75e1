/*
 * Stand-in for the Tencent Cloud face-liveness SDK (WbCloudFaceVerifySdk; a closed vendor SDK, not served on Maven).
 * Plain stand-in that lets the code run: init is ready at once, and a verification ends at once unsuccessful, since
 * the vendor's face check is not available here.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import java.io.Serializable;

public class FaceVerifySdk {
    public static final FaceVerifySdk instance = new FaceVerifySdk();

    public static FaceVerifySdk getInstance() {
        return instance;
    }

    public void init(Activity activity, Bundle options, FaceInitListener listener) {
        listener.onReady();
    }

    public void startVerify(Activity activity, ResultListener listener) {
        listener.onFinish(new Result(false, null, new FaceError("人脸核身服务不可用")));
    }

    public interface ResultListener {
        void onFinish(Result result);
    }

    public static class Result {
        public final boolean success;
        public final String bestImage;
        public final FaceError error;

        public Result(boolean success, String bestImage, FaceError error) {
            this.success = success;
            this.bestImage = bestImage;
            this.error = error;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getBestImage() {
            return bestImage;
        }

        public FaceError getError() {
            return error;
        }
    }

    /** The verification order's data, as the page hands it over. */
    public static class InputData implements Serializable {
        public final String faceId;
        public final String requestNo;
        public final String appId;
        public final String apiVersion;
        public final String nonce;
        public final String userId;
        public final String sign;
        public final FaceVerifyStatus.Mode mode;
        public final String license;

        public InputData(String faceId, String requestNo, String appId, String apiVersion, String nonce, String userId,
                         String sign, FaceVerifyStatus.Mode mode, String license) {
            this.faceId = faceId;
            this.requestNo = requestNo;
            this.appId = appId;
            this.apiVersion = apiVersion;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.mode = mode;
            this.license = license;
        }
    }
}
