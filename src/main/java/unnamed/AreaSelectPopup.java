/*
 * Lets the user pick any number of areas from a two-level list in a drop-down popup. The
 * constructor builds both lists and opens the first top-level area. show() loads the caller's
 * picks into selected and drops the popup under the anchor. A left-row tap goes to showChildren,
 * which refills the right list, and a right-row tap goes to toggle, which edits selected. Both
 * adapters read currentParent and selected while binding, so each change is followed by a redraw
 * of the list that shows it.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.ProductArea;
import com.briterel.fqtd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Multi-select of insured areas under the area tab of the product list: the top-level areas on
 * the left, the areas of the one picked on the right. Every dismissal reports the selection, as
 * the company popup does.
 */
public class AreaSelectPopup {
    public final Activity activity;
    public final View anchor;
    public final List<ProductArea> areas;
    /**
     * The working selection keeps picks made under every parent, not only the one on screen, and
     * this same list object is what the listener receives.
     */
    public final List<ProductArea> selected = new ArrayList<>();
    public final PopupWindow popupWindow;
    public final ParentAdapter parentAdapter = new ParentAdapter();
    public final ChildAdapter childAdapter = new ChildAdapter();
    public ProductArea currentParent;
    public OnSelectListener selectListener;
    /** Set while the popup is up; the owner clears it once it has handled the dismissal. */
    public boolean busy;

    public AreaSelectPopup(Activity activity, View anchor, List<ProductArea> areas, int bottomOffset) {
        this.activity = activity;
        this.anchor = anchor;
        this.areas = areas;
        View content = LayoutInflater.from(activity).inflate(R.layout.popup_area_select, null, false);
        // The popup fills the width and is bottomOffset pixels tall.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, bottomOffset);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside close the popup, and that closing goes through the same dismiss listener
        // as the buttons.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> {
            if (selectListener != null) {
                selectListener.onSelect(selected);
            }
        });
        // A tap on the backdrop around the panel closes the popup. The empty listener below makes
        // the panel consume its own taps, so taps on its blank parts do not fall through to this
        // one.
        content.setOnClickListener(v -> dismiss());
        content.findViewById(R.id.areaPanel).setOnClickListener(v -> {
        });
        RecyclerView parentList = content.findViewById(R.id.areaParentList);
        parentList.setLayoutManager(new LinearLayoutManager(activity));
        parentList.setAdapter(parentAdapter);
        RecyclerView childList = content.findViewById(R.id.areaChildList);
        childList.setLayoutManager(new LinearLayoutManager(activity));
        childList.setAdapter(childAdapter);
        parentAdapter.setOnItemClickListener((adapter, view, position) -> showChildren(parentAdapter.getItem(position)));
        childAdapter.setOnItemClickListener((adapter, view, position) -> toggle(childAdapter.getItem(position)));
        // Reset empties the selection but leaves the popup open. Only the right list is redrawn,
        // because left-row styling does not depend on the selection.
        content.findViewById(R.id.areaResetButton).setOnClickListener(v -> {
            selected.clear();
            childAdapter.notifyDataSetChanged();
        });
        content.findViewById(R.id.areaConfirmButton).setOnClickListener(v -> dismiss());
        parentAdapter.setNewData(areas);
        // With no areas the right list stays empty and currentParent stays null.
        if (!areas.isEmpty()) {
            showChildren(areas.get(0));
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void show(List<ProductArea> currentSelection) {
        // The caller's list is only read into this one, and whatever was picked on the previous
        // showing is replaced.
        selected.clear();
        selected.addAll(currentSelection);
        childAdapter.notifyDataSetChanged();
        busy = true;
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /** An area without sub-areas is offered by itself. */
    public final void showChildren(ProductArea parent) {
        currentParent = parent;
        List<ProductArea> children = parent.getChildrens();
        // A leaf area is listed as its own only child so that it can still be picked, for example
        // an area with no sub-areas shows one right row, itself.
        childAdapter.setNewData(children == null || children.isEmpty()
                ? new ArrayList<>(Collections.singletonList(parent)) : new ArrayList<>(children));
        // The left list is redrawn so its highlight moves to the new currentParent.
        parentAdapter.notifyDataSetChanged();
    }

    public final void toggle(ProductArea area) {
        // remove returns false when the area was not picked, so this one call toggles it: with
        // selected [A], tapping A leaves [] and tapping B gives [A, B].
        if (!selected.remove(area)) {
            selected.add(area);
        }
        childAdapter.notifyDataSetChanged();
    }

    public interface OnSelectListener {
        void onSelect(List<ProductArea> selected);
    }

    public class ParentAdapter extends BaseQuickAdapter<ProductArea, BaseViewHolder> {
        public ParentAdapter() {
            super(R.layout.item_product_area);
        }

        @Override
        public void convert(BaseViewHolder holder, ProductArea item) {
            // The check compares identity, so only the very object passed to showChildren is
            // highlighted.
            boolean current = item == currentParent;
            holder.setText(R.id.areaName, item.getName())
                    .setTextColor(R.id.areaName, current ? Color.parseColor("#236DFF") : Color.parseColor("#303133"));
            holder.itemView.setBackgroundColor(current ? Color.WHITE : Color.parseColor("#F5F6F8"));
        }
    }

    public class ChildAdapter extends BaseQuickAdapter<ProductArea, BaseViewHolder> {
        public ChildAdapter() {
            super(R.layout.item_product_area);
        }

        @Override
        public void convert(BaseViewHolder holder, ProductArea item) {
            holder.setText(R.id.areaName, item.getName())
                    .setTextColor(R.id.areaName, selected.contains(item) ? Color.parseColor("#236DFF") : Color.parseColor("#303133"));
        }
    }
}
