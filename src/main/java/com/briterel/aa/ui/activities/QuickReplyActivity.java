/*
 * Shows a searchable, paged list of quick reply texts fetched from the server, lets the user pick
 * one, and returns its content to the caller in the "QuickReply" result extra. Typing in the
 * search box is debounced through searchRunnable, which goes back to page 1, clears the selection
 * and reloads; the adapter's load-more listener asks for later pages with the same search text.
 * selectedPosition is the shared state read by the item click handler, the Edit, Delete and Send
 * buttons, onActivityResult and the adapter's convert. resetSelection puts that state and the
 * button styling back to "nothing chosen", and listRequestGeneration drops responses from list
 * requests that were superseded.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.entry.QuickReplyBean;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.fqtd.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.OnLoad;
import unnamed.DensityUtils;
import unnamed.HttpManager;
import unnamed.BaseViewHolder;
import unnamed.LoadingDialog;
import unnamed.BaseQuickAdapter;
import unnamed.ListDividerDecoration;

/**
 * Des: 快捷回复
 */

public class QuickReplyActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_root)
    LinearLayout mLlRoot;
    @BindView(R.id.delete)
    TextView mDelete;
    @BindView(R.id.send)
    TextView mSend;
    @BindView(R.id.backView)
    ImageView mBackView;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.llSearch)
    LinearLayout mLlSearch;
    @BindView(R.id.tvAdd)
    TextView mTvAdd;
    @BindView(R.id.clBottom)
    ConstraintLayout mClBottom;
    @BindView(R.id.divider)
    View mDivider;
    @BindView(R.id.edit)
    TextView mEdit;


    /**
     * Sent with each list request and compared with the returned count: any page shorter than 20
     * items ends load-more.
     */
    private int pageSize = 20;
    /**
     * Next page to request; advanced only after a current list response succeeds, and set back to
     * 1 by searchRunnable.
     */
    private int pageNo = 1;
    /**
     * Adapter index of the one chosen row, or -1 when none; Edit, Delete and Send return early
     * while it is -1.
     */
    private int selectedPosition = -1;
    /**
     * Shared by buildSearchParams and deleteQuickReply, which each clear it before filling, so one
     * request's keys are not carried into the next.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Bumped on every list request; a response whose number is no longer current is dropped.
     */
    private int listRequestGeneration = 0;
    private QuickReplyAdapter adapter;
    private LoadingDialog loadingDialog;
    private View emptyView;
    /**
     * Created while the activity is constructed, so it runs searchRunnable on that thread's
     * looper.
     */
    private Handler handler = new Handler();
    /**
     * Built lazily and cached by getButtonBackground, so switching styles reuses the same two
     * drawables.
     */
    private GradientDrawable enabledButtonBackground;
    private GradientDrawable disabledButtonBackground;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_reply);
        ButterKnife.bind(this);

        mBackView.setOnClickListener(this);
        mTvAdd.setOnClickListener(this);
        mEdit.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mSend.setOnClickListener(this);
        // Nothing is selected yet, so Send starts in its disabled style.
        mSend.setBackground(getButtonBackground(false));

        // RecyclerView
        mRecyclerView.setHasFixedSize(true);
        ListDividerDecoration.Builder builder = new ListDividerDecoration.Builder(this);
        builder.sizeResId(R.dimen.dp_05);
        builder.margin(getResources().getDimensionPixelSize(R.dimen.dp_15));
        builder.colorResId(R.color.divider);
        mRecyclerView.addItemDecoration(builder.build());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Turning off change animations means notifyItemChanged simply rebinds a row to swap its
        // check icon, with no cross-fade; the cast expects the default item animator.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);

        adapter = new QuickReplyAdapter();
        // Each trigger calls loadQuickReplyList with pageNo already advanced by the previous
        // successful load.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadQuickReplyList();
            }
        }, mRecyclerView);
        showEmptyView();
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter mViewHolder, View view, int position) {
                // The tapped row has three cases. With no selection it becomes selected. Tapping
                // another row moves the selection, so if row 2 is chosen and row 5 is tapped, 2 is
                // unchecked, 5 is checked and selectedPosition becomes 5. Tapping the chosen row
                // again flips its flag and clears the selection.
                boolean clicked = adapter.getData().get(position).isChoose();
                // 有点击
                if (selectedPosition != -1) {
                    // 再次点击同一个选择条目
                    if (selectedPosition == position) {
                        adapter.getData().get(position).setChoose(!clicked);
                        // The rebind runs on a later layout pass, after resetSelection has set
                        // selectedPosition to -1, which is the value convert reads.
                        adapter.notifyItemChanged(position);
                        resetSelection();
                    } else {
                        adapter.getData().get(selectedPosition).setChoose(false);
                        adapter.notifyItemChanged(selectedPosition);
                        adapter.getData().get(position).setChoose(true);
                        adapter.notifyItemChanged(position);
                        selectedPosition = position;
                    }
                } else {
                    adapter.getData().get(position).setChoose(true);
                    adapter.notifyItemChanged(position);
                    selectedPosition = position;
                }


                // The buttons are enabled only here; the deselect path has already restyled them
                // through resetSelection.
                if (selectedPosition != -1) {
                    mDelete.setTextColor(getResources().getColor(R.color.black));
                    mEdit.setTextColor(getResources().getColor(R.color.black));
                    mSend.setBackground(getButtonBackground(true));
                    mSend.setTextColor(0xFFFFFFFF);
                }
            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


                // Each keystroke cancels the pending search and schedules it again 400 ms later,
                // so typing three letters quickly sends one request 400 ms after the last one.
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, 400);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        loadQuickReplyList();
    }

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {

            // Page 1 makes the response replace the list rather than append to it. The selection
            // is cleared because its index will not match the new rows.
            pageNo = 1;
            resetSelection();
            loadQuickReplyList();
        }
    };


    @Override
    public void onClick(View view) {
        if (view == mBackView) {
            finish();
        } else if (view == mTvAdd) {

            Intent intent = new Intent(this, AddQuickReplyActivity.class);
            intent.putExtra("subscriptionId", getIntent().getStringExtra("subscriptionId"));
            // Request code 1000 marks an add and 1001 an edit; onActivityResult branches on these
            // codes.
            startActivityForResult(intent, 1000);

        } else if (view == mEdit) {

            if (selectedPosition == -1) {
                return;
            }
            QuickReplyBean quickReplyBean = adapter.getData().get(selectedPosition);

            Intent intent = new Intent(this, AddQuickReplyActivity.class);
            intent.putExtra("subscriptionId", getIntent().getStringExtra("subscriptionId"));
            intent.putExtra("content", quickReplyBean.getContent());
            intent.putExtra("id", quickReplyBean.getId());
            startActivityForResult(intent, 1001);


        } else if (view == mDelete) {

            if (selectedPosition == -1) {
                return;
            }

            deleteQuickReply();

        } else if (view == mSend) {

            if (selectedPosition == -1) {
                return;
            }

            Intent data = new Intent();
            // Returns the text of the chosen row to the caller.
            data.putExtra("QuickReply", adapter.getData().get(selectedPosition).getContent());
            setResult(RESULT_OK, data);
            finish();


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {
            // The returned bean is read only in the edit branch.
            QuickReplyBean quickReplyBean = data.getParcelableExtra("QuickReplyBean");
            if (requestCode == 1000) {
                // After an add, any pending debounced search is cancelled and the list reloads
                // from page 1 at once.
                handler.removeCallbacks(searchRunnable);
                handler.post(searchRunnable);
            } else if (requestCode == 1001) {
                // Updates the row in place, relying on selectedPosition still pointing at the row
                // that was sent for editing.
                adapter.getData().get(selectedPosition).setContent(quickReplyBean.getContent());
                adapter.notifyItemChanged(selectedPosition);
            }
        }
    }

    /**
     * 删除快捷回复
     */
    private void deleteQuickReply() {

        loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading("删除中...");

        params.clear();
        // The key is "ids" and holds only the chosen row's id, because the map was just cleared.
        params.put("ids", adapter.getData().get(selectedPosition).getId());

        HttpManager.getInstance().sendDeleteRequest(ApiEndpoints.baseUrl + "/wechatthirdplat/kefuQuickreply", params, new BaseResponseCallback<DataResponse<Object>>(this) {
            @Override
            public void onError(int code, int codeBigFloat, String message, DataResponse<Object> object) {
                super.onError(code, codeBigFloat, message, object);

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Prefers the message from the response body and falls back to the callback's
                // message.
                showToast(object != null ? object.getMessage() : message);

            }

            @Override
            public void onSuccess(DataResponse<Object> object) {
                // Removes the row at the current selectedPosition, then resetSelection clears the
                // selection. Deleting row 3 of 10 leaves 9 rows and nothing chosen.
                adapter.getData().remove(selectedPosition);
                adapter.notifyItemRemoved(selectedPosition);
                showToast("删除成功");

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                resetSelection();

            }
        });

    }


    @OnLoad
    private void loadQuickReplyList() {

        // If request A takes number 1 and a new search starts request B with number 2, A's late
        // response compares 1 with 2 and is ignored.
        final int requestGeneration = ++listRequestGeneration;

        // Only the first page shows the loading dialog tied to mLlRoot; later pages rely on the
        // adapter's load-more footer.
        if (pageNo == 1) {
            loadingDialog = new LoadingDialog(this, mLlRoot, this);
            loadingDialog.showLoading(getString(R.string.loading));
        }

        HttpManager.getInstance().get(ApiEndpoints.baseUrl + "/wechatthirdplat/kefuQuickreply/read/list", buildSearchParams(), new RequestCallback<List<QuickReplyBean>>(this) {
            @Override
            public void onError(int code, int codeBigFloat, String message, String originalData) {
                super.onError(code, codeBigFloat, message, originalData);
                if (requestGeneration != listRequestGeneration) {
                    return;
                }

                // On page 1 the failure is shown in the dialog; on later pages the adapter is told
                // that load-more failed.
                if (pageNo == 1) {
                    if (loadingDialog != null) {
                        loadingDialog.showError(message);
                    }
                } else {
                    adapter.loadMoreFail();
                }

            }

            @Override
            public void onSuccess(List<QuickReplyBean> data) {
                if (requestGeneration != listRequestGeneration) {
                    return;
                }

                if (pageNo == 1) {
                    // Page 1 replaces the adapter's data, and later pages append to it.
                    adapter.setNewData(data);
                } else {
                    adapter.addData(data);
                }

                // A short page ends paging, with true passed only for page 1. If page 1 returns 7
                // items, loadMoreEnd(true) is called; if page 3 returns 20, loadMoreComplete is
                // called and pageNo becomes 4.
                if (data.size() < pageSize) {
                    if (pageNo == 1) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    adapter.loadMoreComplete();
                }
                pageNo += 1;
                dismissLoadingDialog();

            }
        });
    }


    /**
     * Binds each row from item_quick_reply, showing the reply text and a check icon.
     */
    private class QuickReplyAdapter extends BaseQuickAdapter<QuickReplyBean, BaseViewHolder> {

        public QuickReplyAdapter() {
            super(R.layout.item_quick_reply);
        }

        @Override
        public void convert(BaseViewHolder mViewHolder, QuickReplyBean data) {
            ImageView imageView = (ImageView) mViewHolder.getView(R.id.check);
            int position = mViewHolder.getAdapterPosition();
            // The icon comes from comparing the holder's adapter position with selectedPosition,
            // not from the bean's choose flag.
            if (selectedPosition == position) {
                imageView.setBackgroundResource(R.mipmap.select_icon);
            } else {
                imageView.setBackgroundResource(R.mipmap.unselect_icon);
            }

            mViewHolder.setText(R.id.content, data.getContent());

        }
    }

    /**
     * Fills the shared map with the trimmed search text, the current page and the page size.
     */
    private Map<String, Object> buildSearchParams() {
        params.clear();
        params.put("content", mEtSearch.getText().toString().trim());
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return params;
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Inflated only once; later calls find emptyView set and do nothing.
     */
    private void showEmptyView() {

        if (emptyView == null) {
            adapter.isUseEmpty(true);
            emptyView = View.inflate(this, R.layout.item_home_empty_view, null);
            LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(emptyParams);
            adapter.setEmptyView(emptyView);
        }
    }

    /**
     * Sets selectedPosition to -1, greys Delete and Edit, and gives Send its disabled background
     * with white text at half alpha (0x80).
     */
    private void resetSelection() {
        selectedPosition = -1;
        mDelete.setTextColor(getResources().getColor(R.color.color999999));
        mEdit.setTextColor(getResources().getColor(R.color.color999999));
        mSend.setBackground(getButtonBackground(false));
        mSend.setTextColor(0x80FFFFFF);
    }


    /**
     * Removing searchRunnable stops a pending debounced search from starting a list load after the
     * activity is destroyed.
     */
    @Override
    public void onDestroy() {
        hideSoftInput(mEtSearch);
        super.onDestroy();

        dismissLoadingDialog();

        handler.removeCallbacks(searchRunnable);
    }


    /**
     * Returns one of two cached rounded drawables with a 4 dp corner radius; both are built on
     * first request.
     */
    private GradientDrawable getButtonBackground(boolean isEnable) {

        if (isEnable) {
            if (enabledButtonBackground == null) {
                enabledButtonBackground = new GradientDrawable();
                enabledButtonBackground.setColor(Color.parseColor("#0092ff"));
                enabledButtonBackground.setCornerRadius(DensityUtils.dp2px(this, 4));
            }
            return enabledButtonBackground;
        } else {
            if (disabledButtonBackground == null) {
                disabledButtonBackground = new GradientDrawable();
                disabledButtonBackground.setColor(Color.parseColor("#660092ff"));
                disabledButtonBackground.setCornerRadius(DensityUtils.dp2px(this, 4));
            }
            return disabledButtonBackground;
        }

    }
}
