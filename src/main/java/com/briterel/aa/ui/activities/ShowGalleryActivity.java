/*
 * Shows a full-screen, swipeable gallery of image URLs that arrive as a JSON array in the "images"
 * extra, and animates in from the caller's thumbnail with a shared-element transition. The static
 * launchers build the intent, then on a background executor attach a PNG snapshot of the thumbnail
 * as "shared_bitmap" when it fits under a byte limit, then start the activity on the UI thread
 * with scene-transition options. In the gallery, the start page first shows that snapshot while
 * the full image loads into a hidden SharedImageView. That drawable waits in pendingDrawables and
 * is shown once the enter transition ends, through updateSharedElement. Download asks for storage
 * permissions and saves the current image once they are granted; back and close return the current
 * page as "position".
 */
package com.briterel.aa.ui.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.transition.Transition;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.briterel.aa.entry.Share;
import com.briterel.aa.ui.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

import androidx.core.content.ContextCompat;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import unnamed.BackgroundExecutor;
import androidx.viewpager.widget.PagerAdapter;
import unnamed.ColorResources;
import unnamed.ImageLoader;
import unnamed.LayoutIds;
import unnamed.RuntimePermissionHelper;
import unnamed.PermissionUtils;
import unnamed.ProgressListener;
import unnamed.ResourceWrapper;
import unnamed.SaveCallbackDefaults;
import unnamed.StatusBarUtils;
import unnamed.StringResources;
import androidx.core.app.ActivityOptionsCompat;
import unnamed.ViewIds;
import androidx.core.view.ViewCompat;

/**
 * Acts as click listener for the download and share buttons and for every page's PhotoView, and as
 * the permission helper's callback.
 */
public class ShowGalleryActivity extends AppCompatActivity implements View.OnClickListener, RuntimePermissionHelper.Callback {
    private static final String TAG = "ShowGalleryActivity.log";

    /**
     * Read from the "share" extra; neither static launcher sets it, so galleries opened through
     * them keep the share button hidden.
     */
    public boolean showShare = false;
    /**
     * Both entries are requested together by the download button.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Read from "position" in onCreate and clamped to 0..images.size()-1 before it selects a page.
     */
    public int startPosition;
    /**
     * True when the caller requested a shared-element transition; only then do pages get
     * transition names.
     */
    public boolean shareElement;
    public TextView counterView;
    public TextView downloadButton;
    public View shareButton;
    public ViewPager viewPager;
    public RuntimePermissionHelper permissionHelper;
    /**
     * Set by updateSharedElement(true) and read by SharedImageView.setImageDrawable to decide
     * whether the full image can replace the snapshot yet; volatile makes the write visible to any
     * thread that reads it.
     */
    public volatile boolean transitionEnded;
    public List<String> images;
    /**
     * Page position to PhotoView, filled in instantiateItem and read by the enter callback,
     * SharedImageView and updateSharedElement.
     */
    public final SparseArray<ImageView> imageViews = new SparseArray<>();
    /**
     * Holds the loaded full-size drawable, only ever under the key startPosition, until the enter
     * transition ends.
     */
    public SparseArray<Drawable> pendingDrawables = new SparseArray<>(3);
    public static final SparseArray<Bitmap> bitmapCache = new SparseArray<>();

