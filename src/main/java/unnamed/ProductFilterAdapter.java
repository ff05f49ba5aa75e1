/*
 * Shows the options of a product filter menu as one flat list of headers and tags. setData
 * flattens a ProductFilterData into items, each header followed by its tags. getItemViewType then
 * picks a header or tag layout per row, and onBindViewHolder colours each tag by its isChoose
 * flag. Taps go to one ItemClickListener, which gets the bean and its current position. The
 * listener changes isChoose on the beans, and the adapter draws whatever the beans hold.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.ProductFilterTag;
import com.briterel.fqtd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of a ProductSelectMenu: each section header (a ProductFilterTag with isHeader) takes a
 * whole row and is followed by its tagList; items that are no header are cells of their own. The
 * chosen state lives in ProductFilterTag.isChoose.
 */
public class ProductFilterAdapter extends RecyclerView.Adapter<ProductFilterAdapter.FilterViewHolder> {
    /**
     * This and TYPE_TAG are returned by getItemViewType and pick the layout in onCreateViewHolder.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_TAG = 0;

    public final RecyclerView recyclerView;
    /**
     * The flat display list. Its beans are the same objects as in the data, so changing isChoose
     * on one also changes the ProductFilterData it came from.
     */
    public final List<ProductFilterTag> items = new ArrayList<>();
    public ItemClickListener itemClickListener;

    public ProductFilterAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Flattens header and tag groups. For data.items = [H(tags a, b), t], items becomes [H, a, b,
     * t]. null data leaves the list empty. Every header must have a non-null tagList, because it
     * is passed to addAll.
     */
    public void setData(ProductFilterData data) {
        items.clear();
        if (data != null) {
            for (ProductFilterTag item : data.items) {
                items.add(item);
                if (item.isHeader) {
                    items.addAll(item.tagList);
                }
            }
        }
        // Redraws everything, as the whole list may have changed.
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy. Callers that change it must call a notify method
     * themselves.
     */
    public List<ProductFilterTag> getItems() {
        return items;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isHeader ? TYPE_HEADER : TYPE_TAG;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.item_product_filter_header : R.layout.item_product_filter_tag;
        return new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        ProductFilterTag bean = items.get(position);
        holder.nameView.setText(bean.name);
        // Only tags get a background. Headers keep the look of their layout. A new 4 dp rounded
        // drawable is made on each bind, so a recycled view never keeps the colour of an earlier
        // row.
        if (!bean.isHeader) {
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(DensityUtils.dp2px(holder.itemView.getContext(), 4f));
            // A chosen tag gets a light blue fill and blue text, and other tags get grey with dark
            // text.
            background.setColor(bean.isChoose ? Color.parseColor("#EAF1FF") : Color.parseColor("#F5F6F8"));
            holder.nameView.setBackground(background);
            holder.nameView.setTextColor(bean.isChoose ? Color.parseColor("#236DFF") : Color.parseColor("#303133"));
        }
        // The position is read at tap time, not bind time, so a row that moved since binding still
        // reports its current index. NO_POSITION, meaning the row is being removed, and a missing
        // listener both make the tap do nothing.
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (itemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(v, holder, items.get(adapterPosition), adapterPosition);
            }
        });
    }

    public interface ItemClickListener {
        void onItemClick(View root, FilterViewHolder holder, ProductFilterTag bean, int position);
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.filterName);
        }
    }
}
