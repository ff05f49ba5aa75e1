/*
 * Binds one tab of the moments assistant: inflate builds fragment_share_helper, and the
 * constructor finds the post list and its pull-to-refresh layout and wraps the empty view in its
 * own EmptyViewBinding.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import com.briterel.fqtd.R;

/** One tab of the moments assistant: the refreshable post list or the empty view (layout fragment_share_helper). */
public final class ShareHelperBinding implements ViewBinding {
    public final View root;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;
    public final EmptyViewBinding emptyView;

    public ShareHelperBinding(View root) {
        this.root = root;
        this.recyclerView = root.findViewById(R.id.recyclerView);
        this.refreshLayout = root.findViewById(R.id.refreshLayout);
        // EmptyViewBinding receives the view found under emptyView and binds that view's children.
        this.emptyView = new EmptyViewBinding(root.findViewById(R.id.emptyView));
    }

    public static ShareHelperBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached, so the returned root is the inflated view; it is added to the parent
        // only when attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_share_helper, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ShareHelperBinding(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
