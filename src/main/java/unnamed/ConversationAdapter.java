/*
 * Binds each Conversation to an item_conversation row. It looks up the fan by the conversation's
 * talker and then the fan's platform; when either lookup returns null, the matching text is left
 * empty.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.briterel.aa.entry.fans.Conversation;
import com.briterel.aa.entry.fans.Fans;
import com.briterel.aa.entry.fans.Platform;
import com.briterel.fqtd.R;

/** The conversations of one fans category: the fan, the latest message's digest, its time and the unread count. */
public class ConversationAdapter extends BaseQuickAdapter<Conversation, BaseViewHolder> {

    public ConversationAdapter(Context context) {
        super(R.layout.item_conversation);
        // The super constructor takes only the layout, so the context is stored here by hand.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Conversation item) {
        Fans fans = FansManager.getInstance().findByUserId(item.getTalker());
        Platform platform = fans == null ? null : PlatformManager.getInstance().getPlatform(fans.getPlatformId());
        helper.setText(R.id.name, fans == null ? "" : fans.getNickname())
                .setText(R.id.platform, platform == null ? "" : platform.getName())
                .setText(R.id.digest, item.getDigest())
                .setText(R.id.time, DateUtils.format(item.getConversationTime(), "MM-dd HH:mm"))
                .setText(R.id.unread, item.getUnread() > 99 ? "99+" : String.valueOf(item.getUnread()))
                .setGone(R.id.unread, item.getUnread() > 0);
        ImageView avatar = helper.getView(R.id.avatar);
        // With no fan, the image url passed is null, with fans_avatar_default handed to
        // ImageLoader alongside it.
        ImageLoader.load(avatar.getContext(), fans == null ? null : fans.getAvatar(), avatar, R.drawable.fans_avatar_default);
    }
}
