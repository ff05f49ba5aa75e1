/*
 * Holds typed references to the views of the home_views header: the banner and its indicator, two
 * message rows, the schedule block, the new-product section and the tool bar. Each is found once
 * by id under the root passed to bind.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.briterel.aa.ui.widget.ToolsBarView;
import com.briterel.fqtd.R;
import com.youth.banner.Banner;

/** View binding of layout home_views, the home header included in fragment_home. */
public final class HomeViews implements ViewBinding {
    public final View rootView;
    /**
     * The generic findViewById casts at the assignment, so a view of another class with this id
     * would throw ClassCastException in the constructor.
     */
    public final Banner banner;
    public final LinearLayout indicatorLayout;
    public final TextView messageTitleFirst;
    public final TextView messageTitleSecond;
    public final TextView messageTypeFirst;
    public final TextView messageTypeSecond;
    public final View newProductArrow;
    public final View newProductHeader;
    public final RecyclerView newProductList;
    public final View newProductMore;
    public final View noBannerHeader;
    public final TextView scheduleContent;
    public final View scheduleLayout;
    public final TextView scheduleTitle;
    /**
     * ToolsBarView is the app's own widget, found by id like the standard views.
     */
    public final ToolsBarView toolModuleView;
    public final View topMessageLayout;

    /**
     * An id missing from home_views leaves its field null. A null rootView throws
     * NullPointerException on the first lookup.
     */
    public HomeViews(View rootView) {
        this.rootView = rootView;
        this.banner = rootView.findViewById(R.id.banner);
        this.indicatorLayout = rootView.findViewById(R.id.indicatorLayout);
        this.messageTitleFirst = rootView.findViewById(R.id.messageTitleFirst);
        this.messageTitleSecond = rootView.findViewById(R.id.messageTitleSecond);
        this.messageTypeFirst = rootView.findViewById(R.id.messageTypeFirst);
        this.messageTypeSecond = rootView.findViewById(R.id.messageTypeSecond);
        this.newProductArrow = rootView.findViewById(R.id.newProductArrow);
        this.newProductHeader = rootView.findViewById(R.id.newProductHeader);
        this.newProductList = rootView.findViewById(R.id.newProductList);
        this.newProductMore = rootView.findViewById(R.id.newProductMore);
        this.noBannerHeader = rootView.findViewById(R.id.noBannerHeader);
        this.scheduleContent = rootView.findViewById(R.id.scheduleContent);
        this.scheduleLayout = rootView.findViewById(R.id.scheduleLayout);
        this.scheduleTitle = rootView.findViewById(R.id.scheduleTitle);
        this.toolModuleView = rootView.findViewById(R.id.toolModuleView);
        this.topMessageLayout = rootView.findViewById(R.id.topMessageLayout);
    }

    /**
     * Used by FragmentHomeBinding with the view of id homeViews found in fragment_home.
     */
    public static HomeViews bind(View rootView) {
        return new HomeViews(rootView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
