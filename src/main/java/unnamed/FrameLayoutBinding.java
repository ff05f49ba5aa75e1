/*
 * Typed view holder for a frame layout containing a header row, a title, a subtitle and four value
 * text views. inflateInto inflates the layout resource, optionally adds it to a parent, and passes
 * it to bind, which resolves each child by id and throws if one is missing. Callers then read the
 * views through the public final fields or the root through getRoot.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FrameLayoutBinding implements ViewBinding {
    public final LinearLayout headerLayout;
    public final FrameLayout rootFrame;
    public final TextView subtitleView;
    public final TextView titleView;
    public final TextView valueView1;
    public final TextView valueView2;
    public final TextView valueView3;
    public final TextView valueView4;

    public FrameLayoutBinding(FrameLayout frameLayout, LinearLayout linearLayout, TextView textView, TextView textView2,
                              TextView textView3, TextView textView4, TextView textView5, TextView textView6) {
        this.rootFrame = frameLayout;
        this.headerLayout = linearLayout;
        this.titleView = textView;
        this.subtitleView = textView2;
        this.valueView1 = textView3;
        this.valueView2 = textView4;
        this.valueView3 = textView5;
        this.valueView4 = textView6;
    }

    /**
     * Each lookup runs only after the previous one succeeded; i is updated before every lookup, so
     * the message names the first id not found, such as frameValue3 when the first five children
     * resolve but that one does not.
     */
    public static FrameLayoutBinding bind(View view) {
        int i = ViewIds.frameHeaderLayout;
        LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
        if (headerLayout != null) {
            i = ViewIds.frameTitle;
            TextView titleView = (TextView) ViewBindings.findChildViewById(view, i);
            if (titleView != null) {
                i = ViewIds.frameSubtitle;
                TextView subtitleView = (TextView) ViewBindings.findChildViewById(view, i);
                if (subtitleView != null) {
                    i = ViewIds.frameValue1;
                    TextView valueView1 = (TextView) ViewBindings.findChildViewById(view, i);
                    if (valueView1 != null) {
                        i = ViewIds.frameValue2;
                        TextView valueView2 = (TextView) ViewBindings.findChildViewById(view, i);
                        if (valueView2 != null) {
                            i = ViewIds.frameValue3;
                            TextView valueView3 = (TextView) ViewBindings.findChildViewById(view, i);
                            if (valueView3 != null) {
                                i = ViewIds.frameValue4;
                                TextView valueView4 = (TextView) ViewBindings.findChildViewById(view, i);
                                if (valueView4 != null) {
                                    // Casting the root to FrameLayout means the inflated layout's
                                    // top element must be a FrameLayout.
                                    return new FrameLayoutBinding((FrameLayout) view, headerLayout, titleView,
                                            subtitleView, valueView1, valueView2, valueView3, valueView4);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static FrameLayoutBinding inflate(LayoutInflater layoutInflater) {
        // No parent and no attachment; the caller must add getRoot to a view hierarchy itself.
        return inflateInto(layoutInflater, null, false);
    }

    public static FrameLayoutBinding inflateInto(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Attachment happens through addView rather than the inflater, so a true z with a null
        // viewGroup fails with a NullPointerException.
        View inflate = layoutInflater.inflate(Layouts.frameLayout, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootFrame;
    }
}
