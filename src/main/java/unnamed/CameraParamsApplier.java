/*
 * Applies a list of camera parameter edits to the camera held by a CameraHolder, one at a time in
 * the order they were added. Each operator gets a fresh copy of the current parameters. If the
 * camera rejects that copy, the values read just before that operator are restored, and the loop
 * goes on to the next operator.
 */
package unnamed;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

public class CameraParamsApplier {

    /**
     * Order of insertion is the order of application. addOperator keeps null entries and entries
     * that are equal to one already present out of this list.
     */
    public List<CameraParamsOperator> operators = new ArrayList<>();

    /**
     * 添加参数设置，然后调用{@link #applyParameters(CameraHolder)}
     */
    public void addOperator(CameraParamsOperator operator) {
        if (operator != null && !operators.contains(operator)) {
            operators.add(operator);
        }
    }

    public void applyParameters(CameraHolder cameraHolder) {
        Camera camera = cameraHolder.getCamera();
        for (int i=0; i<operators.size(); i++) {
            // getParameters is read twice so there are two separate objects. The operator edits
            // one, and the other keeps the values from before that edit so they can be restored.
            // Reading again on every pass means each operator sees what earlier successful
            // operators set.
            Camera.Parameters origParameters = camera.getParameters();
            Camera.Parameters parameters = camera.getParameters();

            CameraParamsOperator parasOperator = operators.get(i);
            parasOperator.apply(parameters, cameraHolder);

            try{
                camera.setParameters(parameters);
                LogUtil.debug("V1ParasOperator", "set config success.");
            }catch (Exception exception) {
                LogUtil.warn("V1ParasOperator",
                        "set config failed,rollback:" + origParameters);
                exception.printStackTrace();

                // If restoring also fails, that is only logged, and the remaining operators are
                // still applied.
                if (origParameters != null) {
                    try {
                        camera.setParameters(origParameters);
                    } catch (Exception e) {
                        LogUtil.warn("V1ParasOperator", "set origin config failed:" +
                                i +
                                "," +
                                e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
