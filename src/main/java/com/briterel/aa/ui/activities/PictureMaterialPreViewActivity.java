/*
 * Previews a list of picture items passed in through the intent and returns the flagged ones. A
 * full-size ViewPager sits above a horizontal thumbnail strip, and both adapters read the shared
 * pictures list, so the isChoose flag on each item is the only record of selection. Tapping a
 * thumbnail jumps the pager. A page change updates the check badge, scrolls the strip toward the
 * matching thumbnail and moves the strip highlight. The check button flips the current item's flag
 * and refreshes the send label, and the send button copies the flagged items into the result
 * intent.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.viewpager.widget.PagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterel.aa.entry.PictureMaterialBean;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.fqtd.R;

import java.util.ArrayList;

import unnamed.BaseQuickAdapter;
import unnamed.BaseViewHolder;
import unnamed.DensityUtils;
import unnamed.ImageLoader;

/**
 * 图片素材预览Activity
 */

public class PictureMaterialPreViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent key used both for the incoming list and for the chosen items put in the result, so a
     * caller reads its answer under the same key it sent.
     */
    public static String EXTRA_PREVIEW_LIST = "preview_list";
    @BindView(R.id.send)
    public TextView mSend;
    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.check)
    public TextView mCheck;
    @BindView(R.id.backView)
    public ImageView mBackView;
    @BindView(R.id.viewPager)
    public ViewPager viewPager;

    /**
     * Backing list for both adapters; items are flagged in place through isChoose rather than
     * copied, so both views see each toggle.
     */
    public ArrayList<PictureMaterialBean> pictures = new ArrayList<>();
    /**
     * Rebuilt on every send tap from the flagged pictures and handed back in the result intent.
     */
    public ArrayList<PictureMaterialBean> selectedPictures = new ArrayList<>();
    /**
     * Kept as a field so the page listener can look up an already laid-out thumbnail view by
     * position.
     */
    public LinearLayoutManager layoutManager;
    /**
     * Built lazily by updateSendButton and reused on later toggles, one instance per state.
     */
    public GradientDrawable sendEnabledBackground;
    public GradientDrawable sendDisabledBackground;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_material_preview);
        ButterKnife.bind(this);
        PreviewThumbAdapter thumbAdapter = new PreviewThumbAdapter();
        mRecyclerView.setAdapter(thumbAdapter);
        layoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper();
        // The thumbnail adapter receives this same list object, and the pager adapter reads it
        // through getCount, so both show the same items in the same order.
        pictures.addAll(getIntent().getParcelableArrayListExtra(EXTRA_PREVIEW_LIST));
        thumbAdapter.setNewData(pictures);
        // Counts items that arrived already flagged; for example, it reads 3 if three items came
        // in with isChoose set.
        mSend.setText(String.format("发送(%s)", countChosen()));
        thumbAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter holder, View view, int position) {
                // Passing false makes the pager switch without a slide animation; onPageSelected
                // still fires and syncs the badge and the strip.
                viewPager.setCurrentItem(position, false);
            }
        });
        PreviewPagerAdapter pagerAdapter=new PreviewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The badge shows the page's one-based position, not the order in which items were
                // chosen; for page index 2 it reads 3.
                if (pictures.get(position).isChoose) {
                    mCheck.setBackgroundResource(R.drawable.circle_white);
                    mCheck.setText(String.valueOf(position + 1));
                } else {
                    mCheck.setBackgroundResource(R.mipmap.picturematerialpreview_uncheck);
                    mCheck.setText("");
                }
                // findViewByPosition returns null when the thumbnail is not laid out, so that case
                // falls back to scrolling the strip until the item comes into view.
                View itemView = layoutManager.findViewByPosition(position);
                if (itemView != null) {
                    moveToMiddle(itemView);
                } else {
                    mRecyclerView.smoothScrollToPosition(position);
                }
                // Rebinds the whole strip so the previous highlight is cleared and the new one
                // drawn.
                thumbAdapter.setSelectedIndex(position);
            }
        });
        mCheck.setOnClickListener(this);
        mSend.setOnClickListener(this);
        mBackView.setOnClickListener(this);
    }

    /**
     * Linear scan over pictures counting set flags; for an empty list it returns 0.
     */
    public final int countChosen() {
        int count = 0;
        for (int i = 0; i < pictures.size(); i++) {
            if (pictures.get(i).isChoose) {
                count++;
            }
        }
        return count;
    }

    /**
     * The corner radius is 4 dp converted to pixels; the enabled state uses the app's color
     * resource and the disabled state a fixed parsed color.
     */
    public final GradientDrawable createCircleBackground(boolean isEnabled) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DensityUtils.dp2px(this, 4.0f));
        background.setColor(isEnabled ? getResources().getColor(R.color.commonColor) : Color.parseColor("#660092ff"));
        return background;
    }

    /**
     * Swaps the send background and, in the disabled state, removes the click listener, so taps on
     * send do nothing until an item is chosen again.
     */
    public final void updateSendButton(boolean isEnabled) {
        if(isEnabled) {
            if (sendEnabledBackground == null) {
                sendEnabledBackground = createCircleBackground(true);
            }
            mSend.setBackground(sendEnabledBackground);
            mSend.setOnClickListener(this);
        }else{
            if (sendDisabledBackground == null) {
                sendDisabledBackground = createCircleBackground(false);
            }
            mSend.setBackground(sendDisabledBackground);
            mSend.setOnClickListener(null);
        }
    }

    /**
     * Scrolls the strip by the distance between the thumbnail's center and half the screen width.
     * Example: a thumbnail spanning 600 to 800 px has center 700, a 1080 px screen has center 540,
     * so the strip scrolls by 160 px and the item moves left toward the middle.
     */
    public void moveToMiddle(View itemView) {
        int left = itemView.getLeft();
        int right = itemView.getRight();
        int center = (left + right) / 2;
        int itemCenter = center;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenCenter = screenWidth / 2;
        int scroll = itemCenter - screenCenter;
        mRecyclerView.smoothScrollBy(scroll, 0);
    }

    @Override
    public void onClick(View v) {
        // When nothing is flagged, a toast is shown and the screen stays open instead of returning
        // a result.
        if (v == mSend) {
            selectedPictures.clear();
            for (int i = 0; i < pictures.size(); i++) {
                if (pictures.get(i).isChoose) {
                    selectedPictures.add(pictures.get(i));
                }
            }
            if (selectedPictures.size() == 0) {
                showToast("请选择图片素材");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(EXTRA_PREVIEW_LIST, selectedPictures);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (v == mCheck) {
            int index = viewPager.getCurrentItem();
            if (index == -1)
                return;
            boolean isChoose = pictures.get(index).isChoose;
            isChoose = !isChoose;
            pictures.get(index).isChoose = isChoose;
            if (isChoose) {
                mCheck.setBackgroundResource(R.drawable.circle_white);
                mCheck.setText(String.valueOf(index + 1));
            } else {
                // Clears any color filter from the current background before it is replaced.
                Drawable drawable = mCheck.getBackground();
                drawable.setColorFilter(null);
                mCheck.setBackgroundResource(R.mipmap.picturematerialpreview_uncheck);
                mCheck.setText("");
            }
            // A count of zero resets the label to the plain text and disables the send button
            // through updateSendButton.
            int num = countChosen();
            if (num > 0) {
                mSend.setText(String.format("发送(%s)", num));
                updateSendButton(true);
            } else {
                mSend.setText("发送");
                updateSendButton(false);
            }
        } else if (v == mBackView) {
            finish();
        }
    }


    /**
     * Builds one page view per call from the layout and loads the image for that position into it;
     * the page view itself serves as the key object, which is why isViewFromObject compares by
     * identity.
     */
    public class PreviewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view=View.inflate(PictureMaterialPreViewActivity.this,R.layout.item_picture_material_preview1,null);
            ImageView imageView=view.findViewById(R.id.iv_picture);
            ImageLoader.load(imageView.getContext(),pictures.get(position).getUrl(),imageView,R.mipmap.chat_image_default_loading);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Pairs with addView in instantiateItem, so pages the pager drops leave the container.
            container.removeView((View) object);

        }
    }

    /**
     * Thumbnail strip adapter; selectedPosition is the index drawn with the highlight and starts
     * at the first item.
     */
    public class PreviewThumbAdapter extends BaseQuickAdapter<PictureMaterialBean, BaseViewHolder> {
        public int selectedPosition = 0;

        public PreviewThumbAdapter() {
            super(R.layout.item_picture_material_preview2);
        }

        public final void setSelectedIndex(int pos) {
            selectedPosition = pos;
            notifyDataSetChanged();
        }

        @Override
        public void convert(BaseViewHolder holder, PictureMaterialBean bean) {
            ImageView imageView = (ImageView) holder.getView(R.id.iv_picture);
            ImageLoader.load(imageView.getContext(), bean.getUrl(), imageView, R.mipmap.chat_image_default_loading);
            // Both branches set a color because item views are recycled; a view moved from the
            // highlighted slot would otherwise keep the highlight.
            holder.itemView.setBackgroundColor(selectedPosition == holder.getAdapterPosition()? Color.parseColor("#0092ff"):Color.WHITE);
        }
    }

}
