/*
 * A second holder of R.layout ids with the same field-per-layout pattern as LayoutIds, but it
 * covers a different set of layouts (none of the shown names appear in both).
 */
package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.layout. Written by build/holders.py. */
public final class Layouts {
    /**
     * Each value is the R.layout id of the same name, so this class only compiles while every one
     * of these layouts exists.
     */
    public static final int activity_about = R.layout.activity_about;
    public static final int activity_add_employee = R.layout.activity_add_employee;
    public static final int dialogWeb = R.layout.dialogWeb;
    public static final int editTextLayout = R.layout.editTextLayout;
    public static final int frameLayout = R.layout.frameLayout;
    public static final int header_icon_action = R.layout.header_icon_action;
    public static final int header_layout = R.layout.header_layout;
    public static final int header_text_action = R.layout.header_text_action;
    public static final int header_title = R.layout.header_title;
    public static final int item_product = R.layout.item_product;
}
