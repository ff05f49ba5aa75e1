package unnamed;

import android.util.SparseArray;
import android.view.View;

/**
 * Lookup tables for views, keyed by view, id, long id and name.
 */
public class ViewRegistry {
    /**
     * All tables are final fields, so callers mutate these instances rather than swapping in new
     * ones.
     */
    public final KeyedArrayMap<View, TransitionSnapshot> transitions = new KeyedArrayMap<>();
    public final SparseArray<View> viewIds = new SparseArray<>();
    public final LongKeyedArray<View> viewList = new LongKeyedArray<>();
    public final KeyedArrayMap<String, View> viewsByName = new KeyedArrayMap<>();
}
