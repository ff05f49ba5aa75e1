/*
 * Holds the views of the product search page: back button, input, clear button, and the loading,
 * content and result views. It also holds the total-count text, the result list and the
 * empty-result block. Each view is found once by id in the constructor, and the page gets the
 * binding only through inflate.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.briterel.fqtd.R;

/** Views of the product search page (fragment_product_search). */
public final class ProductSearchBinding implements ViewBinding {
    public final View root;
    public final View backButton;
    public final EditText searchInput;
    public final View clearButton;
    /**
     * The loading view and contentView are separate views, so the page can show one while a search
     * runs and the other when it ends.
     */
    public final View loadingView;
    public final View contentView;
    /**
     * The result block inside contentView, holding totalText and the list.
     */
    public final View resultLayout;
    public final TextView totalText;
    public final RecyclerView recyclerView;
    public final EmptyLayoutBinding emptyLayout;

    private ProductSearchBinding(View root) {
        this.root = root;
        this.backButton = root.findViewById(R.id.backButton);
        this.searchInput = root.findViewById(R.id.searchInput);
        this.clearButton = root.findViewById(R.id.clearButton);
        this.loadingView = root.findViewById(R.id.loadingView);
        this.contentView = root.findViewById(R.id.contentView);
        this.resultLayout = root.findViewById(R.id.resultLayout);
        this.totalText = root.findViewById(R.id.totalText);
        this.recyclerView = root.findViewById(R.id.recyclerView);
        // The empty block gets its own binding, so its root can be shown when a search finds
        // nothing.
        this.emptyLayout = new EmptyLayoutBinding(root.findViewById(R.id.emptyLayout));
    }

    /**
     * Hands parent and attachToParent to LayoutInflater unchanged, as a fragment's onCreateView
     * needs.
     */
    public static ProductSearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ProductSearchBinding(inflater.inflate(R.layout.fragment_product_search, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return root;
    }

    /** The "no result" block of the page. */
    public static final class EmptyLayoutBinding implements ViewBinding {
        public final View root;

        /**
         * Public, so the outer binding can wrap the emptyLayout view it found.
         */
        public EmptyLayoutBinding(View root) {
            this.root = root;
        }

        @Override
        public View getRoot() {
            return root;
        }
    }
}
