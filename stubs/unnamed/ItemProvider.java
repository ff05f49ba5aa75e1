// Stands for com.chad.library.adapter.base.provider.BaseItemProvider (BaseRecyclerViewAdapterHelper 2.x, not served
// on Maven Central): draws the rows of one view type of a MultiTypeAdapter.
package unnamed;

public abstract class ItemProvider<T, V extends BaseViewHolder> {

    /** The view type whose rows this provider draws. */
    public abstract int viewType();

    /** The row layout. */
    public abstract int layout();

    /** Binds one row; position is the data position. */
    public abstract void convert(V helper, T data, int position);
}
