/*
 * Fills a grid adapter with the fixed EMOJI list and puts each string into the item_emoji text
 * view. The constructor sets a click listener that reads the tapped string from the adapter's data
 * by position and hands it to the caller's Listener.
 */
package unnamed;

import android.content.Context;

import com.briterel.fqtd.R;

import java.util.Arrays;

/** The emoji grid of the chat input; a tap hands the emoji to the listener. */
public class EmojiAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Emoji are shown in this order. Arrays.asList gives the adapter a fixed-size list backed by
     * this array, so the grid's contents are set here and nowhere else.
     */
    public static final String[] EMOJI = {
            "😀", "😁", "😂", "😃", "😄", "😅", "😆", "😉", "😊", "😋", "😎", "😍", "😘", "😗",
            "🙂", "🤗", "🤔", "😐", "😑", "😶", "🙄", "😏", "😣", "😥", "😮", "😯", "😪", "😫",
            "😴", "😌", "😛", "😜", "😝", "😒", "😓", "😔", "😕", "🙃", "😲", "😭", "👍", "👏",
            "🙏", "💪", "👌", "✌", "❤", "🌹", "🎉", "☕", "🌞", "🌙"
    };

    public interface Listener {
        void onEmojiSelected(String emoji);
    }

    public EmojiAdapter(Context context, Listener listener) {
        super(R.layout.item_emoji, Arrays.asList(EMOJI));
        this.mContext = context;
        // getData().get(position) reads the adapter's current list, so the emoji passed on is the
        // one in the tapped cell. A null listener goes unnoticed until the first tap.
        setOnItemClickListener((adapter, view, position) -> listener.onEmojiSelected(getData().get(position)));
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.emoji, item);
    }
}
