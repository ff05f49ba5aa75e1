/*
 * Holds drawable resource ids copied from R.drawable, so each constant equals its R.drawable id.
 * Either name can be passed wherever a drawable resource id is expected, for example to
 * setBackgroundResource.
 */
package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.drawable. Written by build/holders.py. */
public final class Backgrounds {
    public static final int button_disabled = R.drawable.button_disabled;
    public static final int button_enabled = R.drawable.button_enabled;
    public static final int commission_label = R.drawable.commission_label;
    public static final int commission_value = R.drawable.commission_value;
    public static final int label_grey = R.drawable.label_grey;
    public static final int subsidy_label = R.drawable.subsidy_label;
    public static final int subsidy_value = R.drawable.subsidy_value;
    public static final int supplier_tag = R.drawable.supplier_tag;
    public static final int supplier_tag_grey = R.drawable.supplier_tag_grey;
    public static final int value_grey = R.drawable.value_grey;
}
