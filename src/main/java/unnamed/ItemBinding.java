/*
 * View binding for the item layout, giving typed final fields for the root ConstraintLayout and
 * its thirteen child views. inflate builds the layout and hands it to bind, which looks up every
 * child by id and fails fast if any is absent, so a built instance never holds a null view.
 * getRoot returns the same root that was bound.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemBinding implements ViewBinding {
  public final ConstraintLayout root;

  public final View divider;

  public final ImageView icon;

  public final TextView title;

  public final Group group;

  public final ImageView arrow;

  public final View line;

  public final View line2;

  public final TextView label;

  public final TextView value1;

  public final TextView value2;

  public final TextView actionText;

  public final TextView subText;

  public final TextView statusText;

  public ItemBinding(ConstraintLayout root, View divider,
      ImageView icon, TextView title, Group group,
      ImageView arrow, View line, View line2, TextView label,
      TextView value1, TextView value2, TextView actionText,
      TextView subText, TextView statusText) {
    this.root = root;
    this.divider = divider;
    this.icon = icon;
    this.title = title;
    this.group = group;
    this.arrow = arrow;
    this.line = line;
    this.line2 = line2;
    this.label = label;
    this.value1 = value1;
    this.value2 = value2;
    this.actionText = actionText;
    this.subText = subText;
    this.statusText = statusText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static ItemBinding inflate(LayoutInflater inflater) {
    // With no parent the layout is inflated standalone and not attached anywhere.
    return inflate(inflater, null, false);
  }

  public static ItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but attaching is
    // done separately with addView; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemBinding bind(View rootView) {
    // id always holds the last id looked up, so after a break it names the view that was missing.
    int id;
    // Each lookup breaks out of this labeled block on null, skipping the constructor and falling
    // through to the throw; the first missing view in this order is the one reported.
    missingId: {
      id = ViewIds.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ViewIds.group;
      Group group = (Group) ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = ViewIds.arrow;
      ImageView arrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = ViewIds.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = ViewIds.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = ViewIds.label;
      TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = ViewIds.value1;
      TextView value1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (value1 == null) {
        break missingId;
      }

      id = ViewIds.value2;
      TextView value2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (value2 == null) {
        break missingId;
      }

      id = ViewIds.action_text;
      TextView actionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = ViewIds.sub_text;
      TextView subText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subText == null) {
        break missingId;
      }

      id = ViewIds.status_text;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding a view of another type throws
      // ClassCastException.
      return new ItemBinding((ConstraintLayout) rootView, divider, icon, title, group, arrow, line,
          line2, label, value1, value2, actionText, subText, statusText);
    }
    // The resource name of the missing id is put in the message; for example, a layout without the
    // title view fails with the name of that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
