package unnamed;

import android.util.ArrayMap;

/** One registered {@code fqtd://host} route of the route table. */
public class RouteEntry extends Route {
    /**
     * paramTypes is narrowed to ArrayMap here. clone still copies only the reference, so the map
     * is shared.
     */
    public RouteEntry(String scheme, String host, String defaultParams, String targetClassName, String activityClassName,
                      int[] positions, boolean flag, ArrayMap<String, String> paramTypes) {
        super(scheme, host, defaultParams, targetClassName, activityClassName, positions, flag, paramTypes);
    }
}
