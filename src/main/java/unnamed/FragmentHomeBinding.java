/*
 * Holds typed references to the views of fragment_home, each found once by id in the constructor.
 * The included home header is wrapped in its own HomeViews binding. inflate creates the layout and
 * the binding together, and getRoot hands the root back to the fragment.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.viewbinding.ViewBinding;

import com.briterel.fqtd.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

/** View binding of layout fragment_home (the home tab). */
public final class FragmentHomeBinding implements ViewBinding {
    public final View rootView;
    public final AppBarLayout appBar;
    public final View filterToggle;
    public final HomeViews homeViews;
    public final ViewGroup loadingContainer;
    public final ImageView messageIcon;
    public final View messageLayout;
    public final SwipeRefreshLayout refreshLayout;
    public final ImageView serviceIcon;
    public final View tabDivider;
    public final TabLayout tabLayout;
    public final TextView titleView;
    public final View toolbar;
    public final TextView unreadCount;
    public final ViewPager viewPager;

    /**
     * findViewById returns null for an id missing from the layout, so that field is null rather
     * than the constructor failing. Any already-inflated root of this layout can be passed in.
     */
    public FragmentHomeBinding(View rootView) {
        this.rootView = rootView;
        this.appBar = rootView.findViewById(R.id.appBar);
        this.filterToggle = rootView.findViewById(R.id.filterToggle);
        // The view with id homeViews is the root of the included home_views layout. If it were
        // absent, bind would get null, and the HomeViews constructor would throw
        // NullPointerException on its first lookup.
        this.homeViews = HomeViews.bind(rootView.findViewById(R.id.homeViews));
        this.loadingContainer = rootView.findViewById(R.id.loadingContainer);
        this.messageIcon = rootView.findViewById(R.id.messageIcon);
        this.messageLayout = rootView.findViewById(R.id.messageLayout);
        this.refreshLayout = rootView.findViewById(R.id.refreshLayout);
        this.serviceIcon = rootView.findViewById(R.id.serviceIcon);
        this.tabDivider = rootView.findViewById(R.id.tabDivider);
        this.tabLayout = rootView.findViewById(R.id.tabLayout);
        this.titleView = rootView.findViewById(R.id.titleView);
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.unreadCount = rootView.findViewById(R.id.unreadCount);
        this.viewPager = rootView.findViewById(R.id.viewPager);
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated against parent, so the parent's layout params apply, but it is
        // not attached yet. It is added below only when asked, so it is never attached twice.
        // parent may be null only when attachToParent is false.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentHomeBinding(root);
    }

    @Override
    public View getRoot() {
        // Returns the inflated root, which a fragment returns from onCreateView.
        return rootView;
    }
}
