/*
 * Shows a paged grid of tool shortcuts. A flat list of items is split into rows of itemsPerRow and
 * pages of rowsPerPage; the ViewPager2 adapter draws each page as a vertical stack of horizontal
 * rows, and a strip of dot indicators tracks the current page. setItems, or setToolModules (which
 * first converts module beans and sets the counts), must run after the counts are set, since
 * partitioning reads them; it stores the nested pages in groups, which the adapter reads on each
 * bind. The constructor takes the pager, indicator container and inflater from the inflated
 * layout. The view remembers its tallest measured height so a shorter page does not shrink it, and
 * tapping an item routes to its url.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.briterel.aa.entry.ServiceBtn;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.AttrIds;
import unnamed.DensityUtils;
import unnamed.DimenRes;
import unnamed.Drawables;
import unnamed.DrawableRes;
import unnamed.ImageLoader;
import unnamed.BaseViewHolder;
import unnamed.LayoutRes;
import unnamed.Router;
import unnamed.ViewIds;

public class ToolsBarView extends LinearLayout {
    /**
     * Index of the page whose indicator is currently widened; it is -1 until the pager reports its
     * first page, so at start no indicator counts as selected.
     */
    public int selectedIndex = -1;
    public int rowsPerPage;
    public int itemsPerRow;
    public final LayoutInflater inflater;
    public final ViewGroup indicatorContainer;
    public final ViewPager2 viewPager;
    /**
     * Tallest height measured so far; onMeasure and onSizeChanged keep the view from going below
     * it, and setItems resets it to 0 so new data can settle at a fresh height.
     */
    public int mMeasuredHeight = 0;

    // Keeps the largest height measured so far instead of shrinking below it
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getSize(heightMeasureSpec) < mMeasuredHeight) {
            Log.i("ToolsBarView", "onMeasure: -----height：" + MeasureSpec.getSize(heightMeasureSpec) + "---mMeasuredHeight:" + mMeasuredHeight);
            // Forces an exact height equal to the remembered maximum, e.g. with 300px remembered
            // and 200px offered, the bar still measures at 300px.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mMeasuredHeight, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        int measuredHeight = getMeasuredHeight();
        if (measuredHeight > mMeasuredHeight) {
            mMeasuredHeight = measuredHeight;
        }
        Log.i("ToolsBarView", "onMeasure: ------measuredHeight：" + measuredHeight + "---mMeasuredHeight:" + mMeasuredHeight);
    }

    /**
     * Pages, then rows, then items, as built by setItems; the adapter position indexes the outer
     * list.
     */
    public List<List<List<ToolItem>>> groups;

    public int getLayoutRes() {
        return LayoutRes.TOOLS_BAR;
    }

    public int getItemLayoutRes() {
        return LayoutRes.TOOL_ITEM;
    }

    public ViewPager2 getViewPager() {
        return viewPager;
    }

    /**
     * Adapter with one page per entry of groups; the count is fixed at construction, so a new
     * adapter is set whenever the items change.
     */
    public class ToolsAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        public final int itemCount;

        public ToolsAdapter(int itemCount) {
            this.itemCount = itemCount;
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            LinearLayout layout = (LinearLayout) holder.itemView;
            // Bound layouts are recycled, so the rows of the page previously shown here are
            // cleared before the new rows are built.
            layout.removeAllViews();
            List<List<ToolItem>> rows = groups.get(position);
            for (int i = 0; i < rows.size(); i++) {
                ViewGroup rowView = createRowLayout(layout, rowsPerPage);
                layout.addView(rowView);
                List<ToolItem> items = rows.get(i);
                addItemsToGroup(rowView, itemsPerRow, items);
            }
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each page is a plain vertical LinearLayout that fills the pager; its rows are added
            // at bind time.
            LinearLayout linearLayout = new LinearLayout(parent.getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            ));
            return new BaseViewHolder(linearLayout);
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }
    }


    // Pads short rows with weighted empty views so every row has the same number of slots
    public final void addItemsToGroup(ViewGroup rowView, int itemsPerRow, List<ToolItem> items) {
        // Runs to the larger of the item count and itemsPerRow: 2 items with itemsPerRow 5 add 2
        // item views and 3 fillers, so a short last row keeps the same slot spacing as full rows.
        for (int i = 0; i < Math.max(items.size(), itemsPerRow); i++) {
            if (i < items.size()) {
                View itemView = createItemView(rowView, items.get(i), i);
                rowView.addView(itemView);
            } else {
                View fillItem = new View(getContext());
                // Width 0 with weight 1 gives each filler an equal share of the leftover row
                // width, and the 1px height keeps it from adding height.
                rowView.addView(fillItem, new LayoutParams(0, 1, 1));
            }
        }
    }


    public final ViewGroup createRowLayout(ViewGroup parent, int rowPerPage) {
        LinearLayout rowView = new LinearLayout(parent.getContext());
        // Lets children draw outside the row's bounds.
        rowView.setClipChildren(false);
        rowView.setGravity(Gravity.CENTER_VERTICAL);
        rowView.setOrientation(HORIZONTAL);
        rowView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        return rowView;
    }

    /**
     * Returns a lazy view over list rather than a copy, so the chunks follow later changes to it;
     * sizes of 0 or less are refused because the chunk count divides by size.
     */
    public static <T> List<List<T>> partition(List<T> list, int size) {
        Objects.requireNonNull(list, "List must not be null");
        if (size <= 0) throw new IllegalArgumentException("Size must be greater than 0");
        return new ChunkedList<>(list, size);
    }


    public void buildIndicators(ViewGroup container, int size, int position) {
        container.removeAllViews();
        // The selected dot is drawn wider than the others; updateItemWidths later swaps these same
        // two widths when the page changes.
        int selectedWidth = getContext().getResources().getDimensionPixelOffset(DimenRes.INDICATOR_SELECTED_WIDTH);
        int width = getContext().getResources().getDimensionPixelOffset(DimenRes.INDICATOR_WIDTH);
        int height = getContext().getResources().getDimensionPixelOffset(DimenRes.INDICATOR_HEIGHT);
        int cur = position;
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(Drawables.INDICATOR_DOT);
            int destW;
            if (i == cur) {
                imageView.setSelected(true);
                destW = selectedWidth;
            } else {
                destW = width;
                imageView.setSelected(false);
            }
            ViewGroup.MarginLayoutParams params;
            // Uses LinearLayout params when the container is a LinearLayout so the margin is kept;
            // other containers get generic margin params.
            if (container instanceof LinearLayout) {
                params = new LinearLayout.LayoutParams(destW, height);
            } else {
                params = new ViewGroup.MarginLayoutParams(destW, height);
            }
            // Every dot but the first gets a 5dp left margin, which gives equal gaps between dots.
            if (i != 0) {
                params.leftMargin = DensityUtils.dp2px(5.0F);
            }
            container.addView(imageView, params);
        }
    }


    public View createItemView(ViewGroup parent, ToolItem item, int i) {
        // Inflated without attaching, because the caller adds it to the row itself.
        View itemView = inflater.inflate(getItemLayoutRes(), parent, false);
        TextView name = itemView.findViewById(ViewIds.TOOL_NAME);
        ImageView icon = itemView.findViewById(ViewIds.TOOL_ICON);
        ImageLoader.load(icon.getContext(), item.getImg(), icon, DrawableRes.PLACEHOLDER);
        name.setText(item.getName());

        // Tapping an item hands its url to Router along with this view's context.
        itemView.setOnClickListener(v -> onItemClick(item, v));
        return itemView;
    }

    private void onItemClick(ToolItem item, View v) {
        Router.getInstance().open(getContext(), item.getUrl());
    }


    public ToolsBarView(@NonNull Context context) {
        this(context, null);
    }

    public ToolsBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolsBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }


    public ToolsBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.TOOLS_BAR_VIEW, 0, 0);
        // Defaults are 1 row per page and 5 items per row when the attributes are absent.
        int rowsPerPage = typedArray.getInteger(AttrIds.TOOLS_BAR_VIEW_ROWS_PER_PAGE, 1);
        int itemsPerRow = typedArray.getInteger(AttrIds.TOOLS_BAR_VIEW_ITEMS_PER_ROW, 5);

        // Rows per page is raised to at least 1 because partition rejects sizes of 0 or less;
        // itemsPerRow is kept as given, so it must already be positive when setItems runs.
        this.rowsPerPage = Math.max(1, rowsPerPage);
        this.itemsPerRow = itemsPerRow;

        typedArray.recycle();
        setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inflater = LayoutInflater.from(getContext());
        // Inflating into this view must come before the findViewById calls, which look up the
        // pager and indicator container in that layout.
        this.inflater.inflate(getLayoutRes(), this);
        this.viewPager = findViewById(ViewIds.VIEW_PAGER);
        this.indicatorContainer = findViewById(ViewIds.INDICATOR_CONTAINER);
        // The callback updates the indicators whenever the page changes, whether by swiping or
        // through setCurrentItem.
        this.viewPager.registerOnPageChangeCallback(new PageChangeListener());
    }

    // Keeps the indicators in step with the pager's current page
    public class PageChangeListener extends ViewPager2.OnPageChangeCallback {
        @Override
        public void onPageSelected(int position) {
            // Skips the work when the reported page already matches the recorded selection.
            if (position != selectedIndex) {
                selectPage(selectedIndex, position);
                selectedIndex = position;
            }
        }
    }


    /**
     * Resizes the two affected indicators, then moves the pager to toIndex; if formIndex is -1 or
     * out of range, only the new indicator changes.
     */
    public void selectPage(int formIndex, int toIndex) {
        updateItemWidths(formIndex, toIndex);
        viewPager.setCurrentItem(toIndex);
    }


    public final void updateItemWidths(int fromPos, int toPos) {
        // getChildAt returns null for an index outside the children, so the null checks cover the
        // -1 start value and stale indices left from an older page count.
        View itemHistory = indicatorContainer.getChildAt(fromPos);
        if (itemHistory != null) {
            ViewGroup.LayoutParams params = itemHistory.getLayoutParams();
            params.width = getContext().getResources().getDimensionPixelOffset(DimenRes.INDICATOR_WIDTH);
            itemHistory.setLayoutParams(params);
            itemHistory.setSelected(false);
        }
        View itemNow = indicatorContainer.getChildAt(toPos);
        if (itemNow != null) {
            ViewGroup.LayoutParams params = itemNow.getLayoutParams();
            params.width = getContext().getResources().getDimensionPixelOffset(DimenRes.INDICATOR_SELECTED_WIDTH);
            itemNow.setLayoutParams(params);
            itemNow.setSelected(true);
        }
    }


    public void setToolModules(List<ServiceBtn.ToolModules.ModulesBean> toolModules, int rowsPerPage, int itemsPerRow) {
        // The counts are stored before setItems because partitioning reads them.
        this.setLayoutCounts(rowsPerPage, itemsPerRow);
        this.setItems(toToolItems(toolModules), 0);
    }


    public void setItems(List<ToolItem> items, int defSelectedPosition) {
        // With nothing to show, the whole bar is hidden, and the previous pages and adapter are
        // left as they were.
        if (items == null || items.size() == 0) {
            this.setVisibility(GONE);
            return;
        }
        // Clearing the remembered height lets the bar shrink to fit the new content instead of
        // staying at the old maximum.
        mMeasuredHeight = 0;
        Log.i("ToolsBarView", "setItems: ---mMeasuredHeight:" + mMeasuredHeight);
        this.setVisibility(VISIBLE);
        // Items are split into rows, and rows into pages
        List<List<List<ToolItem>>> groups = partition(partition(items, itemsPerRow), rowsPerPage);
        // For example, 12 items with itemsPerRow 5 and rowsPerPage 2 give rows of 5, 5 and 2, then
        // pages [row0, row1] and [row2], which means two pages and two dots.
        this.groups = groups;
        ToolsAdapter adapter = new ToolsAdapter(groups.size());
        this.viewPager.setAdapter(adapter);
        buildIndicators(this.indicatorContainer, groups.size(), defSelectedPosition);
        // Moves the indicators and the pager to the requested page; selectedIndex itself is
        // changed only through PageChangeListener.
        selectPage(selectedIndex, defSelectedPosition);
        // A single page needs no indicators, so the strip is hidden.
        if (this.groups.size() > 1) {
            indicatorContainer.setVisibility(View.VISIBLE);
        } else {
            indicatorContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Takes both values as given, without the lower bound the constructor applies; setItems must
     * run afterwards for them to take effect.
     */
    public void setLayoutCounts(int rowsPerPage, int itemsPerRow) {
        this.rowsPerPage = rowsPerPage;
        this.itemsPerRow = itemsPerRow;
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The remembered height grows only while there are pages to show, and that height, not h,
        // is reported to the superclass.
        if (h > mMeasuredHeight && groups != null && groups.size() > 0) {
            mMeasuredHeight = h;
        }
        super.onSizeChanged(w, mMeasuredHeight, oldw, oldh);
        Log.i("ToolsBarView", "onSizeChanged: " + h + "---mMeasuredHeight:" + mMeasuredHeight);
    }

    /**
     * Copies img, name and url from each bean, in order; a null list throws NullPointerException
     * from the loop.
     */
    public static List<ToolItem> toToolItems(List<ServiceBtn.ToolModules.ModulesBean> modulesBeans) {
        List<ToolItem> res = new ArrayList<>();
        for (ServiceBtn.ToolModules.ModulesBean modulesBean : modulesBeans) {
            res.add(new ToolItem(modulesBean.img, modulesBean.name, modulesBean.url));
        }
        return res;
    }


    /**
     * Plain holder for one tool's icon source, label and target url.
     */
    public static class ToolItem {
        public String img;
        public String name;
        public String url;

        public ToolItem(String img, String toolName, String url) {
            this.img = img;
            this.name = toolName;
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }
    }

    // Read-only view of the source list as consecutive sublists of chunkSize elements
    public static class ChunkedList<T> extends AbstractList<List<T>> {

        public final List<T> source;
        public final int chunkSize;

        public ChunkedList(List<T> source, int chunkSize) {
            this.source = source;
            this.chunkSize = chunkSize;
        }

        @Override
        public List<T> get(int index) {
            int size = size();
            if (size < 0) {
                throw new IllegalArgumentException("negative size: " + size);
            }

            if (index < 0) {
                throw new IndexOutOfBoundsException(
                        "Index " + index + " must not be negative");
            }

            if (index >= size) {
                throw new IndexOutOfBoundsException(
                        "Index " + index + " must be less than size " + size);
            }
            // Maps the chunk index to a source range: with 7 items and chunkSize 5, index 1 covers
            // 5 to min(10, 7) = 7, so the last chunk holds the 2 leftovers; subList makes the
            // chunk a view of source.
            int fromIndex = index * chunkSize;
            int toIndex = Math.min(fromIndex + chunkSize, source.size());
            return source.subList(fromIndex, toIndex);
        }

        @Override
        public boolean isEmpty() {
            // Delegates to source, which agrees with size() being 0 exactly when source is empty.
            return source.isEmpty();
        }

        @Override
        public int size() {
            // Ceiling division: 7 items in chunks of 5 give (7 + 4) / 5 = 2 chunks.
            return (source.size() + chunkSize - 1) / chunkSize;
        }
    }
}
