/*
 * Binds the search page of the moments assistant. inflate builds fragment_search_share_helper, and
 * the constructor looks up the keyword box with its clear button, the hot-word and history chip
 * groups with their titles, the history clear button, the result and tab containers and the
 * default layout. The empty state is wrapped in its own EmptyViewBinding.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.briterel.fqtd.R;
import com.google.android.material.chip.ChipGroup;

/** The moments assistant's search: keyword box, hot words and history, then the result tabs (layout fragment_search_share_helper). */
public final class SearchShareHelperBinding implements ViewBinding {
    public final View root;
    public final EditText keywordInput;
    public final TextView clearButton;
    public final TextView hotTitle;
    public final ChipGroup hotGroup;
    public final TextView historyTitle;
    public final ChipGroup historyGroup;
    public final TextView clearHistoryButton;
    public final FrameLayout resultContainer;
    public final EmptyViewBinding emptyState;
    public final FrameLayout tabContainer;
    public final LinearLayout defaultLayout;

    /**
     * Fields come straight from findViewById, so an id the layout lacks gives a null field rather
     * than an error here.
     */
    public SearchShareHelperBinding(View root) {
        this.root = root;
        this.keywordInput = root.findViewById(R.id.keywordInput);
        this.clearButton = root.findViewById(R.id.clearButton);
        this.hotTitle = root.findViewById(R.id.hotTitle);
        this.hotGroup = root.findViewById(R.id.hotGroup);
        this.historyTitle = root.findViewById(R.id.historyTitle);
        this.historyGroup = root.findViewById(R.id.historyGroup);
        this.clearHistoryButton = root.findViewById(R.id.clearHistoryButton);
        this.resultContainer = root.findViewById(R.id.resultContainer);
        // The emptyState view is handed to EmptyViewBinding, which binds that sub-view's own
        // children; the id has to exist for that wrapper to have a view.
        this.emptyState = new EmptyViewBinding(root.findViewById(R.id.emptyState));
        // The field is named tabContainer but is looked up by the id searchTabContainer, so a
        // search for the field name in the layout won't find it.
        this.tabContainer = root.findViewById(R.id.searchTabContainer);
        this.defaultLayout = root.findViewById(R.id.defaultLayout);
    }

    public static SearchShareHelperBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added only when asked, so the inflated root is what is returned;
        // attaching requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_search_share_helper, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new SearchShareHelperBinding(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
