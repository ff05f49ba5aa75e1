/*
 * Binds one Fans to each item_fans row. The fan's platform is looked up in PlatformManager to get
 * its name, the last active time is formatted, and the avatar is loaded through ImageLoader with a
 * default drawable as both placeholder and error image.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.briterel.aa.entry.fans.Fans;
import com.briterel.aa.entry.fans.Platform;
import com.briterel.fqtd.R;

/** The fans waiting in the pool: the fan, the official account and when the fan was last active. */
public class FansAdapter extends BaseQuickAdapter<Fans, BaseViewHolder> {

    public FansAdapter(Context context) {
        super(R.layout.item_fans);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Fans item) {
        // getPlatform can return null for an unknown platform id; the row then shows an empty
        // platform name instead of failing.
        Platform platform = PlatformManager.getInstance().getPlatform(item.getPlatformId());
        // An activeTime of 0 or less is treated as unknown and leaves the time blank. Any other
        // value is shown as month-day hour:minute.
        helper.setText(R.id.name, item.getNickname())
                .setText(R.id.platform, platform == null ? "" : platform.getName())
                .setText(R.id.time, item.getActiveTime() > 0 ? DateUtils.format(item.getActiveTime(), "MM-dd HH:mm") : "");
        ImageView avatar = helper.getView(R.id.avatar);
        // Uses the avatar view's own context, so the image request follows that view's lifecycle.
        ImageLoader.load(avatar.getContext(), item.getAvatar(), avatar, R.drawable.fans_avatar_default);
    }
}
