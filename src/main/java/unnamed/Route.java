package unnamed;

import java.io.Serializable;
import java.util.Map;

/**
 * Where an in-app link {@code scheme://host?...} leads: the screen class to start, the default
 * extras written in query form ("#=xcx"), the tab positions to open on that screen, and the
 * parameter-type class of each query parameter that is not a plain string.
 */
public class Route implements Cloneable, Serializable {
    public String scheme;
    public String host;
    public String defaultParams;
    public String targetClassName;
    public String activityClassName;
    public int[] positions;
    public boolean flag;
    public Map<String, String> paramTypes;

    public Route(String scheme, String host, String defaultParams, String targetClassName, String activityClassName,
                 int[] positions, boolean flag, Map<String, String> paramTypes) {
        this.scheme = scheme;
        this.host = host;
        this.defaultParams = defaultParams;
        this.targetClassName = targetClassName;
        this.activityClassName = activityClassName;
        this.positions = positions;
        this.flag = flag;
        this.paramTypes = paramTypes;
    }

    @Override
    public Route clone() {
        try {
            // This is a shallow copy: the positions array and the paramTypes map stay shared with
            // the original. Replace them before changing them on a copy.
            return (Route) super.clone();
        } catch (CloneNotSupportedException e) {
            // Route implements Cloneable, so this is never reached.
            throw new AssertionError(e);
        }
    }
}
