/*
 * A hand-written ViewBinding for dialog_corp_selected. It looks up the close view and the
 * RecyclerView once, at construction, so callers reach them through fields.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import com.briterel.fqtd.R;

/** The corp list of CorpSelectedDialog with its close button (layout dialog_corp_selected). */
public final class DialogCorpSelectedBinding implements ViewBinding {
    public final View root;
    public final View closeView;
    public final RecyclerView recyclerView;

    public DialogCorpSelectedBinding(View root) {
        this.root = root;
        closeView = root.findViewById(R.id.closeView);
        recyclerView = root.findViewById(R.id.recyclerView);
    }

    public static DialogCorpSelectedBinding inflate(LayoutInflater inflater) {
        // The layout is inflated with no parent and not attached, so the caller must add or set
        // the root itself.
        return new DialogCorpSelectedBinding(inflater.inflate(R.layout.dialog_corp_selected, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
