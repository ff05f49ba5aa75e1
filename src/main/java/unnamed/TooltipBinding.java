package unnamed;

import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import com.briterel.aa.ui.widget.TriangleView;
import com.briterel.fqtd.R;

/** Tip bubble with an arrow above it, arrow on the right (layout tooltip). */
public final class TooltipBinding implements ViewBinding {
    public final View root;
    public final TextView tipText;
    public final TriangleView arrow;
    public final View tipContent;

    public TooltipBinding(View root) {
        this.root = root;
        tipText = root.findViewById(R.id.tip_text);
        arrow = root.findViewById(R.id.tip_arrow);
        // tipContent is the bubble view, not the text inside it.
        tipContent = root.findViewById(R.id.tip_bubble);
    }

    public static TooltipBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the root's layout parameters from the XML are not applied;
        // the caller attaches or shows the root.
        return new TooltipBinding(inflater.inflate(R.layout.tooltip, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
