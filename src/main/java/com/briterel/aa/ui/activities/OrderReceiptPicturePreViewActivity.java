/*
 * Shows the pictures sent by the grid screen in a swipeable pager, starting at the tapped index.
 * Each page loads one picture's URL into a zoomable PhotoView. A page view is inflated once per
 * position and kept in viewCache, so swiping back reuses it. destroyItem only detaches the view
 * from the pager.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.briterel.aa.entry.OrderReceiptPicture;
import com.briterel.aa.ui.BaseActivity;

import java.util.ArrayList;

import unnamed.ImageLoader;
import unnamed.LayoutRes;
import unnamed.DrawableRes;
import unnamed.ViewIds;

public class OrderReceiptPicturePreViewActivity extends BaseActivity {
    public ArrayList<OrderReceiptPicture> pictures;
    /**
     * Keyed by page position and never cleared, so it holds at most one view for each picture.
     */
    public final SparseArray<View> viewCache = new SparseArray<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.orderReceiptPicturePreviewActivity);
        setSimpleHeader("预览");
        pictures = getIntent().getParcelableArrayListExtra("OrderReceiptPicturePreView");
        if (pictures == null || pictures.size() == 0) {
            // finish does not return, so return here; otherwise, with a null list,
            // getCount would throw.
            finish();
            return;
        }
        // Defaults to the first page when no position is given. ViewPager clamps an index outside
        // the list to the nearest page.
        int position = getIntent().getIntExtra("position", 0);
        ViewPager viewPager = findViewById(ViewIds.viewPager);
        viewPager.setAdapter(new PreviewPagerAdapter());
        viewPager.setCurrentItem(position);
    }

    public class PreviewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewCache.get(position);
            if (view == null) {
                view = View.inflate(OrderReceiptPicturePreViewActivity.this, LayoutRes.picturePreviewItem, null);
                viewCache.put(position, view);
            }
            PhotoView imageView = view.findViewById(ViewIds.photoView);
            // The image is loaded again each time a page is instantiated, even when its view comes
            // from the cache.
            ImageLoader.load(imageView.getContext(), pictures.get(position).url, imageView, DrawableRes.previewPlaceholder);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
