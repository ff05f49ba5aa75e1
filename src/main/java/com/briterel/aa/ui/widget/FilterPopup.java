/*
 * Shows a drop-down company filter: a list of companies grouped under first-letter headers, a side
 * index bar for jumping between groups, and a strip of the chosen companies. The constructor sorts
 * the tags and builds the letter index in prepareTags before initPopup wires the views, because
 * the side bar and company list read that state. The tags list and selectedTags are shared by
 * reference with CompanyAdapter, and selectedTags is also handed to TagAdapter, so both lists draw
 * from one selection once they are notified. show loads a prior selection and opens the window.
 * Confirm reports selectedTags to the confirm listener, and every dismissal reports them to the
 * change listener.
 */
package com.briterel.aa.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.briterel.aa.entry.ProductFilterTag;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.BaseQuickAdapter;
import unnamed.BaseViewHolder;
import unnamed.LayoutRes;
import unnamed.PinyinUtil;
import unnamed.PopupFilterBinding;
import unnamed.ViewIds;

public class FilterPopup {
    public int height = 0;
    public View anchorView;
    public PopupWindow popupWindow;
    public Context context;

    /**
     * Same list object the caller passed in; prepareTags sorts it in place, so the caller sees the
     * new order too.
     */
    public List<ProductFilterTag> tags;

    /**
     * Final so the adapters holding this list keep seeing it after it is cleared and refilled.
     */
    public final List<ProductFilterTag> selectedTags = new ArrayList<>();

    public PopupFilterBinding binding;
    public TagAdapter tagAdapter;
    public CompanyAdapter companyAdapter;
    /**
     * Distinct first-letter values of tags, in English collation order, handed to the side bar.
     */
    public String[] indexArray = null;

    public boolean confirmed = false;

    /**
     * Chinese-locale collation of company names, used only for the first sort pass in prepareTags.
     */
    public static int compareByName(ProductFilterTag p1, ProductFilterTag p2) {
        return Collator.getInstance(Locale.CHINA).compare(p1.companyName, p2.companyName);
    }

    public static int compareByFirstChar(ProductFilterTag p1, ProductFilterTag p2) {
        return Collator.getInstance(Locale.ENGLISH).compare(p1.companyFirstChar, p2.companyFirstChar);
    }

    public static int compareStrings(String s1, String s2) {
        return Collator.getInstance(Locale.ENGLISH).compare(s1, s2);
    }

    public FilterPopup(Context context, View anchorView, List<ProductFilterTag> tags, int height) {
        this.context = context;
        this.anchorView = anchorView;
        this.tags = tags;
        this.height = height;

        prepareTags(tags);
        initPopup();
    }

    /**
     * Sorts twice: first by company name with the Chinese collator, then by first letter.
     * Collections.sort is stable, so names keep their name order inside each letter group.
     * Example: tags lettered B, A, B end up as the A tag followed by both B tags, still in name
     * order. Each distinct letter is added once to listTemp, which is then sorted and copied into
     * indexArray.
     */
    public final void prepareTags(List<ProductFilterTag> tags) {
        List<String> listTemp = new ArrayList<>();

        Collections.sort(tags, (p1, p2) -> compareByName(p1, p2));

        for (ProductFilterTag tag : tags) {
            // Must run before the second sort, which compares this field, and before
            // CompanyAdapter draws headers from it.
            tag.companyFirstChar = PinyinUtil.getFirstLetter(tag.companyName);
            if (!listTemp.contains(tag.companyFirstChar)) {
                listTemp.add(tag.companyFirstChar);
            }
        }
        Collections.sort(tags, (p1, p2) -> compareByFirstChar(p1, p2));
        Collections.sort(listTemp, (String s1, String s2) -> compareStrings(s1, s2));
        indexArray = new String[listTemp.size()];
        listTemp.toArray(indexArray);
    }

    public interface OnChangeListener {
        void onChange(List<ProductFilterTag> selectedTags);
    }

    public OnChangeListener changeListener;

    public void setOnChangeListener(OnChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Runs on every dismissal through the window's dismiss listener, whatever closed the popup.
     */
    private void notifySelectionChanged() {

        if (changeListener == null) {
            return;
        }

        changeListener.onChange(selectedTags);
    }

    public interface OnConfirmListener {
        void onConfirm(List<ProductFilterTag> selectedTags);
    }

    public OnConfirmListener confirmListener;

    public void setOnConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }

    private void onCloseClick(View v) {
        popupWindow.dismiss();
    }

