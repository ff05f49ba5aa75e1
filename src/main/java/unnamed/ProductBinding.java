/*
 * Holds the views of the product tab page: the header bar, its search and commission-switch
 * buttons, and the container the tab pages go into. Each view is found once by id when the page is
 * inflated through inflate.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.briterel.fqtd.R;

/** Views of the product tab page (fragment_product): header with search and commission switch, tab tree below. */
public final class ProductBinding implements ViewBinding {
    public final View root;
    /**
     * Bound to the view with id tabBar, so headerView is the whole header bar.
     */
    public final View headerView;
    public final View searchButton;
    public final View switchButton;
    /**
     * The tab tree's pages are placed in this group.
     */
    public final ViewGroup contentContainer;

    private ProductBinding(View root) {
        this.root = root;
        this.headerView = root.findViewById(R.id.tabBar);
        this.searchButton = root.findViewById(R.id.searchButton);
        this.switchButton = root.findViewById(R.id.switchButton);
        this.contentContainer = root.findViewById(R.id.contentContainer);
    }

    /**
     * Passes parent and attachToParent straight to LayoutInflater, as a fragment's onCreateView
     * needs.
     */
    public static ProductBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ProductBinding(inflater.inflate(R.layout.fragment_product, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
