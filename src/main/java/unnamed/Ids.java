/*
 * Re-exports product-row R.id values as public static fields, each copied from the R.id constant
 * of the same name. Callers can read Ids.name in place of R.id.name.
 */
package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.id. Written by build/holders.py. */
public final class Ids {
    /**
     * Fields mirror R.id names one to one, so removing or renaming an id in the layouts breaks
     * compilation here until the field is updated.
     */
    public static final int commission_label = R.id.commission_label;
    public static final int commission_layout = R.id.commission_layout;
    public static final int commission_value = R.id.commission_value;
    public static final int company_name = R.id.company_name;
    public static final int guarantee_profile = R.id.guarantee_profile;
    public static final int insure_button = R.id.insure_button;
    public static final int insure_entry = R.id.insure_entry;
    public static final int label_layout = R.id.label_layout;
    public static final int price = R.id.price;
    public static final int price_unit = R.id.price_unit;
    public static final int product_image = R.id.product_image;
    public static final int product_info_button = R.id.product_info_button;
    public static final int product_info_entry = R.id.product_info_entry;
    public static final int product_name = R.id.product_name;
    public static final int rate_text_1 = R.id.rate_text_1;
    public static final int rate_text_2 = R.id.rate_text_2;
    public static final int rate_text_3 = R.id.rate_text_3;
    public static final int status_cover = R.id.status_cover;
    public static final int status_mark = R.id.status_mark;
    public static final int subsidy_label = R.id.subsidy_label;
    public static final int subsidy_value = R.id.subsidy_value;
    public static final int supplier_tag = R.id.supplier_tag;
}