    /**
     * The counter is 1-based: selecting position 2 of 5 images shows "3/5".
     */
    public final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            counterView.setText(position + 1 + "/" + images.size());
        }
    };

    /**
     * Static transition helpers; on devices below Lollipop each method returns early or gives an
     * empty Bundle.
     */
    public static class TransitionHelper {

        public static final boolean SUPPORTS_TRANSITIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        /**
         * Called in onCreate before setContentView, because Window.requestFeature has to come
         * before content is added.
         */
        public static void enableWindowFeature(ShowGalleryActivity host) {
            if (SUPPORTS_TRANSITIONS) {
                host.getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @SuppressWarnings("ConstantConditions")
        public static Bundle makeOptions(final Activity host, final int startPosition, SharedElementCallback callback, final View... views) {

            if (!SUPPORTS_TRANSITIONS || views == null) {
                return new Bundle();
            }

            // Example: launchMultiple with four thumbnails and startPosition 2 animates from
            // views[2]; startWithOne passes a single view, so views[0].
            ActivityOptionsCompat optionsCompat = views.length > 1 ?
                    ActivityOptionsCompat.makeSceneTransitionAnimation(host, views[startPosition], views[startPosition].getTransitionName()) :
                    ActivityOptionsCompat.makeSceneTransitionAnimation(host, views[0], views[0].getTransitionName());

            if (callback != null) {
                host.setExitSharedElementCallback(callback);
            } else {
                // No callback given, so a default exit callback is installed that can retarget the
                // return animation.
                host.setExitSharedElementCallback(
                        new SharedElementCallback() {
                            @Override
                            public Parcelable onCaptureSharedElementSnapshot(View sharedElement, Matrix viewToGlobalMatrix, RectF screenBounds) {
                                return super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds);
                            }

                            @SuppressWarnings("ConstantConditions")
                            @Override
                            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                                super.onMapSharedElements(names, sharedElements);
                                // Remapping happens only when the host is a BaseActivity and
                                // takeCachedIntent yields an intent. Its "position" extra then
                                // replaces the default mapping with the one view at that index.
                                final Intent intent = host instanceof BaseActivity ? ((BaseActivity) host).takeCachedIntent() : null;
                                if (intent != null) {
                                    int startPosition = intent.getIntExtra("position", 0);
                                    sharedElements.clear();
                                    names.clear();
                                    String t = ViewCompat.getTransitionName(views[startPosition]);
                                    names.add(t);
                                    sharedElements.put(t, views[startPosition]);
                                }
                            }
                        }
                );
            }

            return optionsCompat.toBundle();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @SuppressWarnings("ConstantConditions")
        public static void setupEnterCallback(final ShowGalleryActivity activity) {
            if (!SUPPORTS_TRANSITIONS) {
                return;
            }

            activity.setEnterSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    super.onMapSharedElements(names, sharedElements);
                    // Uses the current page, not startPosition, so after swiping the return
                    // animation starts from the page on screen.
                    ImageView view = (ImageView) getImageViews(activity).get(getViewPager(activity).getCurrentItem());
                    if (view != null) {
                        names.clear();
                        sharedElements.clear();
                        String transitionName = ViewCompat.getTransitionName(view);
                        // When shareElement is false no transition name was set, so the map is
                        // left empty and nothing is shared.
                        if (!TextUtils.isEmpty(transitionName)) {
                            names.add(transitionName);
                            sharedElements.put(transitionName, view);
                        }
                    }
                }

                @Override
                public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                    super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
                    // Keeps the system bar backgrounds out of the window enter and exit
                    // transitions so they are not animated with the content.
                    Transition enterTransition = activity.getWindow().getEnterTransition();
                    Transition exitTransition = activity.getWindow().getExitTransition();
                    if (enterTransition != null) {
                        enterTransition.excludeTarget(Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME, true);
                        enterTransition.excludeTarget(Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME, true);
                    }

                    if (exitTransition != null) {
                        exitTransition.excludeTarget(Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME, true);
                        exitTransition.excludeTarget(Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME, true);
                    }
                }
            });
        }

        /**
         * Listens for the end of the window enter transition, which drives the swap from snapshot
         * to full image.
         */
        public static void addEnterListener(final ShowGalleryActivity activity) {
            if (!SUPPORTS_TRANSITIONS) {
                return;
            }
            final Transition enterTransition = activity.getWindow().getEnterTransition();
            if (enterTransition == null) {
                return;
            }
            // Serves as a mutable flag captured by the anonymous listener; a plain local boolean
            // could not be reassigned inside it.
            final AtomicBoolean firstRun = new AtomicBoolean(true);
            enterTransition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    // First end passes true (show the pending image, enable zoom); any later end
                    // of the same transition passes false, which stops a GIF pending drawable.
                    updateSharedTransition(activity, firstRun.get());
                    if (firstRun.get()) {
                        StatusBarUtils.setLightMode(activity, false);
                        applyNavigationColor(activity, ColorResources.TRANSPARENT);
                    }
                    firstRun.set(false);
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                }

                @Override
                public void onTransitionPause(Transition transition) {
                }

                @Override
                public void onTransitionResume(Transition transition) {
                }
            });
        }

    }

    /**
     * end=true marks the transition as over and, if the full drawable has already arrived, puts it
     * on the start page's PhotoView. If it has not arrived yet, SharedImageView shows it later
     * because transitionEnded is now true.
     */
    public final void updateSharedElement(boolean end) {
        final Drawable pendingDrawable = pendingDrawables.get(startPosition);
        final ImageView imageView = imageViews.get(startPosition);
        if (end) {
            transitionEnded = true;
            if (pendingDrawable != null && imageView != null) {
                Log.d(TAG, "sharedElementTransitionEnd: ");
                // Zoom is switched on only here and when loading reaches 100, since
                // instantiateItem creates every PhotoView with zoom off.
                if (imageView instanceof PhotoView) {
                    ((PhotoView) imageView).setZoomable(true);
                }
                imageView.setImageDrawable(pendingDrawable);
                // GIFs are made visible and started explicitly once they are on screen.
                if (pendingDrawable instanceof GifDrawable) {
                    pendingDrawable.setVisible(true, false);
                    ((GifDrawable) pendingDrawable).start();
                }
            }
        } else {
            // end=false pauses a pending GIF at the start position by hiding and stopping it.
            if (pendingDrawable instanceof GifDrawable) {
                pendingDrawable.setVisible(false, false);
                ((GifDrawable) pendingDrawable).stop();
            }
        }
    }

    /**
     * Runs on the background executor for launchMultiple. First tries ImageLoader.loadBitmap at
     * the view's width. If that yields null it falls back to the view's current BitmapDrawable,
     * but only when the bitmap size matches the view exactly. The activity is started in every
     * case, with or without a snapshot attached.
     */
    public static void prepareBitmap(Activity activity, String[] urls, int startPosition, ImageView shareImageView, Intent intent, ImageView[] imageViews) {

        byte[] bytes = null;
        Bitmap bitmap = ImageLoader.loadBitmap(activity, urls[startPosition], shareImageView.getWidth());

        if (bitmap == null) {
            Log.d(TAG, "get drawable by url null");
            Drawable d = shareImageView.getDrawable();
            if (d instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) d).getBitmap();
                if (b.getWidth() == shareImageView.getWidth() && b.getHeight() == shareImageView.getHeight()) {
                    // The limit is checked against the bitmap's in-memory size, not the length of
                    // the PNG that is produced.
                    if (getByteCount(b) < 1039360) {
                        bytes = toPngBytes(b);
                        intent.putExtra("shared_bitmap", bytes);
                    } else {
                        Log.d(TAG, "drawable exceed limit");
                    }
                }
            }
        } else {
            // An RGB_565 copy uses 2 bytes per pixel and no alpha. A 1080x1080 image becomes
            // 1080*1080*2 = 2,332,800 bytes, which is at or over 1039360, so it is scaled to a
            // 360-px-wide view: 360*360*2 = 259,200 bytes, small enough to attach.
            Bitmap copy = bitmap.copy(Bitmap.Config.RGB_565, true);
            Bitmap shared = getByteCount(copy) >= 1039360 ? scaleBitmap(copy, shareImageView.getWidth()) : copy;
            if (getByteCount(shared) < 1039360) {
                bytes = toPngBytes(shared);
                intent.putExtra("shared_bitmap", bytes);
            } else {
                Log.d(TAG, "drawable exceed limit");
            }
        }

        // Transition names and the activity start are done back on the UI thread.
        activity.runOnUiThread(() -> startWithBitmaps(imageViews, urls, activity, startPosition, intent));
    }

    /**
     * Same sizing and encoding as the loaded-bitmap branch of prepareBitmap, but with a bitmap the
     * caller supplies. bitmap.copy is called directly, so a null bitmap throws here.
     */
    public static void prepareAndLaunch(Bitmap bitmap, ImageView shareImageView, Intent intent, Activity activity, String[] urls, int startPosition, SharedElementCallback callback) {
        Bitmap copy = bitmap.copy(Bitmap.Config.RGB_565, true);
        Bitmap shared = getByteCount(copy) >= 1039360 ? scaleBitmap(copy, shareImageView.getWidth()) : copy;
        byte[] bytes = null;
        if (getByteCount(shared) < 1039360) {
            bytes = toPngBytes(shared);
            intent.putExtra("shared_bitmap", bytes);
        } else {
            Log.d(TAG, "drawable exceed limit");
        }
        activity.runOnUiThread(() -> startWithOne(shareImageView, urls, startPosition, activity, callback, intent));
    }

    /**
     * Single-thumbnail launcher: URLs are serialized as a JSON array string, and the heavy bitmap
     * work is moved off the calling thread.
     */
    public static void launchSingle(final Activity activity, final ImageView imageView, Bitmap bitmap, final int startPosition, String[] urls, final SharedElementCallback callback) {
        JSONArray images = new JSONArray();
        for (String url : urls) {
            images.put(url);
        }
        final Intent intent = new Intent(activity, ShowGalleryActivity.class);
        intent.putExtra("images", images.toString());
        intent.putExtra("position", startPosition);
        intent.putExtra("shared_element", true);
        BackgroundExecutor.getInstance().execute(() -> prepareAndLaunch(bitmap, imageView, intent, activity, urls, startPosition, callback));
    }

    /**
     * imageViews must line up index by index with urls, because startWithBitmaps names views[i]
     * after urls[i]. startPosition must be a valid index into both.
     */
    public static void launchMultiple(final Activity activity, final ImageView[] imageViews, final int startPosition, final String[] urls) {
        JSONArray images = new JSONArray();
        for (String url : urls) {
            images.put(url);
        }
        final ImageView shareImageView = imageViews[startPosition];

        final Intent intent = new Intent(activity, ShowGalleryActivity.class);
        intent.putExtra("images", images.toString());
        intent.putExtra("position", startPosition);
        intent.putExtra("shared_element", true);
        BackgroundExecutor.getInstance().execute(() -> prepareBitmap(activity, urls, startPosition, shareImageView, intent, imageViews));
    }

    @Override
    public Resources getResources() {
        // Every resource lookup in this activity goes through ResourceWrapper.wrap, including the
        // display density used for the page margin.
        return ResourceWrapper.wrap(super.getResources());
    }

    /**
     * Runs after setContentView has inflated the layout, so the toolbar can be found for the
     * status-bar fitting.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        StatusBarUtils.apply(this);
        StatusBarUtils.fitStatusBar(this, findViewById(ViewIds.TOOLBAR));
    }

    /**
     * Order matters: the window feature comes before setContentView, the activity finishes early
     * on a missing, unparsable or empty "images" extra, and the enter transition is postponed
     * until the start page has bound its snapshot.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TransitionHelper.enableWindowFeature(this);
        setContentView(LayoutIds.GALLERY);
        final Intent intent = getIntent();
        if (!intent.hasExtra("images")) {
            finish();
            return;
        }
        String images = intent.getStringExtra("images");
        try {
            JSONArray jsonArray = new JSONArray(images);
            this.images = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                this.images.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        if (this.images.isEmpty()) {
            finish();
            return;
        }
        // The same rationale string is used for both permissions.
        permissionHelper = new RuntimePermissionHelper(this, PERMISSIONS, new String[]{getString(StringResources.PERMISSION_RATIONALE), getString(StringResources.PERMISSION_RATIONALE)}, this);
        TransitionHelper.setupEnterCallback(this);
        TransitionHelper.addEnterListener(this);
        // Resumed in GalleryPagerAdapter.instantiateItem once the start page has its snapshot, or
        // null if none was sent.
        supportPostponeEnterTransition();
        shareElement = getIntent().getBooleanExtra("shared_element", false);
        showShare = getIntent().getBooleanExtra("share", false);
        shareButton = findViewById(ViewIds.SHARE);
        shareButton.setOnClickListener(this);
        shareButton.setVisibility(showShare ? View.VISIBLE : View.GONE);
        startPosition = intent.getIntExtra("position", 0);
        downloadButton = findViewById(ViewIds.DOWNLOAD);
        downloadButton.setOnClickListener(this);
        counterView = findViewById(ViewIds.COUNTER);
        counterView.setVisibility(this.images.size() > 1 ? View.VISIBLE : View.GONE);
        viewPager = findViewById(ViewIds.VIEW_PAGER);
        // A page gap of 15 dp, for example 45 px at density 3.
        viewPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        viewPager.setAdapter(new GalleryPagerAdapter());
        // Clamping: position 7 with 5 images becomes 4, and -1 becomes 0.
        startPosition = startPosition < 0 ? 0 : startPosition;
        startPosition = startPosition > this.images.size() - 1 ? this.images.size() - 1 : startPosition;
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.setCurrentItem(startPosition);
        // Keeps one page on each side of the current page alive, so those are instantiated and
        // loaded in advance.
        viewPager.setOffscreenPageLimit(1);
        counterView.setText(startPosition + 1 + "/" + this.images.size());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imageViews.clear();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        // bitmapCache is static, so clearing it here also empties it for any other instance.
        bitmapCache.clear();
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strings, int[] is) {
        // Passed on to the helper, which calls back into the onPermissionsGranted and onDenied
        // methods below.
        super.onRequestPermissionsResult(i, strings, is);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(i, strings, is);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Returns the current page as "position", the same way supportFinishAfterTransition does.
        intent.putExtra("position", viewPager.getCurrentItem());
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Download saves nothing directly; saving happens in onPermissionsGranted once permissions
        // are granted.
        if (downloadButton == v) {
            permissionHelper.requestPermissions();
        } else if (v.getId() == ViewIds.SHARE) {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("target", ShareActivity.DEFAULT_CHANNELS);
            intent.putExtra("share_data", new Share.Image(images.get(viewPager.getCurrentItem()), ""));
            // Makes a custom animation with 0 for both enter and exit.
            startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), 0, 0).toBundle());
        } else {
            // Any other click, including a tap on a page's PhotoView, closes the gallery with the
            // return transition.
            supportFinishAfterTransition();
        }
    }

    @Override
    public void supportFinishAfterTransition() {
        Intent intent = new Intent();
        intent.putExtra("position", viewPager.getCurrentItem());
        setResult(RESULT_OK, intent);
        super.supportFinishAfterTransition();
    }

    @Override
    public boolean onDeniedForever(int i) {
        return PermissionUtils.handleNeverAskAgain(this, i);
    }

    @Override
    public boolean onRationaleCancelled(int requestCode) {
        return PermissionUtils.handleRationale(this, requestCode);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        saveCurrentImage();
    }

    @Override
    public boolean onPermissionDenied(int i) {
        return PermissionUtils.handleDenied(this, i);
    }

    public final void saveCurrentImage() {
        // Saves the URL of the page on screen. Inside the callback, this is the anonymous
        // SaveCallback, and that object, not the activity, is what goes to SaveCallbackDefaults.
        ImageLoader.save(this, images.get(viewPager.getCurrentItem()), new ImageLoader.SaveCallback() {
            @Override
            public void onFailed() {
                SaveCallbackDefaults.onFailed(this);
            }

            @Override
            public void onSuccess(String path) {
                SaveCallbackDefaults.onSuccess(this, path);
            }
        });
    }

    /**
     * Builds one page per URL. Each page is a FrameLayout that stacks an invisible loader view,
     * the PhotoView and a centered overlay, in that order.
     */
    public class GalleryPagerAdapter extends PagerAdapter {

        public ShowGalleryActivity hostContext = ShowGalleryActivity.this;
        public LayoutInflater inflater = LayoutInflater.from(ShowGalleryActivity.this);
        public final ShowGalleryActivity activity;

        public GalleryPagerAdapter() {
            activity = ShowGalleryActivity.this;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The page key object returned by instantiateItem is the page layout itself.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object o) {
            viewGroup.removeView((View) o);
        }

        /**
         * Makes sure the snapshot bind and the postponed-transition start happen only once, even
         * if the start page is destroyed and built again while paging.
         */
        public boolean firstBind = true;

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            final FrameLayout layout = new FrameLayout(hostContext);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final PhotoView photoView = new PhotoView(hostContext);
            photoView.setZoomable(false);
            photoView.setOnClickListener(hostContext);
            photoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The start page loads into this invisible SharedImageView, so the drawable goes
            // through its override and can be held back until the transition ends.
            ImageView loaderView = new SharedImageView(hostContext);
            loaderView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.addView(loaderView);
            loaderView.setVisibility(View.INVISIBLE);
            if (shareElement) {
                // The name has the form "<url>:<position>", matching the names that
                // startWithBitmaps and startWithOne give the caller's views.
                ViewCompat.setTransitionName(photoView, images.get(position) + ":" + position);
            }
            if (startPosition == position && firstBind) {
                byte[] bytes = activity.getIntent().getByteArrayExtra("shared_bitmap");
                // bitmap is null when no snapshot was attached; the postponed transition is still
                // resumed.
                Bitmap bitmap = decodeSharedBitmap(bytes);
                Log.d(TAG, "instantiateItem: " + (bitmap == null));
                photoView.setImageBitmap(bitmap);
                activity.runOnUiThread(hostContext::supportStartPostponedEnterTransition);
                firstBind = false;
            }
            layout.addView(photoView);
            // Registered before loading starts, so SharedImageView and the enter callback can find
            // this page's PhotoView by position.
            imageViews.put(position, photoView);
            // The overlay is hidden once loading starts; loader callbacks switch to the UI thread
            // before touching views.
            final View captionView = inflater.inflate(LayoutIds.OVERLAY, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            layout.addView(captionView, params);
            viewGroup.addView(layout);
            if (startPosition == position) {
                ImageLoader.loadInto(hostContext, images.get(position), loaderView, null, new ProgressListener() {
                    @Override
                    public void onStart() {
                        activity.runOnUiThread(() -> capOff(captionView));
                    }

                    @Override
                    public void onProgress(int progress, long loaded, long total) {
                        Log.d(TAG, "onProgress: " + progress);
                        // Only a full 100 enables zoom and hides the overlay; partial progress is
                        // only logged.
                        if (progress == 100) {
                            activity.runOnUiThread(() -> showFullSize(captionView, photoView));
                        }
                    }
                });
            } else {
                // Pages other than the start page load straight into their PhotoView, with no
                // holding back.
                ImageLoader.loadInto(hostContext, images.get(position), photoView, null, new ProgressListener() {
                    @Override
                    public void onStart() {
                        activity.runOnUiThread(() -> capOff(captionView));
                    }

                    @Override
                    public void onProgress(int progress, long loaded, long total) {
                        if (progress == 100) {
                            activity.runOnUiThread(() -> showFullSize(captionView, photoView));
                        }
                    }
                });
            }
            return layout;
        }

        private void capOff(View captionView) {
            captionView.setVisibility(View.GONE);
        }

        /**
         * Zoom is enabled only after the full image has loaded.
         */
        private void showFullSize(View captionView, PhotoView photoView) {
            captionView.setVisibility(View.GONE);
            photoView.setZoomable(true);
        }
    }

    // Hidden target for the loader; passes the drawable on to the visible page.
    public class SharedImageView extends AppCompatImageView {

        public SharedImageView(Context context) {
            super(context);
        }

        /**
         * Receives the loaded drawable for the start page only. A null drawable is ignored.
         * Otherwise the drawable is stored first, then shown now unless a shared-element
         * transition on Lollipop or later has not ended yet; in that case
         * updateSharedElement(true) shows it later.
         */
        @Override
        public void setImageDrawable(Drawable drawable) {
            if (drawable == null) {
                return;
            }
            // Stored before the view lookup, so the drawable is kept even if no PhotoView is
            // registered at startPosition.
            pendingDrawables.put(startPosition, drawable);
            ImageView imageView = imageViews.get(startPosition);
            if (imageView == null) return;

            if (!shareElement) {
                imageView.setImageDrawable(drawable);
                if (drawable instanceof GifDrawable) {
                    drawable.setVisible(true, false);
                    ((GifDrawable) drawable).start();
                }
            } else {
                if (TransitionHelper.SUPPORTS_TRANSITIONS) {
                    if (transitionEnded) {
                        Log.d(TAG, "setImageDrawable: ");
                        if (imageView instanceof PhotoView) {
                            ((PhotoView) imageView).setZoomable(true);
                        }
                        imageView.setImageDrawable(drawable);
                        if (drawable instanceof GifDrawable) {
                            drawable.setVisible(true, false);
                            ((GifDrawable) drawable).start();
                        }
                    }
                } else {
                    imageView.setImageDrawable(drawable);
                    if (drawable instanceof GifDrawable) {
                        drawable.setVisible(true, false);
                        ((GifDrawable) drawable).start();
                    }
                }
            }
        }

        @Override
        public void setImageBitmap(Bitmap bitmap) {
            super.setImageBitmap(bitmap);
        }

        @Override
        public void setImageResource(@DrawableRes int resId) {
            super.setImageResource(resId);
        }
    }

    public static void applyNavigationColor(Activity activity, @ColorRes int color) {
        setNavigationColor(activity, color);
    }

    public static void updateSharedTransition(ShowGalleryActivity activity, boolean end) {
        activity.updateSharedElement(end);
    }

    /**
     * Static accessors return the fields as they are, with no copy. The SparseArray ones are raw
     * types, so callers cast, as the enter callback does to ImageView.
     */
    public static TextView getCounterView(ShowGalleryActivity activity) {
        return activity.counterView;
    }

    public static boolean isSharedElement(ShowGalleryActivity activity) {
        return activity.shareElement;
    }

    public static int getStartPosition(ShowGalleryActivity activity) {
        return activity.startPosition;
    }

    public static SparseArray getImageViews(ShowGalleryActivity activity) {
        return activity.imageViews;
    }

    public static SparseArray getPendingDrawables(ShowGalleryActivity activity) {
        return activity.pendingDrawables;
    }

    public static boolean isTransitionEnded(ShowGalleryActivity activity) {
        return activity.transitionEnded;
    }

    public static List getImages(ShowGalleryActivity activity) {
        return activity.images;
    }

    public static ViewPager getViewPager(ShowGalleryActivity activity) {
        return activity.viewPager;
    }

    /**
     * Fixes the width at maxWidth and keeps the aspect ratio, truncating the height. For example,
     * 2000x1500 with maxWidth 400 has ratio 0.75 and becomes 400x300. Returns the input unchanged
     * when it is null, recycled, zero-sized, or when maxWidth is 0 or less.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth) {
        Bitmap scaled = bitmap;
        if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0 && maxWidth > 0) {
            float ratio = (float) bitmap.getHeight() / bitmap.getWidth();
            int newWidth = maxWidth;
            int newHeight = (int) (ratio * newWidth);
            scaled = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        }
        return scaled;
    }

    /**
     * On KitKat and later this is the allocation size, which can be larger than the pixel data for
     * a bitmap whose memory is reused; older releases fall back to the pixel byte count.
     */
    public static int getByteCount(Bitmap bitmap) {
        final int bitmapByteCount;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bitmapByteCount = bitmap.getAllocationByteCount();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            bitmapByteCount = bitmap.getByteCount();
        } else {
            bitmapByteCount = bitmap.getRowBytes() * bitmap.getHeight();
        }
        return bitmapByteCount;
    }


    /**
     * PNG is lossless, so the quality value 100 does not reduce the data.
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }

    /**
     * Null or empty input gives null, and so does data that BitmapFactory cannot decode.
     */
    public static Bitmap decodeBytes(byte[] bytes) {
        Bitmap bitmap = null;
        byte[] inData = bytes;
        if (inData != null && inData.length != 0) {
            bitmap = BitmapFactory.decodeByteArray(inData, 0, inData.length);
        }
        return bitmap;
    }

    public static Bitmap decodeSharedBitmap(byte[] bytes) {
        return decodeBytes(bytes);
    }

    /**
     * Names every thumbnail so makeOptions can choose views[startPosition] and the default exit
     * callback can remap to any index. Must run on the UI thread.
     */
    public static void startWithBitmaps(ImageView[] views, String[] urls, Activity activity, int startPosition, Intent intent) {
        for (int i = 0; i < views.length; i++) {
            ViewCompat.setTransitionName(views[i], urls[i] + ":" + i);
        }
        Bundle options = TransitionHelper.makeOptions(activity, startPosition, null, views);
        ContextCompat.startActivity(activity, intent, options);
    }

    public static void startWithOne(ImageView imageView, String[] urls, int startPosition, Activity activity, SharedElementCallback callback, Intent intent) {
        ViewCompat.setTransitionName(imageView, urls[startPosition] + ":" + startPosition);
        Bundle options = TransitionHelper.makeOptions(activity, startPosition, callback, imageView);
        ContextCompat.startActivity(activity, intent, options);
    }

    /**
     * Applies only on Lollipop and later; a failed lookup, such as a missing color resource, is
     * printed and ignored.
     */
    public static void setNavigationColor(Activity activity, @ColorRes int colorId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                activity.getWindow().setNavigationBarColor(activity.getResources().getColor(colorId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
