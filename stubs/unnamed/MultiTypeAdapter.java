// Stands for com.chad.library.adapter.base.MultipleItemRvAdapter (BaseRecyclerViewAdapterHelper 2.x, not served on
// Maven Central): an adapter whose rows are drawn by item providers, one provider per view type.
package unnamed;

import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

public abstract class MultiTypeAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    protected ProviderDelegate providerDelegate;

    public MultiTypeAdapter(List<T> data) {
        super(0, data);
    }

    /** Call from the subclass constructor: registers the providers. */
    public void finishInitialize() {
        providerDelegate = new ProviderDelegate();
        registerItemProvider();
    }

    /** The view type of an item, matching one provider's viewType(). */
    protected abstract int getViewType(T item);

    /** Registers each provider with providerDelegate.registerProvider. */
    public abstract void registerItemProvider();

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @Override
    protected V onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(getItemView(providerDelegate.providers.get(viewType).layout(), parent));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void convert(V helper, T item) {
        ItemProvider<T, V> provider = providerDelegate.providers.get(helper.getItemViewType());
        // Unlike the library, this stub binds no item click or long click to the provider.
        provider.convert(helper, item, helper.getLayoutPosition() - getHeaderLayoutCount());
    }

    public static class ProviderDelegate {
        private final SparseArray<ItemProvider> providers = new SparseArray<>();

        public void registerProvider(ItemProvider provider) {
            providers.put(provider.viewType(), provider);
        }
    }
}
