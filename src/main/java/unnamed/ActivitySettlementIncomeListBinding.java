/*
 * Holds the content view and list container of the income list layout, found by id in an inflated
 * root.
 */
package unnamed;

import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.briterel.fqtd.R;

/** Views of the income list screen (layout activity_settlement_income_list). */
public final class ActivitySettlementIncomeListBinding implements ViewBinding {
    public final View root;
    public final ViewGroup contentView;
    public final ViewGroup listContainer;

    public ActivitySettlementIncomeListBinding(View root) {
        this.root = root;
        contentView = root.findViewById(R.id.content_view);
        listContainer = root.findViewById(R.id.list_container);
    }

    public static ActivitySettlementIncomeListBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent; a missing id would leave its field null.
        return new ActivitySettlementIncomeListBinding(inflater.inflate(R.layout.activity_settlement_income_list, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
