/*
 * Holds the content container of the income detail layout, found by id in an inflated root.
 */
package unnamed;

import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.briterel.fqtd.R;

/** Views of the income detail screen (layout activity_settlement_income_detail). */
public final class ActivitySettlementIncomeDetailBinding implements ViewBinding {
    public final View root;
    public final ViewGroup contentView;

    public ActivitySettlementIncomeDetailBinding(View root) {
        this.root = root;
        contentView = root.findViewById(R.id.content_view);
    }

    public static ActivitySettlementIncomeDetailBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent; the caller attaches the root.
        return new ActivitySettlementIncomeDetailBinding(inflater.inflate(R.layout.activity_settlement_income_detail, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
