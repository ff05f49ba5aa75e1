/*
 * Holds the views of one inflated order list page: the container, the pull-to-refresh layout, its
 * RecyclerView and the empty block. inflate is the only way to build it. It looks each view up by
 * id once, in the constructor, so callers reach them as final fields.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.briterel.fqtd.R;

/** Views of one order list page (fragment_order_list_page): the pull-to-refresh list and its empty text. */
public final class OrderListBinding implements ViewBinding {
    public final View root;
    public final ViewGroup listContainer;
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;
    /**
     * Wraps the emptyLayout view, which is the page's empty state.
     */
    public final EmptyBinding emptyBinding;

    private OrderListBinding(View root) {
        this.root = root;
        this.listContainer = root.findViewById(R.id.listContainer);
        this.refreshLayout = root.findViewById(R.id.refreshLayout);
        this.recyclerView = root.findViewById(R.id.recyclerView);
        // The empty block gets its own small binding, so code can show or hide it through
        // emptyBinding.getRoot().
        this.emptyBinding = new EmptyBinding(root.findViewById(R.id.emptyLayout));
    }

    /**
     * Passes parent and attachToParent straight to LayoutInflater. With false, the caller attaches
     * the root itself, as a fragment's onCreateView does.
     */
    public static OrderListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new OrderListBinding(inflater.inflate(R.layout.fragment_order_list_page, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return root;
    }

    /** The "no order" block of the page. */
    public static final class EmptyBinding implements ViewBinding {
        public final View root;

        public EmptyBinding(View root) {
            this.root = root;
        }

        @Override
        public View getRoot() {
            return root;
        }
    }
}
