/*
 * Lists picture materials for a subscription in a three-column grid, loaded page by page through a
 * POST request, and lets the user pick up to nine. selectedItems and selectedPositions record
 * picks in tap order, and the adapter numbers each picked cell from that order. Send returns the
 * sorted picks under "PictureMaterial". Preview opens PictureMaterialPreViewActivity for a result
 * and forwards the list it returns under the same key.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.tools.ScreenUtils;
import com.briterel.aa.entry.PictureMaterialBean;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.fqtd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.SimpleItemAnimator;

import unnamed.ApiEndpoints;
import unnamed.BaseQuickAdapter;
import unnamed.BaseViewHolder;
import unnamed.DensityUtils;
import unnamed.HttpManager;
import unnamed.ImageLoader;
import unnamed.LoadingDialog;
import unnamed.OnLoad;

/**
 * 图片素材
 */
public class PictureMaterialActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.preview)
    public TextView mPreview;
    @BindView(R.id.send)
    public TextView mSend;
    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.ll_root)
    public LinearLayout mLlRoot;
    /**
     * Request code for the preview screen; onActivityResult matches it.
     */
    public int requestCode = 0x111;
    public PictureAdapter adapter;
    /**
     * Parallel to selectedPositions: both grow and shrink together on every tap and keep tap
     * order.
     */
    public ArrayList<PictureMaterialBean> selectedItems = new ArrayList<>();
    /**
     * Adapter positions stored as strings; a cell's index in this list, plus one, is the number
     * shown on its badge.
     */
    public ArrayList<String> selectedPositions = new ArrayList<>();
    public LoadingDialog loadingDialog;
    /**
     * Next page to request. It increases only on success, so after a failure load-more asks for
     * the same page again.
     */
    public int pageNo = 1;
    public int pageSize = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_material);
        ButterKnife.bind(this);
        setSimpleHeader("图片素材");
        // Send starts in the disabled style with no listener; listeners are attached only once
        // something is picked.
        mSend.setBackground(buildStateDrawable(false));
        setupRecyclerView();
        loadData();
    }

    public final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Page 1 shows a full-screen LoadingDialog over mLlRoot and reports errors in it. Later pages
     * rely on the adapter's load-more footer and call loadMoreFail when they fail.
     */
    @OnLoad
    public final void loadData() {
        if (pageNo == 1) {
            loadingDialog = new LoadingDialog(this, mLlRoot, this);
            loadingDialog.showLoading(getString(R.string.loading));
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type", 2);
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        params.put("subscriptionId", getIntent().getStringExtra("subscriptionId"));
        HttpManager.getInstance().post(ApiEndpoints.baseUrl + "/wechatthirdplat/subscriptionMedia/read/list", params, new RequestCallback<List<PictureMaterialBean>>(this) {

            @Override
            public void onError(int requestCode, int requestSubCode, String requestErrorTips, String requestErrorDetail) {
                super.onError(requestCode, requestSubCode, requestErrorTips, requestErrorDetail);
                if (pageNo == 1) {
                    if (loadingDialog != null) {
                        loadingDialog.showError(requestErrorTips);
                    }
                } else {
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(List<PictureMaterialBean> pictureMaterialBeans) {
                // A null response is treated as empty, which also ends paging because 0 is below
                // pageSize.
                if (pictureMaterialBeans == null) {
                    pictureMaterialBeans = new ArrayList<>();
                }
                if (pictureMaterialBeans.size() > 0) {
                    for (int i = 0; i < pictureMaterialBeans.size(); i++) {
                        PictureMaterialBean pictureMaterialBean = pictureMaterialBeans.get(i);
                        // Copies the picture's picWidth and picHeight into its image width and
                        // height.
                        pictureMaterialBean.setImageWidth(pictureMaterialBean.picWidth);
                        pictureMaterialBean.setImageHeight(pictureMaterialBean.picHeight);
                    }
                }
                if (pageNo == 1) {
                    adapter.setNewData(pictureMaterialBeans);
                } else {
                    adapter.addData(pictureMaterialBeans);
                }
                // A short page marks the end of the list. Example: with pageSize 20, a page of 20
                // keeps load-more active, while a page of 13 ends it.
                if (pictureMaterialBeans.size() < pageSize) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
                pageNo++;
                dismissLoadingDialog();
            }
        });
    }

    public GradientDrawable selectedBackground;

    public GradientDrawable unselectedBackground;

    /**
     * Lazily builds and caches both Send backgrounds, so repeated calls return the same instance.
     * Both have 4 dp corners; the unselected one is the same blue with an alpha of 0x66.
     */
    public final GradientDrawable buildStateDrawable(boolean state) {
        if (state) {
            if (selectedBackground == null) {
                selectedBackground = new GradientDrawable();
                selectedBackground.setColor(Color.parseColor("#0092ff"));
                selectedBackground.setCornerRadius(DensityUtils.dp2px(this, 4.0F));
            }
            return selectedBackground;
        } else {
            if (unselectedBackground == null) {
                unselectedBackground = new GradientDrawable();
                unselectedBackground.setColor(Color.parseColor("#660092ff"));
                unselectedBackground.setCornerRadius(DensityUtils.dp2px(this, 4.0F));
            }
            return unselectedBackground;
        }
    }

    public final void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        int spanCount = 3;
        int spacing = ScreenUtils.dip2px(this, 2.0F);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, false));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new PictureAdapter();
        // The empty view is attached before the adapter is set on the list.
        setupEmptyView();
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

                PictureMaterialBean pictureMaterialBean = adapter.getData().get(position);
                // A tap toggles the pick. A tenth pick shows a toast and returns before isChoose
                // is flipped, so the cap stays at nine.
                if (pictureMaterialBean.isChoose) {
                    selectedItems.remove(pictureMaterialBean);
                    selectedPositions.remove(String.valueOf(position));
                } else {
                    if (selectedItems.size() < 9) {
                        selectedItems.add(pictureMaterialBean);
                        selectedPositions.add(String.valueOf(position));
                    } else {
                        showToast("最多选择9张");
                        return;
                    }
                }
                pictureMaterialBean.isChoose = !pictureMaterialBean.isChoose;

                // Rebinds every cell, because removing one pick renumbers the rest. Example: picks
                // at positions 4, 7 and 2 show 1, 2 and 3; after unpicking 4, cell 7 shows 1 and
                // cell 2 shows 2.
                adapter.notifyItemRangeChanged(0, adapter.getData().size());
                // Preview and Send are enabled or disabled by attaching or removing their click
                // listeners, not through setEnabled.
                if (selectedItems.size() > 0) {
                    mPreview.setTextColor(getResources().getColor(R.color.black));
                    mSend.setBackground(buildStateDrawable(true));
                    mSend.setTextColor(getResources().getColor(R.color.white));
                    // %S upper-cases the converted value; for an integer this is just its digits,
                    // for example "发送(3)".
                    mSend.setText(String.format("发送(%S)", selectedItems.size()));
                    mSend.setOnClickListener(PictureMaterialActivity.this);
                    mPreview.setOnClickListener(PictureMaterialActivity.this);
                } else {
                    mPreview.setTextColor(getResources().getColor(R.color.color999999));
                    mSend.setBackground(buildStateDrawable(false));
                    mSend.setTextColor(Color.parseColor("#80FFFFFF"));
                    mSend.setText("发送");
                    mSend.setOnClickListener(null);
                    mPreview.setOnClickListener(null);
                }

            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        }, mRecyclerView);
    }

    public View emptyView;

    /**
     * Inflated only once; the adapter shows it when its data is empty.
     */
    public final void setupEmptyView() {
        if (emptyView == null) {
            adapter.isUseEmpty(true);
            emptyView = View.inflate(this, R.layout.item_home_empty_view, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            emptyView.setLayoutParams(params);
            adapter.setEmptyView(emptyView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int rc, Intent data) {
        super.onActivityResult(requestCode, rc, data);
        if (requestCode == this.requestCode) {
            if (rc == Activity.RESULT_OK) {
                if (data != null) {
                    ArrayList<PictureMaterialBean> picList = data.getParcelableArrayListExtra(PictureMaterialPreViewActivity.EXTRA_PREVIEW_LIST);
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("PictureMaterial", picList);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preview) {
            Intent intent = new Intent(this, PictureMaterialPreViewActivity.class);
            intent.putExtra(PictureMaterialPreViewActivity.EXTRA_PREVIEW_LIST, selectedItems);
            startActivityForResult(intent, requestCode);
        } else if (v.getId() == R.id.send) {
            Intent intent = new Intent();
            // Sorts selectedItems in place using PictureMaterialBean's natural ordering before
            // returning them.
            Collections.sort(selectedItems);
            intent.putParcelableArrayListExtra("PictureMaterial", selectedItems);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any open LoadingDialog when the activity is destroyed.
        dismissLoadingDialog();
    }

    /**
     * Grid adapter that tints picked cells and numbers them using the activity's
     * selectedPositions.
     */
    public class PictureAdapter extends BaseQuickAdapter<PictureMaterialBean, BaseViewHolder> {
        public PictureAdapter() {
            super(R.layout.item_picture_material);
        }

        @Override
        public void convert(BaseViewHolder helper, PictureMaterialBean item) {
            ImageView imageView = helper.getView(R.id.iv_picture);
            Context context = imageView.getContext();
            ImageLoader.load(context, item.getUrl(), imageView, R.mipmap.default_loading);
            if (item.isChoose) {
                // Picked cells get an overlay tint with SRC_ATOP, and unpicked cells clear it,
                // because recycled views may still carry an old filter.
                imageView.setColorFilter(
                        ContextCompat.getColor(PictureMaterialActivity.this, R.color.image_overlay_true),
                        PorterDuff.Mode.SRC_ATOP
                );
            } else {
                imageView.setColorFilter(null);
            }

            TextView checkView = helper.getView(R.id.check);
            checkView.setSelected(item.isChoose);
            // Finds where this cell sits in tap order. Example: position 7 picked second gives
            // index 1, which is stored in item.position and shown as "2".
            int index = selectedPositions.indexOf(String.valueOf(helper.getAdapterPosition()));

            if (index != -1 && item.isChoose) {
                item.position = index;
                checkView.setText(String.valueOf(index + 1));
            } else {
                checkView.setText("");
            }
        }
    }
}
