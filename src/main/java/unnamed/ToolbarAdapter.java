package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.aa.entry.WebsitePreview;
import com.briterel.aa.ui.activities.WebsiteEditActivity;
import com.briterel.aa.ui.fragments.website.WebsiteEditFragment;
import com.briterel.fqtd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tools of the micro-website's bottom toolbar.
 * <p>
 * With a fragment: the toolbar editor, the preview's tools (at most 4) followed by a "+" item.
 * A tap on a tool opens the tool editor (type 13), a tap on "+" offers a system tool (type 12
 * list) or a custom one (type 13); both answer the fragment with request code 4. The delete
 * mark removes a tool. Every change is written back to the preview's toolbar.
 * <p>
 * With the names of the tools already on the toolbar: the list of system tools to pick from;
 * the "add" button of each tool not yet on the toolbar is a child click.
 */
public class ToolbarAdapter extends BaseQuickAdapter<WebsiteInfo.Toolbar, BaseViewHolder> {
    /**
     * Counts tools only; the "+" item is not one of the four.
     */
    public static final int MAX_TOOLS = 4;

    /**
     * Set only by the picker constructor; null in editor mode.
     */
    public List<String> names;
    /**
     * Null in picker mode; convert uses it to tell the two modes apart.
     */
    public WebsiteEditFragment fragment;
    public WebsitePreview preview;
    /** The "+" item, always the last one of the editor's list. */
    public final WebsiteInfo.Toolbar addItem = new WebsiteInfo.Toolbar();

    public ToolbarAdapter(ArrayList<String> names) {
        super(R.layout.item_website_system_toolbar);
        this.names = names == null ? new ArrayList<>() : names;
    }

    public ToolbarAdapter(WebsiteEditFragment fragment, RecyclerView recyclerView, WebsitePreview preview) {
        super(R.layout.item_website_toolbar);
        this.fragment = fragment;
        this.preview = preview;
        List<WebsiteInfo.Toolbar> tools = new ArrayList<>();
        // A preview without a toolbar starts with only the "+" item.
        if (preview.header.toolbar != null) {
            tools.addAll(preview.header.toolbar);
        }
        tools.add(addItem);
        setNewData(tools);
        setOnItemClickListener((adapter, view, position) -> onToolClick(position));
        // The delete mark is the only child click registered in editor mode, so any child click
        // removes the row.
        setOnItemChildClickListener((adapter, view, position) -> removeTool(position));
    }

    private void onToolClick(int position) {
        WebsiteInfo.Toolbar toolbar = mData.get(position);
        if (toolbar != addItem) {
            Intent intent = newEditorIntent(13, "编辑工具");
            intent.putExtra("callback_data", toolbar);
            // The position lets the result replace the same tool.
            intent.putExtra("callback_position", position);
            fragment.startActivityForResult(intent, 4);
            return;
        }
        // The limit applies only to adding; editing an existing tool is always allowed.
        if (!canAddToolbar()) {
            Toast.makeText(fragment.getActivity(), "最多只能添加4个工具", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(fragment.requireActivity())
                .setItems(new String[]{"添加系统工具", "自定义工具"}, (dialog, which) -> {
                    if (which == 0) {
                        ArrayList<String> toolNames = new ArrayList<>();
                        // The names of the current tools, without "+", go to the type-12 list.
                        for (WebsiteInfo.Toolbar tool : getToolbars()) {
                            toolNames.add(tool.name);
                        }
                        Intent intent = newEditorIntent(12, "系统工具");
                        intent.putExtra("callback_data", toolNames);
                        fragment.startActivityForResult(intent, 4);
                    } else {
                        fragment.startActivityForResult(newEditorIntent(13, "自定义工具"), 4);
                    }
                })
                .show();
    }

    private Intent newEditorIntent(int type, String title) {
        Intent intent = new Intent(fragment.getActivity(), WebsiteEditActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("hint", "请输入工具名称");
        intent.putExtra("hint2", "请输入链接地址");
        // Every editor receives the whole preview.
        intent.putExtra("preview", preview);
        return intent;
    }

    private void removeTool(int position) {
        mData.remove(position);
        // Adapter positions are offset by any header views.
        notifyItemRemoved(position + getHeaderLayoutCount());
        // Redraws "+" now that there is room again and writes the shorter list to the preview.
        refreshAddButton();
        // Runs after refreshAddButton, so the published preview no longer has the removed tool.
        fragment.publishPreview(preview, 4);
    }

    /** Redraws the "+" item (greyed once the toolbar is full) and writes the tools back to the preview. */
    public void refreshAddButton() {
        // getToolbars returns a new list, so the preview never holds the adapter's own list.
        preview.header.toolbar = getToolbars();
        // "+" is the last item, e.g. with 3 tools and one header it sits at adapter position 4.
        notifyItemChanged(mData.size() - 1 + getHeaderLayoutCount());
    }

    public boolean canAddToolbar() {
        return getToolbars().size() < MAX_TOOLS;
    }

    /** Adds the tool before the "+" item. */
    public void add(WebsiteInfo.Toolbar toolbar) {
        // Inserting at the index of "+" keeps it last. The four-tool limit is not checked here,
        // and neither the preview nor "+" is updated; refreshAddButton does both.
        int index = mData.indexOf(addItem);
        mData.add(index, toolbar);
        notifyItemInserted(index + getHeaderLayoutCount());
    }

    /** The tools, without the "+" item. */
    public List<WebsiteInfo.Toolbar> getToolbars() {
        // A copy, so changes to the result leave the adapter's data alone.
        List<WebsiteInfo.Toolbar> tools = new ArrayList<>(mData);
        tools.remove(addItem);
        return tools;
    }

    @Override
    protected void convert(BaseViewHolder helper, WebsiteInfo.Toolbar item) {
        ImageView icon = helper.getView(R.id.toolbar_icon);
        // No fragment means picker mode: each tool with its add button.
        if (fragment == null) {
            ImageLoader.load(icon.getContext(), item.icon, icon);
            helper.setText(R.id.toolbar_name, item.name);
            helper.setText(R.id.toolbar_description, item.description);
            // Matched by name against the tools already on the toolbar.
            boolean added = names.contains(item.name);
            helper.setText(R.id.toolbar_add, added ? "已添加" : "添加");
            helper.getView(R.id.toolbar_add).setEnabled(!added);
            if (!added) {
                helper.addOnClickListener(R.id.toolbar_add);
            } else {
                // A tool already added takes no clicks on its button.
                helper.getView(R.id.toolbar_add).setOnClickListener(null);
            }
            return;
        }
        if (item == addItem) {
            icon.setImageResource(R.drawable.ic_toolbar_add);
            helper.setText(R.id.toolbar_name, "添加");
            helper.setGone(R.id.toolbar_delete, false);
            // At 4 tools "+" is drawn at 40 % opacity; a tap still reaches onToolClick, which
            // shows the limit toast.
            helper.itemView.setAlpha(canAddToolbar() ? 1f : 0.4f);
            return;
        }
        ImageLoader.load(icon.getContext(), item.icon, icon);
        helper.setText(R.id.toolbar_name, item.name);
        helper.setGone(R.id.toolbar_delete, true);
        // Reset because a recycled row may have been the greyed "+".
        helper.itemView.setAlpha(1f);
        helper.addOnClickListener(R.id.toolbar_delete);
    }
}
