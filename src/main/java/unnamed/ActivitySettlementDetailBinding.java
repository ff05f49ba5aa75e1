/*
 * Looks up the search field, content area and list area of the settlement detail layout by id from
 * an inflated root.
 */
package unnamed;

import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.briterel.fqtd.R;

/** Views of the settlement detail screen (layout activity_settlement_detail). */
public final class ActivitySettlementDetailBinding implements ViewBinding {
    public final View root;
    public final EditText searchEdit;
    public final ViewGroup contentLayout;
    public final View listLayout;

    public ActivitySettlementDetailBinding(View root) {
        this.root = root;
        searchEdit = root.findViewById(R.id.search_edit);
        contentLayout = root.findViewById(R.id.content_layout);
        listLayout = root.findViewById(R.id.list_layout);
    }

    public static ActivitySettlementDetailBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached; the caller adds the root.
        return new ActivitySettlementDetailBinding(inflater.inflate(R.layout.activity_settlement_detail, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
