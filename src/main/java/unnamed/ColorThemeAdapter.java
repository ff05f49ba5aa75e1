/*
 * List adapter for picking a theme color, where each row is a colored icon whose selected state
 * mirrors the item's isSelected flag. A click first moves the single selection onto the clicked
 * item and redraws, then tells the listener, so the listener already sees the updated flags.
 * getSelectedTheme reads those same flags back.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.aa.entry.WebsiteUIColor;

public class ColorThemeAdapter extends BaseQuickAdapter<WebsiteUIColor, BaseViewHolder> {
    public ColorSelectListener listener;

    public ColorThemeAdapter(ColorSelectListener listener) {
        super(LayoutIds.item_theme_color);
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder itemViewHolder, WebsiteUIColor color) {
        ImageView colorIcon = (ImageView) itemViewHolder.getView(ViewIds.color_icon);

        // An unparseable mainColor falls back to the default theme color instead of failing the
        // bind.
        int colorInt = parseColor(color.mainColor, mContext.getResources().getColor(ColorResources.theme_default));
        colorIcon.setColorFilter(colorInt);
        itemViewHolder.itemView.setSelected(color.isSelected);

        itemViewHolder.itemView.setOnClickListener(view -> onItemClick(color, view));
    }

    private void onItemClick(WebsiteUIColor color, View view) {
        // Selection runs before the callback so getSelectedTheme gives the new item during
        // onColorSelected.
        selectColor(color);
        listener.onColorSelected(color);
    }

    /**
     * 选择
     *
     * @param selectedColor 选择的主题色
     */
    public final void selectColor(WebsiteUIColor selectedColor) {
        // Clearing every flag first keeps at most one item selected; notifyDataSetChanged then
        // redraws all rows.
        for (WebsiteUIColor color : getData()) {
            color.isSelected = false;
        }
        selectedColor.isSelected = true;
        notifyDataSetChanged();
    }


    public WebsiteInfo.Theme getSelectedTheme() {
        // Returns the first selected item, or null when nothing is selected.
        for (WebsiteUIColor color : getData()) {
            if (color.isSelected) {
                return color;
            }
        }
        return null;
    }

    public static int parseColor(String code, int defColor) {
        // Any exception from Color.parseColor, such as a malformed code, is printed and replaced
        // by defColor.
        try {
            return Color.parseColor(code);
        } catch (Exception e) {
            e.printStackTrace();
            return defColor;
        }
    }

    /**
     * 主题颜色选择
     */
    public interface ColorSelectListener {
        void onColorSelected(WebsiteUIColor color);
    }
}
