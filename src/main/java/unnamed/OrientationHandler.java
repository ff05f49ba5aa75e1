/*
 * Picks a ComponentDelegate in the constructor from whichever of an Activity, an androidx Fragment
 * or DialogFragment, or a platform Fragment or DialogFragment owns it. On each configuration
 * change it records portrait and landscape-left/right flags in an OrientationState, then posts
 * itself to the decor view. The posted run() fills in status bar, navigation bar and notch data
 * and passes the state to the listener taken from the delegate's config. onDestroy clears both the
 * delegate and the state, so later calls return early until a new handler is built.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Surface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Handles orientation changes and reports status bar and navigation bar sizes.
 */
public class OrientationHandler implements Runnable {
    public ComponentDelegate delegate;
    /**
     * Cached device navigation bar height, fetched through NavBarUtils only while it is still 0,
     * so one lookup serves every later run(); it stays 0 when no navigation bar is reported.
     */
    public int navBarHeight;
    /**
     * Created lazily by updateOrientation, which is the only place that posts run(), so run() sees
     * it non-null.
     */
    public OrientationState orientationHelper;
    /**
     * Re-read from the delegate config on every update; run() reports to the listener captured by
     * the most recent updateOrientation.
     */
    public DelegateListener delegateListener;

    public ComponentDelegate getDelegate() {
        return delegate;
    }

    /**
     * DialogFragment is tested before Fragment because it is a subclass, so the more specific
     * delegate constructor wins; an owner of any other type leaves delegate null and turns every
     * later call into a no-op.
     */
    public OrientationHandler(Object owner) {
        if (owner instanceof Activity) {
            if (delegate == null) {
                delegate = new ComponentDelegate((Activity) owner);
            }
        } else if (owner instanceof Fragment) {
            if (delegate == null) {
                if (owner instanceof DialogFragment) {
                    delegate = new ComponentDelegate((DialogFragment) owner);
                } else {
                    delegate = new ComponentDelegate((Fragment) owner);
                }
            }
        } else if (owner instanceof android.app.Fragment) {
            if (delegate == null) {
                if (owner instanceof android.app.DialogFragment) {
                    delegate = new ComponentDelegate((android.app.DialogFragment) owner);
                } else {
                    delegate = new ComponentDelegate((android.app.Fragment) owner);
                }
            }
        }
    }

    public void onOrientationChanged(Configuration newConfig) {
        updateOrientation(newConfig);
    }

    public final void updateOrientation(Configuration newConfig) {
        // Does nothing without an attached delegate or below API 19.
        if (delegate == null || !delegate.isAttached() || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return;
        delegateListener = delegate.getConfig().listener;
        if (delegateListener != null) {
            Activity activity = delegate.getActivity();
            if (orientationHelper == null) {
                orientationHelper = new OrientationState();
            }
            orientationHelper.setPortrait(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
            // ROTATION_90 sets landscape-left only, ROTATION_270 sets landscape-right only, and 0
            // or 180 clear both, so at most one flag is ever true.
            final int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            if (rotation == Surface.ROTATION_90) {
                orientationHelper.setLandscapeLeft(true);
                orientationHelper.setLandscapeRight(false);
            } else if (rotation == Surface.ROTATION_270) {
                orientationHelper.setLandscapeLeft(false);
                orientationHelper.setLandscapeRight(true);
            } else {
                orientationHelper.setLandscapeLeft(false);
                orientationHelper.setLandscapeRight(false);
            }

            // Defers the bar measurement to a later pass of the UI message queue instead of doing
            // it inside the configuration callback.
            activity.getWindow().getDecorView().post(this);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (delegate != null) {
            // The delegate is notified before the orientation state is rebuilt and posted.
            delegate.notifyConfigChanged(newConfig);
        }
        updateOrientation(newConfig);
    }

    public void onDestroy() {
        orientationHelper = null;
        if (delegate != null) {
            delegate.onDestroy();
            delegate = null;
        }
    }

    public void onStop() {
        if (delegate != null) {
            delegate.onStop();
        }
    }

    @Override public void run() {
        if (delegate == null || delegate.getActivity() == null)
            return;
        Activity activity = delegate.getActivity();
        StatusBarInfo statusBarInfo = new StatusBarInfo(activity);
        orientationHelper.setStatusBarHeight(statusBarInfo.getStatusBarHeight());
        orientationHelper.setNavBarHeight(statusBarInfo.getNavBarHeight());
        orientationHelper.setNavBarWidth(statusBarInfo.getNavBarWidth());
        orientationHelper.setNavBarLandscapeWidth(statusBarInfo.getNavBarLandscapeWidth());
        orientationHelper.setHasNotch(statusBarInfo.hasNotch());
        boolean hasNavBar = NavBarUtils.hasNavigationBar(activity);
        orientationHelper.setHasNavBar(hasNavBar);
        // When no navigation bar is reported, setNavBarHeightFromDevice is skipped and the state
        // keeps whatever value it held before.
        if (hasNavBar && navBarHeight == 0) {
            navBarHeight = NavBarUtils.getNavigationBarHeight(activity);
            orientationHelper.setNavBarHeightFromDevice(navBarHeight);
        }

        delegateListener.onStateChanged(orientationHelper);
    }
}
