/*
 * Keeps copies of R.layout ids as static int fields, so callers can name these layouts through
 * this class; each field holds the R.layout entry of the same name.
 */
package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.layout. Written by build/holders.py. */
public final class LayoutIds {
    /**
     * A field must match its layout resource name exactly, so renaming a layout means renaming the
     * field here too.
     */
    public static final int GALLERY = R.layout.GALLERY;
    public static final int OVERLAY = R.layout.OVERLAY;
    public static final int activityStaffDetail = R.layout.activityStaffDetail;
    public static final int activity_splash = R.layout.activity_splash;
    public static final int dialog_privacy_policy = R.layout.dialog_privacy_policy;
    public static final int item = R.layout.item;
    public static final int itemStaffPolicy = R.layout.itemStaffPolicy;
    public static final int item_order = R.layout.item_order;
    public static final int item_theme_color = R.layout.item_theme_color;
    public static final int scheduleRecordItem = R.layout.scheduleRecordItem;
}
