/*
 * Reserves a gap of size pixels below each row of a RecyclerView and paints a solid rectangle of
 * the paint colour into that gap, inset by margin on both sides. The Builder gathers colour, size,
 * margin and the last-row flag, either as raw values or from resources, and build() produces the
 * decoration.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/** List divider decoration (a line under each row but the last) and its builder. */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    public final Paint paint = new Paint();
    public final int size;
    /**
     * When false, the row at the adapter's last position gets neither a gap nor a line.
     */
    public final boolean showLast;
    /** Left and right inset of the line, in pixels. */
    public int margin;

    public ListDividerDecoration(int color, int size, boolean showLast) {
        paint.setColor(color);
        this.size = size;
        this.showLast = showLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Only the bottom offset is set: with 5 items, size 2 and showLast false, positions 0 to 3
        // get a 2-pixel gap and position 4 gets none.
        outRect.set(0, 0, 0, showLast || position < count - 1 ? size : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Uses the same rule as getItemOffsets, so no line is drawn where no gap was reserved.
            if (!showLast && position >= count - 1) {
                continue;
            }
            // The rectangle starts at the child's bottom edge and is size pixels tall, filling the
            // reserved gap; horizontally it stays inside the parent's padding, less margin on each
            // side.
            c.drawRect(parent.getPaddingLeft() + margin, child.getBottom(), parent.getWidth() - parent.getPaddingRight() - margin, child.getBottom() + size, paint);
        }
    }

    public static class Builder {
        public final Context context;
        public int color = 0xFFEEEEEE;
        public int size = 1;
        public boolean showLast;
        public int margin;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder colorResId(int colorRes) {
            // The resource is resolved at once, so whichever colour setter is called last wins.
            this.color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder size(int px) {
            this.size = px;
            return this;
        }

        public Builder sizeResId(int dimenRes) {
            // getDimensionPixelSize converts the dimension to whole pixels.
            this.size = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder showLastDivider() {
            this.showLast = true;
            return this;
        }

        public Builder margin(int px) {
            this.margin = px;
            return this;
        }

        public Builder marginResId(int dimenRes) {
            this.margin = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public RecyclerView.ItemDecoration build() {
            ListDividerDecoration decoration = new ListDividerDecoration(color, size, showLast);
            // margin is not a constructor argument, so it is copied after construction.
            decoration.margin = margin;
            return decoration;
        }
    }
}
