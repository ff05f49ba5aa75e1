/*
 * Binds the waiting-settlement screen, building settlement_wait with no parent and finding its
 * content and list layouts by id.
 */
package unnamed;

import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.briterel.fqtd.R;

/** Views of the "待结算" screen (layout settlement_wait). */
public final class SettlementWaitBinding implements ViewBinding {
    public final View root;
    public final ViewGroup contentLayout;
    public final ViewGroup listLayout;

    public SettlementWaitBinding(View root) {
        this.root = root;
        contentLayout = root.findViewById(R.id.content_layout);
        listLayout = root.findViewById(R.id.list_layout);
    }

    public static SettlementWaitBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the root's layout_ attributes are not applied until
        // something adds it.
        return new SettlementWaitBinding(inflater.inflate(R.layout.settlement_wait, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
