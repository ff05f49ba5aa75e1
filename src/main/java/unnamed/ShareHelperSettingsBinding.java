/*
 * Holds direct references to the views of the business-card settings screen, so a screen can fill
 * the card's fields, read the switches and update the preview without searching the view tree
 * again. inflate builds the tree with no parent and passes it to the constructor. The constructor
 * looks each view up once by id. getRoot then returns the tree for the caller to attach, for
 * example as an activity's content view. No field changes after construction.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.briterel.aa.ui.widget.SwitchButton;
import com.briterel.fqtd.R;

/** Business-card settings: the card's fields and switches, its preview and the save button (layout activity_share_helper_settings). */
public final class ShareHelperSettingsBinding implements ViewBinding {
    /**
     * The inflated top view, and the one getRoot returns; every other field is found beneath it.
     */
    public final View root;
    public final FrameLayout container;
    public final TextView prevBusinessCard;
    public final TextView editBusinessCard;
    /**
     * Each SwitchButton field is declared just before the views it is grouped with here, e.g.
     * toggleCarte with carteContainer; what a switch changes is set up by the code using this
     * binding.
     */
    public final SwitchButton toggleCarte;
    public final LinearLayout carteContainer;
    public final SwitchButton toggleIcon;
    public final LinearLayout iconContainer;
    public final ImageView icon;
    public final TextView addIcon;
    public final EditText edtName;
    public final EditText edtPhone;
    public final SwitchButton toggleTitle;
    public final LinearLayout titleContainer;
    public final TextView tvTitle;
    public final SwitchButton toggleWorkYear;
    public final LinearLayout workYearContainer;
    public final TextView workYear;
    public final SwitchButton toggleQrCode;
    public final LinearLayout qrCodeContainer;
    public final TextView primaryQrCode;
    public final TextView backQrCode;
    public final LinearLayout uploadQrCode;
    public final TextView uploadText;
    public final SwitchButton toggleSign;
    public final EditText edtSign;
    /**
     * The preview fields are separate views from the inputs above; nothing in this class copies
     * input text into them.
     */
    public final ImageView preview;
    public final TextView previewTitle;
    public final TextView previewName;
    public final TextView previewPhone;
    public final ImageView previewQrCode;
    public final TextView verifySubmit;

    /**
     * findViewById gives null for an id the tree lacks, so such a field is left null instead of
     * failing here. A view of another class under the same id throws ClassCastException on
     * assignment.
     */
    public ShareHelperSettingsBinding(View root) {
        this.root = root;
        this.container = root.findViewById(R.id.container);
        this.prevBusinessCard = root.findViewById(R.id.prevBusinessCard);
        this.editBusinessCard = root.findViewById(R.id.editBusinessCard);
        this.toggleCarte = root.findViewById(R.id.toggleCarte);
        this.carteContainer = root.findViewById(R.id.carteContainer);
        this.toggleIcon = root.findViewById(R.id.toggleIcon);
        this.iconContainer = root.findViewById(R.id.iconContainer);
        this.icon = root.findViewById(R.id.icon);
        this.addIcon = root.findViewById(R.id.addIcon);
        this.edtName = root.findViewById(R.id.edtName);
        this.edtPhone = root.findViewById(R.id.edtPhone);
        this.toggleTitle = root.findViewById(R.id.toggleTitle);
        this.titleContainer = root.findViewById(R.id.titleContainer);
        this.tvTitle = root.findViewById(R.id.tvTitle);
        this.toggleWorkYear = root.findViewById(R.id.toggleWorkYear);
        this.workYearContainer = root.findViewById(R.id.workYearContainer);
        this.workYear = root.findViewById(R.id.workYear);
        this.toggleQrCode = root.findViewById(R.id.toggleQrCode);
        this.qrCodeContainer = root.findViewById(R.id.qrCodeContainer);
        this.primaryQrCode = root.findViewById(R.id.primaryQrCode);
        this.backQrCode = root.findViewById(R.id.backQrCode);
        this.uploadQrCode = root.findViewById(R.id.uploadQrCode);
        this.uploadText = root.findViewById(R.id.uploadText);
        this.toggleSign = root.findViewById(R.id.toggleSign);
        this.edtSign = root.findViewById(R.id.edtSign);
        this.preview = root.findViewById(R.id.preview);
        this.previewTitle = root.findViewById(R.id.previewTitle);
        this.previewName = root.findViewById(R.id.previewName);
        this.previewPhone = root.findViewById(R.id.previewPhone);
        this.previewQrCode = root.findViewById(R.id.previewQrCode);
        this.verifySubmit = root.findViewById(R.id.verifySubmit);
    }

    /**
     * Passing a null parent with attachToRoot false leaves the root detached, so the caller must
     * add it to a window or parent itself.
     */
    public static ShareHelperSettingsBinding inflate(LayoutInflater inflater) {
        return new ShareHelperSettingsBinding(inflater.inflate(R.layout.activity_share_helper_settings, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
