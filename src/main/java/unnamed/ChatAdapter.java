package unnamed;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.MsgItem;
import com.briterel.aa.entry.fans.Message;
import com.briterel.aa.ui.fragments.fans.ChatFragment;
import com.briterel.fqtd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a chat, newest first (item 0), for a list laid out in reverse: older pages are appended at
 * the end, new messages put in at the start, and a message already shown is replaced by its new state.
 * Each kind of message has its own row layout.
 */
public class ChatAdapter extends BaseQuickAdapter<MsgItem, BaseViewHolder> {
    /** A time label is shown above a message sent this long after the one before it. */
    public static final long TIME_GAP = 5 * 60 * 1000;

    public final ChatFragment fragment;
    public final SparseIntArray layouts = new SparseIntArray();

    public ChatAdapter(ChatFragment fragment) {
        // There is no single layout; each item type gets its layout through the layouts map.
        super(0);
        this.fragment = fragment;
    }

    public List<MsgItem> getItems() {
        return getData();
    }

    public void setNoMoreData(boolean noMore) {
        // Passing false does nothing. Call clearNoMoreData to let loading resume.
        if (noMore) {
            loadMoreEnd(true);
        }
    }

    public void clearNoMoreData() {
        loadMoreComplete();
    }

    /** Older messages are asked for from the listener when the end of the list shows; null stops that. */
    public void bindLoadMore(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        setOnLoadMoreListener(listener, recyclerView);
    }

    /** Older messages, newest first, after those shown. */
    public void appendMessages(List<Message> messages) {
        addData(newItems(messages));
    }

    /** Messages, newest first, put in at the index. */
    public void addMessages(int index, List<Message> messages) {
        List<MsgItem> items = newItems(messages);
        mData.addAll(index, items);
        // The header count turns the data index into an adapter position.
        notifyItemRangeInserted(index + getHeaderLayoutCount(), items.size());
    }

    public void clearMessages() {
        mData.clear();
        notifyDataSetChanged();
    }

    /** A new message goes first; a message already shown is replaced by this state of it. */
    public void addMessage(Message message) {
        if (message == null) {
            return;
        }
        int index = indexOf(message.getMsgId());
        if (index >= 0) {
            // A message already shown is replaced in place, so its row does not move when its
            // status changes.
            mData.set(index, new MsgItem(message));
            notifyItemChanged(index + getHeaderLayoutCount());
        } else {
            mData.add(0, new MsgItem(message));
            notifyItemInserted(getHeaderLayoutCount());
        }
    }

    private List<MsgItem> newItems(List<Message> messages) {
        List<MsgItem> items = new ArrayList<>();
        for (Message message : messages) {
            // Messages are checked only against rows already shown, not against others in the same
            // batch.
            if (indexOf(message.getMsgId()) < 0) {
                items.add(new MsgItem(message));
            }
        }
        return items;
    }

    private int indexOf(String msgId) {
        // A message with no id never matches, so it is always added as new.
        if (msgId == null) {
            return -1;
        }
        for (int i = 0; i < mData.size(); i++) {
            if (TextUtils.equals(mData.get(i).getMsgId(), msgId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected int getDefItemViewType(int position) {
        MsgItem item = mData.get(position);
        int type = item.getItemType();
        // The layout for each type is recorded here before onCreateDefViewHolder looks it up. Each
        // type must map to a single layout, or one type gets the wrong layout.
        layouts.put(type, item.item.getLayoutResId(item));
        return type;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(getItemView(layouts.get(viewType), parent));
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgItem item) {
        int position = helper.getAdapterPosition() - getHeaderLayoutCount();
        TextView time = helper.getView(R.id.msg_time);
        // The list is newest first, so the older neighbour is at position + 1. The oldest loaded
        // message always shows its time.
        MsgItem older = position + 1 < mData.size() ? mData.get(position + 1) : null;
        if (older == null || item.getCreateTime() - older.getCreateTime() > TIME_GAP) {
            item.showTime = item.getCreateTime();
            time.setText(DateUtils.format(item.showTime, "MM-dd HH:mm"));
            time.setVisibility(View.VISIBLE);
        } else {
            item.showTime = 0;
            time.setVisibility(View.GONE);
        }
        TextView status = helper.getView(R.id.msg_status);
        // Some row layouts have no status view.
        if (status != null) {
            if (item.getStatus() == Message.STATUS_SENDING) {
                status.setText(R.string.fans_msg_sending);
                status.setVisibility(View.VISIBLE);
            } else if (item.getStatus() == Message.STATUS_FAILED) {
                status.setText(R.string.fans_msg_failed);
                status.setVisibility(View.VISIBLE);
            } else {
                status.setVisibility(View.GONE);
            }
        }
        // This passes the adapter position, which includes header rows, not the data index.
        item.item.onBindView(fragment.requireActivity(), this, helper, item, helper.getAdapterPosition());
    }
}
