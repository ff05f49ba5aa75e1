/*
 * Binds a tab of collected posts: inflate builds fragment_share_helper_favorite, and the
 * constructor finds the list and wraps the empty view in an EmptyViewBinding. Unlike the main tab
 * binding, there is no refresh layout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.briterel.fqtd.R;

/** The collected posts of one tab, or the empty view (layout fragment_share_helper_favorite). */
public final class ShareHelperFavoriteBinding implements ViewBinding {
    public final View root;
    public final RecyclerView recyclerView;
    public final EmptyViewBinding emptyView;

    public ShareHelperFavoriteBinding(View root) {
        this.root = root;
        this.recyclerView = root.findViewById(R.id.recyclerView);
        // The emptyView sub-view is bound separately through EmptyViewBinding.
        this.emptyView = new EmptyViewBinding(root.findViewById(R.id.emptyView));
    }

    public static ShareHelperFavoriteBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Detached inflation returns the layout's own root; adding it to the parent happens only
        // on request.
        View root = inflater.inflate(R.layout.fragment_share_helper_favorite, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ShareHelperFavoriteBinding(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
