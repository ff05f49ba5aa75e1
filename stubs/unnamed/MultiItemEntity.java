// Stands for com.chad.library.adapter.base.entity.MultiItemEntity (BaseRecyclerViewAdapterHelper 2.x, not served on
// Maven Central): an item that names its view type for a multi-layout adapter.
package unnamed;

public interface MultiItemEntity {
    int getItemType();
}