    /**
     * The confirm listener runs first; dismiss then fires the change listener as well, so both
     * receive selectedTags.
     */
    private void onConfirmClick(View v) {
        if (confirmListener != null) {
            confirmListener.onConfirm(selectedTags);
        }
        popupWindow.dismiss();
    }

    public View.OnScrollChangeListener scrollListener = (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrolled(v, scrollX, scrollY, oldScrollX, oldScrollY);

    /**
     * Keeps the side bar in step with scrolling. The company list shows tags one row per tag, so
     * the first visible position indexes tags directly, and that tag's letter is highlighted.
     */
    private void onScrolled(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int position = ((LinearLayoutManager) binding.companyList.getLayoutManager()).findFirstVisibleItemPosition();
        binding.sideBar.selectIndex(tags.get(position).companyFirstChar);
    }

    public BaseQuickAdapter.OnItemClickListener tagRemoveListener = (adapter, view, position) -> onSelectedTagClick(adapter, view, position);

    /**
     * Removes a chip from the selected strip, then redraws that company's row, found by its index
     * in tags, so its selected styling goes away. The strip is hidden once the selection is empty.
     */
    private void onSelectedTagClick(BaseQuickAdapter adapter, View view, int position) {
        ProductFilterTag tag = (ProductFilterTag) adapter.getItem(position);

        adapter.remove(position);
        selectedTags.remove(tag);
        companyAdapter.notifyItemChanged(tags.indexOf(tag));
        if (selectedTags.size() == 0) {
            binding.selectedLayout.setVisibility(View.GONE);
        }
    }

    public BaseQuickAdapter.OnItemClickListener companyClickListener = (adapter, view, position) -> onCompanyTagClick(adapter, view, position);

    /**
     * Toggles a company. Both branches change the selection only through tagAdapter, either
     * removing at the tag's index in selectedTags or calling addData. The size check after a
     * removal and CompanyAdapter's styling both read selectedTags, the list given to tagAdapter
     * through setNewData. The clicked row is then redrawn to show its new state.
     */
    private void onCompanyTagClick(BaseQuickAdapter adapter, View view, int position) {
        ProductFilterTag tag = (ProductFilterTag) adapter.getItem(position);

        if (selectedTags.contains(tag)) {
            tagAdapter.remove(selectedTags.indexOf(tag));
            if (selectedTags.size() == 0) {
                binding.selectedLayout.setVisibility(View.GONE);
            }
        } else {
            binding.selectedLayout.setVisibility(View.VISIBLE);
            tagAdapter.addData(tag);
        }
        adapter.notifyItemChanged(position);
    }

    /**
     * Bound to the reset button in initPopup, despite its name.
     */
    public final View.OnClickListener confirmClickListener = this::onResetClick;

    /**
     * Hides the strip and clears the selection, then redraws every company row so none stays
     * highlighted, and finally tells the reset listener.
     */
    private void onResetClick(View v) {
        binding.selectedLayout.setVisibility(View.GONE);
        selectedTags.clear();
        tagAdapter.setNewData(selectedTags);
        companyAdapter.notifyItemRangeChanged(0, tags.size());
        if (resetListener != null) {
            resetListener.reset();
        }
    }

    /**
     * Finds the first tag with the chosen letter and puts it at the top with zero offset. Because
     * tags are grouped by letter, that tag is the start of its group.
     */
    public SideBarSortView.OnIndexChangedListener sideBarListener = new SideBarSortView.OnIndexChangedListener() {
        @Override
        public void onIndexChanged(String character) {
            // 未找到时滚动位置为列表长度
            int i = 0;
            for (; i < tags.size(); i++) {
                if (tags.get(i).companyFirstChar.equals(character)) {
                    break;
                }
            }
            ((LinearLayoutManager) binding.companyList.getLayoutManager()).scrollToPositionWithOffset(i, 0);
        }

        @Override
        public void onIndexChangeEnd() {
        }
    };

    /**
     * Requires prepareTags to have run, because indexArray and the sorted tags are read here. The
     * window spans the full width and takes the height passed to the constructor.
     */
    public final void initPopup() {
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, height);
        binding = PopupFilterBinding.inflate(LayoutInflater.from(context));
        popupWindow.setContentView(binding.getRoot());
        popupWindow.setOutsideTouchable(true);
        // Every route to dismissal (outside touch, root click, confirm or dismiss()) passes
        // through here to the change listener.
        popupWindow.setOnDismissListener(() -> notifySelectionChanged());

        // A click on the root area that no child takes closes the popup.
        binding.getRoot().setOnClickListener(v -> onCloseClick(v));
        binding.resetButton.setOnClickListener(confirmClickListener);

        binding.confirmButton.setOnClickListener(v -> onConfirmClick(v));

        binding.sideBar.setDataList(indexArray);
        binding.sideBar.setIndexChangedListener(sideBarListener);

        // The adapter gets the same tags and selectedTags lists, so later changes need notify
        // calls rather than new data.
        companyAdapter = new CompanyAdapter(tags, selectedTags);
        binding.companyList.setAdapter(companyAdapter);
        binding.companyList.setOnScrollChangeListener(scrollListener);
        companyAdapter.setOnItemClickListener(companyClickListener);
        AutoLineLayoutManager layoutManager = new AutoLineLayoutManager(context);
        layoutManager.setAutoMeasureEnabled(true);
        binding.selectedList.setLayoutManager(layoutManager);
        tagAdapter = new TagAdapter();
        binding.selectedList.setAdapter(tagAdapter);
        tagAdapter.setOnItemClickListener(tagRemoveListener);
    }

