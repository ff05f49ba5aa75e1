/*
 * Holds the views of the drop-down inside a ProductSelectMenu: the option grid and its reset and
 * confirm buttons. Each is found by id once in the constructor, and instances come only from
 * inflate.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.briterel.fqtd.R;

/** Drop-down content of a ProductSelectMenu (product_menu): the option grid with reset and confirm. */
public final class ProductMenuBinding {
    public final View root;
    public final RecyclerView recyclerView;
    public final View resetButton;
    public final View sureButton;

    private ProductMenuBinding(View root) {
        this.root = root;
        this.recyclerView = root.findViewById(R.id.recyclerView);
        this.resetButton = root.findViewById(R.id.resetButton);
        this.sureButton = root.findViewById(R.id.sureButton);
    }

    /**
     * Inflates without a parent. The menu puts getRoot() into its drop-down.
     */
    public static ProductMenuBinding inflate(LayoutInflater inflater) {
        return new ProductMenuBinding(inflater.inflate(R.layout.product_menu, null, false));
    }

    public View getRoot() {
        return root;
    }
}
