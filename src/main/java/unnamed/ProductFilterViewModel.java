package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.briterel.aa.entry.ProductArea;
import com.briterel.aa.entry.ProductFilterTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The product tab's filters, shared at activity scope: ProductFragment loads the menu data once,
 * every ProductContentFragment page reads it and keeps its choices here, so all pages filter
 * alike.
 */
public class ProductFilterViewModel extends ViewModel {
    /** Show-commission switch of the product tab header (true = show). */
    public final MutableLiveData<Boolean> errorLiveData = new MutableLiveData<>(Boolean.TRUE);

    /** Every area the server offers; the area popup lists them. */
    public List<ProductArea> areas = new ArrayList<>();
    /** Areas chosen in the area popup. */
    public final MutableLiveData<List<ProductArea>> areasLiveData = new MutableLiveData<>(new ArrayList<>());

    /** Category menu: business type, product source and sale status sections. */
    public final MutableLiveData<ProductFilterData> productsLiveData = new MutableLiveData<>();
    /** Insurance companies for the company popup. */
    public final MutableLiveData<ProductFilterData> companiesLiveData = new MutableLiveData<>(new ProductFilterData());
    /** Product tag groups, each a header with its tags (ProductFragmentFilterCallback); null when they failed to load. */
    public final MutableLiveData<ProductFilterData> brandsLiveData = new MutableLiveData<>();
    /** Sort menu options. */
    public final MutableLiveData<ProductFilterData> sortsLiveData = new MutableLiveData<>();

    /** Companies chosen in the company popup. */
    public final MutableLiveData<List<ProductFilterTag>> pendingTagsLiveData = new MutableLiveData<>(new ArrayList<>());
    /** Chosen business types (groupType 1). */
    public final MutableLiveData<List<ProductFilterTag>> filterTagsLiveData = new MutableLiveData<>(new ArrayList<>());
    /** Chosen product sources (groupType 2). */
    public final MutableLiveData<List<ProductFilterTag>> selectedFilterTagsLiveData = new MutableLiveData<>(new ArrayList<>());
    /** Chosen sale statuses (groupType 3). */
    public final MutableLiveData<List<ProductFilterTag>> recentTagsLiveData = new MutableLiveData<>(new ArrayList<>());
    /** Chosen sort, 1-based (1 = 综合排序); -1 until one is picked, so the server's order applies. */
    public final MutableLiveData<Integer> tabIndexLiveData = new MutableLiveData<>(-1);
    /** Chosen product tags by tag group. */
    public final MutableLiveData<Map<String, List<ProductFilterTag>>> tagsByCategoryLiveData = new MutableLiveData<>(new HashMap<>());
}
