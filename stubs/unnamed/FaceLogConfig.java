/*
 * Stand-in for the Tencent Cloud face-liveness SDK (its log switch; a closed vendor SDK, not served on Maven).
 */
package unnamed;

public class FaceLogConfig {
    public static final FaceLogConfig instance = new FaceLogConfig();
    public boolean logEnabled;

    public static FaceLogConfig getInstance() {
        return instance;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }
}
