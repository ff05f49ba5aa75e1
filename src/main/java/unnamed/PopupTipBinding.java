/*
 * Holds the views of the tip bubble layout: the text, the bubble and the triangle arrow, each
 * looked up once by id.
 */
package unnamed;

import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import com.briterel.aa.ui.widget.TriangleView;
import com.briterel.fqtd.R;

/** Tip bubble with an arrow above it (layout popup_tip). */
public final class PopupTipBinding implements ViewBinding {
    public final View root;
    public final TextView tipText;
    public final TriangleView tipArrow;
    public final View tipBubble;

    /**
     * Public, so an already inflated popup_tip view can be wrapped as well as a fresh one from
     * inflate.
     */
    public PopupTipBinding(View root) {
        this.root = root;
        tipText = root.findViewById(R.id.tip_text);
        tipArrow = root.findViewById(R.id.tip_arrow);
        tipBubble = root.findViewById(R.id.tip_bubble);
    }

    /**
     * Inflates without a parent. The caller places the root, for example in a popup window.
     */
    public static PopupTipBinding inflate(LayoutInflater inflater) {
        return new PopupTipBinding(inflater.inflate(R.layout.popup_tip, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
