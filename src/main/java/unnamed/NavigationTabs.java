/*
 * Builds the fixed list of five navigation tabs and looks a tab up by name. Each call to
 * createTabs returns a new list. Each entry ties a fragment class to its tab index, title,
 * description, navigation key and its normal and selected icon resources. findTabByName then scans
 * such a list for a name match that ignores case.
 */
package unnamed;

import com.briterel.aa.ui.BaseFragment;
import com.briterel.aa.ui.fragments.feature.FeatureFragment;
import com.briterel.aa.ui.fragments.home.HomeFragment;
import com.briterel.aa.ui.fragments.order.OrderWebFragment;
import com.briterel.aa.ui.fragments.product.ProductFragment;
import com.briterel.aa.ui.fragments.user.UserFragment;
import com.briterel.fqtd.R;

import java.util.ArrayList;
import java.util.List;

public class NavigationTabs {
    public static class NavigationTab {
        public Class<? extends BaseFragment> fragmentClass;//tab fragment
        /**
         * tab下标
         */
        public final int[] positions;
        public final String name;
        /**
         * The constructor never sets label, so it stays null unless assigned later.
         */
        public String label;
        public String title;
        public String description;
        public String navigationKey;
        public int iconResId = -1;//一般图
        public int selectedIconResId = -1;//选中图
        public NavigationTab(Class<? extends BaseFragment> fragmentClass, int[] positions, String name, String title, String description, String navigationKey, int iconResId, int selectedIconResId) {
            this.fragmentClass = fragmentClass;
            this.positions = positions;
            this.name = name;
            this.title = title;
            this.description = description;
            this.navigationKey = navigationKey;
            this.iconResId = iconResId;
            this.selectedIconResId = selectedIconResId;
        }

        public static String getName(NavigationTab navigationTab) {
            return navigationTab.name;
        }
    }

    /**
     * Returns the first tab whose name matches, ignoring case, or null when none matches or the
     * list is empty. A null name never matches, because equalsIgnoreCase returns false for null.
     */
    public static NavigationTab findTabByName(List<NavigationTab> items, String name) {
        for (NavigationTab navigationTab : items) {
            if (NavigationTab.getName(navigationTab).equalsIgnoreCase(name)) {
                return navigationTab;
            }
        }
        return null;
    }

    /**
     * Each positions array holds the entry's own list index; for example, the product tab sits at
     * index 1 with positions {1}.
     */
    public static ArrayList<NavigationTab> createTabs() {
        ArrayList<NavigationTab> items = new ArrayList<>();
        items.add(new NavigationTab(HomeFragment.class, new int[]{0}, "home", "首页", "首页", "INDEX_NAVIGATION", R.drawable.tab_home, R.drawable.tab_home_selected));
        items.add(new NavigationTab(ProductFragment.class, new int[]{1}, "product", "产品", "我的产品库", "PRODUCT_NAVIGATION", R.drawable.tab_product, R.drawable.tab_product_selected));
        items.add(new NavigationTab(FeatureFragment.class, new int[]{2}, "zhanye", "展业","展业", "FEATURE_NAVIGATION", R.drawable.tab_feature, R.drawable.tab_feature_selected));
        items.add(new NavigationTab(OrderWebFragment.class, new int[]{3}, "order", "订单","订单管理", "ORDER_NAVIGATION", R.drawable.tab_order, R.drawable.tab_order_selected));
        items.add(new NavigationTab(UserFragment.class, new int[]{4}, "userCenter", "我的","个人中心", "MY_NAVIGATION", R.drawable.tab_user, R.drawable.tab_user_selected));
        return items;
    }
}
