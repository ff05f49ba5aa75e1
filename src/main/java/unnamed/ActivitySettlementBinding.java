/*
 * Looks up the settlement overview's views by id from an inflated root and keeps them as fields:
 * the content area, the description, three amount texts and their rows, and the withdraw row.
 */
package unnamed;

import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.briterel.fqtd.R;

/** Views of the "结算概况" screen (layout activity_settlement). */
public final class ActivitySettlementBinding implements ViewBinding {
    public final View root;
    public final ViewGroup contentLayout;
    public final TextView tvDescription;
    public final TextView tvWaitSettle;
    public final TextView tvWaitSend;
    public final TextView tvSend;
    public final TextView tvValidCash;
    public final View llWaitSettle;
    public final View llWaitSend;
    public final View llSend;
    public final View llWithdraw;

    public ActivitySettlementBinding(View root) {
        // findViewById gives null for an id the layout lacks, so a field may be null if the layout
        // changes.
        this.root = root;
        contentLayout = root.findViewById(R.id.content_layout);
        tvDescription = root.findViewById(R.id.tv_description);
        tvWaitSettle = root.findViewById(R.id.tv_wait_settle);
        tvWaitSend = root.findViewById(R.id.tv_wait_send);
        tvSend = root.findViewById(R.id.tv_send);
        tvValidCash = root.findViewById(R.id.tv_valid_cash);
        llWaitSettle = root.findViewById(R.id.ll_wait_settle);
        llWaitSend = root.findViewById(R.id.ll_wait_send);
        llSend = root.findViewById(R.id.ll_send);
        llWithdraw = root.findViewById(R.id.ll_withdraw);
    }

    public static ActivitySettlementBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the root's layout params are not resolved until it is
        // added somewhere.
        return new ActivitySettlementBinding(inflater.inflate(R.layout.activity_settlement, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
