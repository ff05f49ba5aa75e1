/*
 * Binds the share card screen: the card image, the buttons to send to a friend or to moments, and
 * the save button. inflate builds activity_share_card without a parent.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.briterel.fqtd.R;

/** Card image with its two WeChat buttons and the save button (layout activity_share_card). */
public final class ShareCardBinding implements ViewBinding {
    public final View root;
    public final ImageView cardImage;
    public final TextView friendButton;
    public final TextView momentsButton;
    public final TextView saveButton;

    public ShareCardBinding(View root) {
        this.root = root;
        this.cardImage = root.findViewById(R.id.card_image);
        // The field names differ from the ids they read (wechat_friend, wechat_moments,
        // save_image), so a layout change must keep these ids.
        this.friendButton = root.findViewById(R.id.wechat_friend);
        this.momentsButton = root.findViewById(R.id.wechat_moments);
        this.saveButton = root.findViewById(R.id.save_image);
    }

    public static ShareCardBinding inflate(LayoutInflater inflater) {
        // A null parent means the root's layout_ attributes from the XML are not turned into
        // layout params.
        return new ShareCardBinding(inflater.inflate(R.layout.activity_share_card, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
