/*
 * Holds the views of the company filter popup, each found by id once in the constructor. The popup
 * shows the chosen-companies strip, the A-Z company list with its side bar, and the reset and
 * confirm buttons. It is built only through inflate.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.ui.widget.SideBarSortView;
import com.briterel.fqtd.R;

/** Views of the company filter popup (popup_filter): chosen chips, A-Z company list with side bar, reset and confirm. */
public final class PopupFilterBinding {
    public final View root;
    /**
     * The block holding selectedList, kept separate so the whole strip can be hidden as one.
     */
    public final View selectedLayout;
    public final RecyclerView selectedList;
    public final RecyclerView companyList;
    public final SideBarSortView sideBar;
    public final View resetButton;
    public final View confirmButton;

    private PopupFilterBinding(View root) {
        this.root = root;
        this.selectedLayout = root.findViewById(R.id.selectedLayout);
        this.selectedList = root.findViewById(R.id.selectedList);
        this.companyList = root.findViewById(R.id.companyList);
        this.sideBar = root.findViewById(R.id.sideBar);
        this.resetButton = root.findViewById(R.id.resetButton);
        this.confirmButton = root.findViewById(R.id.confirmButton);
    }

    /**
     * Inflates with no parent, so the root is not attached anywhere. The caller puts getRoot()
     * into its popup.
     */
    public static PopupFilterBinding inflate(LayoutInflater inflater) {
        return new PopupFilterBinding(inflater.inflate(R.layout.popup_filter, null, false));
    }

    public View getRoot() {
        return root;
    }
}
