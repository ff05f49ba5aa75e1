/*
 * Shows a paged, two-column grid of graphic material items fetched from the server, lets the user
 * pick at most one, and returns that item's article list and id to the caller. onCreate sets up
 * the grid and adapter, then fetchList requests the first page, and the adapter's load-more
 * callback requests each later page. Each successful page has every item's articles JSON parsed
 * into articleArrayList before the adapter sees it. selectedPosition is the shared selection
 * state: the item click listener keeps it in step with the items' isChoose flags and the button
 * states, and getChosenItem reads it. A send click, or a RESULT_OK with data from the preview
 * screen, sets the result and finishes.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.GraphicMaterialBean;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.fqtd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.recyclerview.widget.SimpleItemAnimator;
import com.google.gson.reflect.TypeToken;

import unnamed.ApiEndpoints;
import unnamed.BaseQuickAdapter;
import unnamed.BaseViewHolder;
import unnamed.DensityUtils;
import unnamed.HttpManager;
import unnamed.ImageLoader;
import unnamed.ItemProvider;
import unnamed.JsonHelper;
import unnamed.LoadingDialog;
import unnamed.MultiTypeAdapter;
import unnamed.OnLoad;

public class GraphicMaterialActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.preview)
    public TextView mPreview;
    @BindView(R.id.send)
    public TextView mSend;
    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.ll_root)
    public LinearLayout mLlRoot;

    /**
     * Request code for the preview screen, checked again in onActivityResult.
     */
    public int previewRequestCode = 0x111;
    public GraphicMaterialAdapter adapter;
    public View emptyView;
    public int pageSize = 20;
    /**
     * Next page to request, starting at 1; it only advances on success, so a failed page is
     * requested again with the same number.
     */
    public int pageNo = 1;
    public LoadingDialog loadingDialog;
    /**
     * Index into the adapter's data of the chosen item, or -1 when nothing is chosen.
     */
    public int selectedPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_material);
        ButterKnife.bind(this);
        setSimpleHeader("图文素材");

        // Send starts greyed out, and neither button gets a click listener until an item is
        // picked.
        mSend.setBackground(getBackground(false));
        initRecyclerView();
        initAdapter();
        fetchList();
    }

    public final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @OnLoad
    public final void fetchList() {

        // Only the first page shows the full loading dialog; later pages rely on the adapter's
        // load-more state.
        if (pageNo == 1) {
            loadingDialog = new LoadingDialog(this, mLlRoot, this);
            loadingDialog.show(getString(R.string.loading));
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type", 1);
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        // getStringExtra returns null when the launching intent did not supply this extra.
        params.put("subscriptionId", getIntent().getStringExtra("subscriptionId"));
        params.put("userId", UserManager.getInstance().loadUser().getUserId());
        HttpManager.getInstance().post(ApiEndpoints.baseUrl + "/wechatthirdplat/subscriptionMedia/read/list", params, new RequestCallback<List<GraphicMaterialBean>>(this) {
            @Override
            public void onError(int statusCode, int subCode, String message, String originalJson) {
                super.onError(statusCode, subCode, message, originalJson);
                // A first-page error is shown in the dialog; a later-page error marks load-more as
                // failed and leaves pageNo unchanged.
                if (pageNo == 1) {
                    if (loadingDialog != null) {
                        loadingDialog.showError(message);
                    }
                } else {
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(List<GraphicMaterialBean> data) {
                // A null body is treated as an empty page, which then ends load-more below.
                if (data == null) {
                    data = new ArrayList<>();
                }
                if (data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        GraphicMaterialBean graphicMaterialBean = data.get(i);
                        // getViewType and both providers read articleArrayList, so it must be
                        // filled before the page reaches the adapter.
                        graphicMaterialBean.articleArrayList = JsonHelper.getInstance().fromJson(graphicMaterialBean.articles, new TypeToken<List<GraphicMaterialBean.Article>>() {
                        }.getType());

                    }
                }

                // Page 1 replaces the list and later pages append to it.
                if (pageNo == 1) {
                    adapter.setNewData(data);
                } else {
                    adapter.addData(data);
                }
                // A short page means no more data: with pageSize 20, a page of 13 calls
                // loadMoreEnd(true), while a full page of 20 keeps load-more open, so a total of
                // exactly 40 costs one extra request that returns an empty page.
                if (data.size() < pageSize) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }

                pageNo++;
                dismissLoading();
            }
        });
    }

    /**
     * Lazily built by getBackground so each drawable is created once.
     */
    public GradientDrawable selectedBackground;
    public GradientDrawable unselectedBackground;

    /**
     * Builds a rounded rectangle with 4dp corners; Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse.
     */
    public final GradientDrawable createBackground(String color) {
        GradientDrawable selectedBackground = new GradientDrawable();
        selectedBackground.setColor(Color.parseColor(color));
        selectedBackground.setCornerRadius(DensityUtils.dp2px(this, 4.0F));
        return selectedBackground;
    }

    public final GradientDrawable getBackground(boolean isSelected) {
        if (isSelected) {
            if (selectedBackground == null) {
                selectedBackground = createBackground("#0092ff");
            }
            return selectedBackground;
        } else {
            if (unselectedBackground == null) {
                unselectedBackground = createBackground("#660092ff");
            }
            return unselectedBackground;
        }
    }

    public final void initAdapter() {
        adapter = new GraphicMaterialAdapter();
        initEmptyView();
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter holder, View view, int position) {
                // Tapping the chosen item again deselects it, greys out both buttons and removes
                // their listeners.
                if (selectedPosition == position) {
                    adapter.getData().get(selectedPosition).isChoose = false;
                    adapter.notifyItemChanged(selectedPosition);
                    mPreview.setTextColor(getResources().getColor(R.color.color999999));
                    mSend.setBackground(getBackground(false));
                    mSend.setTextColor(Color.parseColor("#80ffffff"));
                    mSend.setOnClickListener(null);
                    mPreview.setOnClickListener(null);
                    selectedPosition = -1;
                    return;
                }

                // Going from no selection to a selection enables the buttons; switching from one
                // item to another leaves them enabled.
                if (selectedPosition == -1) {
                    mPreview.setTextColor(getResources().getColor(R.color.black));
                    mSend.setBackground(getBackground(true));
                    mSend.setTextColor(Color.WHITE);
                    mSend.setOnClickListener(GraphicMaterialActivity.this);
                    mPreview.setOnClickListener(GraphicMaterialActivity.this);
                }


                // The new item is marked before the old one is cleared: with selectedPosition 3,
                // tapping 5 sets item 5 true, item 3 false, and selectedPosition becomes 5.
                adapter.getData().get(position).isChoose = true;
                adapter.notifyItemChanged(position);
                if (selectedPosition != -1) {
                    adapter.getData().get(selectedPosition).isChoose = false;
                    adapter.notifyItemChanged(selectedPosition);
                }

                selectedPosition = position;
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the page held in pageNo, which the last successful response advanced.
                fetchList();
            }
        }, mRecyclerView);
    }


    public final void initEmptyView() {
        // The null check makes repeat calls reuse the first empty view.
        if (emptyView == null) {
            adapter.isUseEmpty(true);
            emptyView = View.inflate(this, R.layout.item_home_empty_view, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(params);
            adapter.setEmptyView(emptyView);
        }
    }


    public final void initRecyclerView() {
        mRecyclerView.setHasFixedSize(true);

        // Two vertical columns; GAP_HANDLING_NONE stops the layout manager from moving items on
        // its own to close gaps.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(layoutManager);

        // One slot per column, matching the span count of 2, reused on every scroll-state change.
        final int[] firstVisibleItemPositions = new int[2];
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fills the array with the first visible adapter position in each column.
                layoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions);
                System.out.println(firstVisibleItemPositions[0] + "---" + firstVisibleItemPositions[1]);
                // Near the top of the list in both columns: let the layout manager re-arrange the spans
                if ((firstVisibleItemPositions[0] == 0 || firstVisibleItemPositions[0] == 1 || firstVisibleItemPositions[0] == 2)
                        && (firstVisibleItemPositions[1] == 0 || firstVisibleItemPositions[1] == 1 || firstVisibleItemPositions[1] == 2)) {
                    layoutManager.invalidateSpanAssignments();
                }
            }
        });
        // 2dp is converted to pixels once and captured by the decoration.
        final int offset = DensityUtils.dp2px(this, 2.0F);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                layoutParams.getSpanIndex();
                // Each item gets only a right and bottom inset; left and top stay 0.
                outRect.right = outRect.bottom = offset;
            }
        };
        mRecyclerView.addItemDecoration(itemDecoration);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the preview screen's result is handled; RESULT_OK with non-null data returns the
        // same result as send.
        if (requestCode == previewRequestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Relies on selectedPosition still holding the item that was previewed.
                    GraphicMaterialBean chosenItem = adapter.getChosenItem(adapter);
                    if (chosenItem == null) {
                        return;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("GraphicMaterial", chosenItem.articleArrayList);
                    intent.putExtra("ID", chosenItem.id);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        }

    }

    @Override
    public void onClick(View v) {
        // The listeners are only attached while an item is chosen, but the null check still guards
        // a missing selection.
        if (v.getId() == R.id.preview) {
            GraphicMaterialBean chosenItem = adapter.getChosenItem(adapter);
            if (chosenItem == null) {
                return;
            }
            ArrayList<GraphicMaterialBean.Article> imageList = chosenItem.articleArrayList;
            Intent intent = new Intent(this, GraphicMaterialPreViewActivity.class);
            // The preview screen receives the chosen item's article list under its own key.
            intent.putExtra(GraphicMaterialPreViewActivity.previewListKey, imageList);
            startActivityForResult(intent, previewRequestCode);

        } else if (v.getId() == R.id.send) {
            GraphicMaterialBean chosenItem = adapter.getChosenItem(adapter);
            if (chosenItem == null) {
                return;
            }
            // The caller receives the article list under "GraphicMaterial" and the item id under
            // "ID".
            Intent intent = new Intent();
            intent.putExtra("GraphicMaterial", chosenItem.articleArrayList);
            intent.putExtra("ID", chosenItem.id);
            setResult(RESULT_OK, intent);
            finish();

        }
    }

    /**
     * Maps each bean to view type 1 or 2 by its article count and hands binding to the provider
     * registered for that type.
     */
    public class GraphicMaterialAdapter extends MultiTypeAdapter<GraphicMaterialBean, BaseViewHolder> {

        public GraphicMaterialAdapter() {
            // Starts with no data; pages arrive through setNewData and addData.
            super(null);
            int picSize = DensityUtils.getScreenWidth(GraphicMaterialActivity.this) / 2;

            finishInitialize();
        }

        @Override
        public void registerItemProvider() {
            // The providers answer the two view types that getViewType returns.
            providerDelegate.registerProvider(new SinglePictureProvider());
            providerDelegate.registerProvider(new MultiplePictureProvider());
        }

        /**
         * Reads the activity's selectedPosition and returns null when nothing is chosen.
         */
        public GraphicMaterialBean getChosenItem(GraphicMaterialAdapter adapter) {
            if (selectedPosition == -1) {
                return null;
            }
            return adapter.getData().get(selectedPosition);
        }

        @Override
        public int getViewType(GraphicMaterialBean graphicMaterialBean) {
            // Zero or one article gives type 1 and more than one gives type 2, so 3 articles pick
            // the multiple layout.
            if (graphicMaterialBean.articleArrayList.size() > 1) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }

        public class SinglePictureProvider extends ItemProvider<GraphicMaterialBean, BaseViewHolder> {

            @Override
            public int layout() {
                return R.layout.item_graphic_material_single;
            }

            @Override
            public int viewType() {
                return 1;
            }

            @Override
            public void convert(BaseViewHolder helper, GraphicMaterialBean item, int position) {
                helper.setText(R.id.title, item.title);
                ImageView imageView = helper.getView(R.id.imageView);
                ArrayList<GraphicMaterialBean.Article> articleArrayList = item.articleArrayList;
                // Type 1 also receives empty lists; those show no thumbnail.
                if (articleArrayList.isEmpty()) {
                    imageView.setImageDrawable(null);
                } else {
                    ImageLoader.load(imageView.getContext(), articleArrayList.get(0).getThumb_url(), imageView);
                }
                TextView check = helper.getView(R.id.check);
                // Both branches set the icon because recycled views may still show the previous
                // item's state.
                if (item.isChoose) {
                    check.setBackgroundResource(R.mipmap.select_icon);

                } else {
                    check.setBackgroundResource(R.mipmap.unselect_icon);

                }


            }

        }

        public class MultiplePictureProvider extends ItemProvider<GraphicMaterialBean, BaseViewHolder> {

            @Override
            public int layout() {
                return R.layout.item_graphic_material_multiple;
            }

            @Override
            public int viewType() {
                return 2;
            }

            @Override
            public void convert(BaseViewHolder helper, GraphicMaterialBean item, int position) {
                ArrayList<GraphicMaterialBean.Article> multipleItem = item.articleArrayList;


                helper.setText(R.id.title, item.title);
                ImageView imageView = helper.getView(R.id.imageView);
                // Type 2 guarantees at least two articles, so index 0 exists.
                ImageLoader.load(imageView.getContext(), multipleItem.get(0).getThumb_url(), imageView);
                LinearLayout children = helper.getView(R.id.ll_container);
                // Articles 1 to n-1 fill container children 0 to n-2, so 4 articles fill children
                // 0, 1 and 2.
                for (int i = 1; i < multipleItem.size(); i++) {
                    View view = children.getChildAt(i - 1);
                    TextView content = view.findViewById(R.id.content);
                    content.setText(multipleItem.get(i).getTitle());
                    view.setEnabled(false);
                    ImageView childImageView = view.findViewById(R.id.imageView);
                    ImageLoader.load(imageView.getContext(), multipleItem.get(i).getThumb_url(), childImageView);
                    view.setVisibility(View.VISIBLE);
                }
                // The children after the filled ones are hidden, so a recycled row that showed
                // more articles does not keep stale entries: with 4 articles and 5 children,
                // children 3 and 4 are hidden.
                for (int i = multipleItem.size() - 1; i < children.getChildCount(); i++) {
                    children.getChildAt(i).setVisibility(View.GONE);

                }
                TextView check = helper.getView(R.id.check);
                if (item.isChoose) {
                    check.setBackgroundResource(R.mipmap.select_icon);

                } else {
                    check.setBackgroundResource(R.mipmap.unselect_icon);

                }
            }

        }
    }

}
