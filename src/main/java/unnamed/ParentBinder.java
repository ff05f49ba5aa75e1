package unnamed;

import java.util.Map;
import java.util.WeakHashMap;

/** Records which model holds a parsed model (see Checkable.setParent). */
public final class ParentBinder {
    /**
     * Weak keys: an entry goes once the child is no longer referenced elsewhere.
     */
    public static final Map<Object, Object> parents = new WeakHashMap<>();

    public static synchronized void bind(Object child, Object parent) {
        parents.put(child, parent);
    }
}
