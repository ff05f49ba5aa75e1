/*
 * Holds the empty view, the loading container and the RecyclerView of fragment_home_list, each
 * found once by id, and returns the layout's root through getRoot.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.briterel.fqtd.R;

/** View binding of layout fragment_home_list (the hot-product list of one home tab). */
public final class FragmentHomeListBinding implements ViewBinding {
    public final View rootView;
    public final View emptyView;
    public final ViewGroup loadingContainer;
    public final RecyclerView recyclerView;

    /**
     * Any field whose id is missing from the layout stays null.
     */
    public FragmentHomeListBinding(View rootView) {
        this.rootView = rootView;
        this.emptyView = rootView.findViewById(R.id.emptyView);
        this.loadingContainer = rootView.findViewById(R.id.loadingContainer);
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    public static FragmentHomeListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Same pattern as the other bindings: inflate without attaching so the parent's layout
        // params apply, then add to the parent only when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_home_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentHomeListBinding(root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
