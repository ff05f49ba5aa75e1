/*
 * Builds the sort popup's view tree and keeps its container and both option rows, so the code
 * showing the popup can set their clicks and selected look.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.briterel.fqtd.R;

/** The sort options popup: hot first, then newest (layout share_helper_sort_popup). */
public final class SortPopupBinding implements ViewBinding {
    public final View root;
    public final LinearLayout optionsContainer;
    public final TextView hotOption;
    public final TextView newestOption;

    public SortPopupBinding(View root) {
        this.root = root;
        this.optionsContainer = root.findViewById(R.id.optionsContainer);
        this.hotOption = root.findViewById(R.id.hotOption);
        this.newestOption = root.findViewById(R.id.newestOption);
    }

    /**
     * Inflated with no parent and left detached; the caller sets it as content, e.g. of a popup
     * window.
     */
    public static SortPopupBinding inflate(LayoutInflater inflater) {
        return new SortPopupBinding(inflater.inflate(R.layout.share_helper_sort_popup, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
