/*
 * Hosts one search fragment in searchContainer, chosen by the "search_type" extra: products by
 * default or for 4, orders for 2. Any other value leaves the container empty.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;

import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.fragments.order.SearchOrderFragment;
import com.briterel.aa.ui.fragments.product.ProductSearchFragment;
import com.briterel.fqtd.R;

/**
 * The search screen. Extra "search_type" picks what is searched: 4 = products (ProductFragment's
 * search box), 2 = orders (OrderFragment's search icon).
 */
public class SearchActivity2 extends BaseActivity {
    public static final int TYPE_PRODUCT = 4;
    public static final int TYPE_ORDER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search2);
        int searchType = getIntent().getIntExtra("search_type", TYPE_PRODUCT);
        // The fragment is added only on a first creation. After recreation the FragmentManager
        // restores the one already added, and adding again would stack a second fragment.
        if (savedInstanceState == null && searchType == TYPE_PRODUCT) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.searchContainer, new ProductSearchFragment())
                    .commit();
        } else if (savedInstanceState == null && searchType == TYPE_ORDER) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.searchContainer, new SearchOrderFragment())
                    .commit();
        }
    }
}