    public interface OnResetListener {
        void reset();
    }

    public OnResetListener resetListener;

    public boolean isConfirmed() {
        return confirmed;
    }

    @SuppressLint("NotifyDataSetChanged")
    public FilterPopup show(List<ProductFilterTag> tags) {
        // Copies first because the argument may be selectedTags itself, such as the list a
        // listener received. Clearing before copying would then leave the selection empty.
        List<ProductFilterTag> restored = new ArrayList<>(tags);
        selectedTags.clear();
        selectedTags.addAll(restored);
        tagAdapter.setNewData(selectedTags);
        companyAdapter.updateSelection(selectedTags);
        if (selectedTags.size() > 0) {
            binding.selectedLayout.setVisibility(View.VISIBLE);
        } else {
            binding.selectedLayout.setVisibility(View.GONE);
        }
        // Set on each show; nothing in this class sets it back to false.
        confirmed = true;
        popupWindow.showAsDropDown(anchorView);
        return this;
    }

    public FilterPopup dismiss() {
        popupWindow.dismiss();
        return this;
    }

    /**
     * Draws one row per tag and styles it from selectedTags.
     */
    public static class CompanyAdapter extends BaseQuickAdapter<ProductFilterTag, BaseViewHolder> {
        public List<ProductFilterTag> selectedTags;

        public CompanyAdapter(List<ProductFilterTag> tags, List<ProductFilterTag> selectedTags) {
            super(LayoutRes.item_filter_company, tags);
            this.selectedTags = selectedTags;
        }

        /**
         * Swaps in another selection list and redraws every row, since any row's styling may
         * change.
         */
        @SuppressLint("NotifyDataSetChanged")
        public void updateSelection(List<ProductFilterTag> tag) {
            selectedTags = tag;
            notifyDataSetChanged();
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, ProductFilterTag item) {
            holder.setText(ViewIds.tv_company_name, item.companyName);
            holder.setText(ViewIds.tv_first_char, item.companyFirstChar);
            if (selectedTags.contains(item)) {
                holder.setGone(ViewIds.iv_check, true);
                holder.setTextColor(ViewIds.tv_company_name, 0xFF236DFF);
            } else {
                holder.setGone(ViewIds.iv_check, false);
                holder.setTextColor(ViewIds.tv_company_name, 0xFF17233D);
            }
            // 每组首项显示首字母
            if (holder.getLayoutPosition() == 0) {
                // Row 0 always gets the letter flag true and the divider flag false.
                holder.setGone(ViewIds.tv_first_char, true);
                holder.setGone(ViewIds.v_divider, false);
            } else {
                String strChar = item.companyFirstChar;
                ProductFilterTag preItem = getItem(holder.getLayoutPosition() - 1);
                // Compares with the previous row, so this depends on tags being grouped by letter.
                // Example: letters A, A, B give rows 0 and 2 letter true and divider false, and
                // row 1 the opposite.
                if (!strChar.equals(preItem.companyFirstChar)) {
                    holder.setGone(ViewIds.tv_first_char, true);
                    holder.setGone(ViewIds.v_divider, false);
                } else {
                    holder.setGone(ViewIds.tv_first_char, false);
                    holder.setGone(ViewIds.v_divider, true);
                }
            }
        }
    }

    /**
     * Chips in the selected strip, showing only the company name. The popup fills its data through
     * setNewData and addData.
     */
    public static class TagAdapter extends BaseQuickAdapter<ProductFilterTag, BaseViewHolder> {

        public TagAdapter() {
            super(LayoutRes.item_filter_tag);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, ProductFilterTag item) {
            holder.setText(ViewIds.tv_company_name, item.companyName);
        }
    }
}
