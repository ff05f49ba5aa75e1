package unnamed;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/** The included empty-list view of a layout (layout_empty). */
public final class EmptyViewBinding implements ViewBinding {
    public final View root;

    public EmptyViewBinding(View root) {
        // The root is the included view itself; no child views are looked up.
        this.root = root;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
