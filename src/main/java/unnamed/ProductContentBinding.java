/*
 * Holds the views of one product list page. The menu bar carries four ProductSelectMenu filters
 * (category, sort, company, area), and below it sits the content layout with a pull-to-refresh
 * RecyclerView. Each view is found once by id in the constructor, reached only through inflate.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.briterel.aa.ui.widget.ProductSelectMenu;
import com.briterel.fqtd.R;

/** Views of one product list page (fragment_product_content): four filter menus above a refreshable list. */
public final class ProductContentBinding implements ViewBinding {
    public final View root;
    /**
     * The row that holds the four menus, so they can be treated as one.
     */
    public final View menuBar;
    /**
     * Each of the four menus is its own ProductSelectMenu, bound by its own id.
     */
    public final ProductSelectMenu categoryMenu;
    public final ProductSelectMenu sortMenu;
    public final ProductSelectMenu companyMenu;
    public final ProductSelectMenu areaMenu;
    public final ViewGroup contentLayout;
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;

    private ProductContentBinding(View root) {
        this.root = root;
        this.menuBar = root.findViewById(R.id.menuBar);
        this.categoryMenu = root.findViewById(R.id.categoryMenu);
        this.sortMenu = root.findViewById(R.id.sortMenu);
        this.companyMenu = root.findViewById(R.id.companyMenu);
        this.areaMenu = root.findViewById(R.id.areaMenu);
        // The part below the menu bar that holds the refresh layout and the list.
        this.contentLayout = root.findViewById(R.id.contentLayout);
        this.refreshLayout = root.findViewById(R.id.refreshLayout);
        this.recyclerView = root.findViewById(R.id.recyclerView);
    }

    /**
     * Hands parent and attachToParent to LayoutInflater unchanged, so the caller decides whether
     * the root is attached.
     */
    public static ProductContentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ProductContentBinding(inflater.inflate(R.layout.fragment_product_content, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
