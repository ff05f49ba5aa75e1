/*
 * Typed view holder for an editable-text layout: it finds a title, an input field, a hint and four
 * styled buttons inside an inflated view and exposes them as fields. Inflation goes through
 * inflateInto, which inflates the layout resource and hands the result to bind, and bind looks up
 * each child by id and fails fast if any is absent. The root returned by getRoot is the same view
 * that was bound.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.noober.background.view.BLEditText;
import com.noober.background.view.BLLinearLayout;
import com.noober.background.view.BLTextView;

public final class EditTextLayoutBinding implements ViewBinding {
    public final TextView hintView;
    public final BLEditText inputEdit;
    public final BLTextView primaryButton;
    public final BLLinearLayout rootLayout;
    public final BLTextView secondaryButton;
    public final BLTextView tertiaryButton;
    public final BLTextView quaternaryButton;
    public final TextView titleView;

    public EditTextLayoutBinding(BLLinearLayout bLLinearLayout, TextView textView, BLEditText bLEditText, TextView textView2,
                                 BLTextView bLTextView, BLTextView bLTextView2, BLTextView bLTextView3, BLTextView bLTextView4) {
        this.rootLayout = bLLinearLayout;
        this.titleView = textView;
        this.inputEdit = bLEditText;
        this.hintView = textView2;
        this.primaryButton = bLTextView;
        this.secondaryButton = bLTextView2;
        this.tertiaryButton = bLTextView3;
        this.quaternaryButton = bLTextView4;
    }

    /**
     * Looks up children in a fixed order and stops at the first null; i always holds the id just
     * tried, so the exception names the first missing view, such as editHint when the title and
     * input exist but the hint does not.
     */
    public static EditTextLayoutBinding bind(View view) {
        int i = ViewIds.editTitle;
        TextView titleView = (TextView) ViewBindings.findChildViewById(view, i);
        if (titleView != null) {
            i = ViewIds.editInput;
            BLEditText inputEdit = (BLEditText) ViewBindings.findChildViewById(view, i);
            if (inputEdit != null) {
                i = ViewIds.editHint;
                TextView hintView = (TextView) ViewBindings.findChildViewById(view, i);
                if (hintView != null) {
                    i = ViewIds.editPrimaryButton;
                    BLTextView primaryButton = (BLTextView) ViewBindings.findChildViewById(view, i);
                    if (primaryButton != null) {
                        i = ViewIds.editSecondaryButton;
                        BLTextView secondaryButton = (BLTextView) ViewBindings.findChildViewById(view, i);
                        if (secondaryButton != null) {
                            i = ViewIds.editTertiaryButton;
                            BLTextView tertiaryButton = (BLTextView) ViewBindings.findChildViewById(view, i);
                            if (tertiaryButton != null) {
                                i = ViewIds.editQuaternaryButton;
                                BLTextView quaternaryButton = (BLTextView) ViewBindings.findChildViewById(view, i);
                                if (quaternaryButton != null) {
                                    // The root is cast to BLLinearLayout, so binding a view of
                                    // another type throws ClassCastException rather than the
                                    // missing-view error.
                                    return new EditTextLayoutBinding((BLLinearLayout) view, titleView, inputEdit, hintView,
                                            primaryButton, secondaryButton, tertiaryButton, quaternaryButton);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static EditTextLayoutBinding inflate(LayoutInflater layoutInflater) {
        // Passes no parent, so the layout is inflated without parent layout params and is not
        // attached anywhere.
        return inflateInto(layoutInflater, null, false);
    }

    public static EditTextLayoutBinding inflateInto(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Always inflates with attachToRoot false and attaches by hand when z is true, so z true
        // needs a non-null viewGroup. Binding the inflated view, not the parent, keeps getRoot
        // pointing at the layout itself.
        View inflate = layoutInflater.inflate(Layouts.editTextLayout, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public BLLinearLayout getRoot() {
        return this.rootLayout;
    }
}
