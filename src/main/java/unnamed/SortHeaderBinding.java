/*
 * Wraps a view inflated elsewhere and looks up the sort button and its label beneath it once, so
 * callers can set the label and click handling directly.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.briterel.fqtd.R;

/** The sort button of a second-level search result layer (layout share_helper_tab_content). */
public final class SortHeaderBinding implements ViewBinding {
    public final View root;
    public final View sortButton;
    public final TextView sortLabel;

    public SortHeaderBinding(View root) {
        this.root = root;
        this.sortButton = root.findViewById(R.id.sortButton);
        this.sortLabel = root.findViewById(R.id.sortLabel);
    }

    /**
     * Inflates nothing; a missing id leaves its field null.
     */
    public static SortHeaderBinding bind(View root) {
        return new SortHeaderBinding(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
