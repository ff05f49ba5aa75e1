package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.aa.ui.activities.WebsiteEditActivity;
import com.briterel.fqtd.R;

import java.util.ArrayList;

/**
 * An editable list of website product types: a tap opens the name editor of the type (type 14
 * for a top-level type with children, type 15 for a sub-type; the result comes back to the
 * activity with request code 14 and the row's position), the delete mark removes it. The listener
 * hears every change of the count.
 */
public class TabAdapter extends BaseQuickAdapter<WebsiteInfo.Tabbar, BaseViewHolder> {
    public final boolean topLevel;
    public OnCountChangedListener countChangedListener;

    public TabAdapter(boolean topLevel, ArrayList<WebsiteInfo.Tabbar> children) {
        // A null list becomes an empty one, so mData is never null.
        super(R.layout.item_website_tab, children == null ? new ArrayList<>() : children);
        this.topLevel = topLevel;
        setOnItemClickListener((adapter, view, position) -> openEditor(position));
        // The delete mark registered in convert is the only child click, so any child click
        // removes the row.
        setOnItemChildClickListener((adapter, view, position) -> removeAt(position));
    }

    public void setOnCountChangedListener(OnCountChangedListener listener) {
        this.countChangedListener = listener;
    }

    public void addChild(WebsiteInfo.Tabbar child) {
        addData(child);
        notifyCountChanged();
    }

    private void removeAt(int position) {
        remove(position);
        notifyCountChanged();
    }

    private void notifyCountChanged() {
        if (countChangedListener != null) {
            // Reports the size after the change, e.g. 3 after removing one of 4.
            countChangedListener.onCountChanged(mData.size());
        }
    }

    /**
     * mContext has to be an Activity for the cast below to succeed.
     */
    private void openEditor(int position) {
        Intent intent = new Intent(mContext, WebsiteEditActivity.class);
        intent.putExtra("title", topLevel ? "编辑分类名称" : "编辑子分类名称");
        intent.putExtra("type", topLevel ? 14 : 15);
        intent.putExtra("hint", topLevel ? "请输入分类名称" : "请输入子分类名称");
        intent.putExtra("callback_data", mData.get(position));
        // The position lets the result update the same row.
        intent.putExtra("callback_position", position);
        ((Activity) mContext).startActivityForResult(intent, 14);
    }

    @Override
    protected void convert(BaseViewHolder helper, WebsiteInfo.Tabbar item) {
        helper.setText(R.id.tab_name_text, item.name);
        // Registers the delete mark for the child-click listener that removes the row.
        helper.addOnClickListener(R.id.tab_delete);
    }

    public interface OnCountChangedListener {
        void onCountChanged(int count);
    }
}
