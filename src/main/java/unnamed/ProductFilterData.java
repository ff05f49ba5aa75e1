/*
 * Holds a mutable list of product filter tags, empty when created.
 */
package unnamed;

import com.briterel.aa.entry.ProductFilterTag;

import java.util.ArrayList;
import java.util.List;

public class ProductFilterData {

    public List<ProductFilterTag> items = new ArrayList<>();


}
