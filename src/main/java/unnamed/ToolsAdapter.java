package unnamed;

import android.widget.ImageView;

import com.briterel.aa.entry.HomeBottomTabInfo;

import java.util.ArrayList;

/** The grid of all tools (AllToolsActivity): each tool's icon and name, as the home tool bar shows them. */
public class ToolsAdapter extends BaseQuickAdapter<HomeBottomTabInfo.DataBean.ChildrenBean, BaseViewHolder> {
    public ToolsAdapter(ArrayList<HomeBottomTabInfo.DataBean.ChildrenBean> data) {
        // Layout and ids come from the LayoutRes and ViewIds holders rather than from R.
        super(LayoutRes.TOOL_ITEM, data);
    }

    @Override
    public void convert(BaseViewHolder helper, HomeBottomTabInfo.DataBean.ChildrenBean item) {
        helper.setText(ViewIds.TOOL_NAME, item.getName());
        ImageView icon = helper.getView(ViewIds.TOOL_ICON);
        // Each row loads its own image, passing the shared placeholder drawable.
        ImageLoader.load(icon.getContext(), item.getImg(), icon, DrawableRes.PLACEHOLDER);
    }
}
