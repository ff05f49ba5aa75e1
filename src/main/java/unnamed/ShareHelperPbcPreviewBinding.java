/*
 * Binds the image that is shared: a banner picture, with a business card laid over it that holds
 * an icon, an info column (title, name, mobile number) and a QR code. inflate always adds the
 * built view to the given parent before binding.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.briterel.fqtd.R;

/** The shared image: banner with the business card laid over its bottom (layout share_helper_pbc_preview). */
public final class ShareHelperPbcPreviewBinding implements ViewBinding {
    public final View root;
    public final ImageView bannerImage;
    /**
     * Container of the card drawn over the banner; it holds the icon, info and QR code views
     * below.
     */
    public final LinearLayout carteLayout;
    public final ImageView iconImage;
    public final LinearLayout infoLayout;
    public final TextView titleText;
    public final TextView nameText;
    public final TextView mobileText;
    /**
     * Wraps qrCodeImage; the two are bound separately so the wrapper and the image can be handled
     * apart.
     */
    public final LinearLayout qrCodeLayout;
    public final ImageView qrCodeImage;

    public ShareHelperPbcPreviewBinding(View root) {
        this.root = root;
        this.bannerImage = root.findViewById(R.id.bannerImage);
        this.carteLayout = root.findViewById(R.id.carteLayout);
        this.iconImage = root.findViewById(R.id.iconImage);
        this.infoLayout = root.findViewById(R.id.infoLayout);
        this.titleText = root.findViewById(R.id.titleText);
        this.nameText = root.findViewById(R.id.nameText);
        this.mobileText = root.findViewById(R.id.mobileText);
        this.qrCodeLayout = root.findViewById(R.id.qrCodeLayout);
        this.qrCodeImage = root.findViewById(R.id.qrCodeImage);
    }

    /** Inflates the layout into the parent and binds it. */
    public static ShareHelperPbcPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Inflated against the parent so the root gets that parent's kind of layout params, but
        // not attached yet.
        View root = inflater.inflate(R.layout.share_helper_pbc_preview, parent, false);
        // The parent must be non-null, since the view is always added to it, with no flag to skip
        // that step.
        parent.addView(root);
        return new ShareHelperPbcPreviewBinding(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
