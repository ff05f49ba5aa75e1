/*
 * Shows a searchable, paged list of message templates fetched from the server, lets the user mark
 * at most one, and returns that template's fields to the calling screen as formatted intent
 * extras. Typing in the search box schedules searchRunnable, which resets the page, the selection
 * and the buttons, bumps searchGeneration and calls loadTemplates; the adapter's load-more
 * listener calls loadTemplates again for later pages. Each request remembers the generation it was
 * sent under, so replies from an earlier search are dropped. selectedIndex is shared by the item
 * click handler, the adapter's check icons, preview and send, and both the send button and a 1001
 * result from the preview screen end in submitSelection.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterel.aa.entry.TemplateMessageBean;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.fqtd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.BaseQuickAdapter;
import unnamed.BaseViewHolder;
import unnamed.DateUtils;
import unnamed.DensityUtils;
import unnamed.HttpManager;
import unnamed.JsonHelper;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.ListDividerDecoration;

public class TemplateMessageActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.et_search)
    public EditText mEtSearch;
    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.ll_root)
    public LinearLayout mLlRoot;
    @BindView(R.id.preview)
    public TextView mPreview;
    @BindView(R.id.send)
    public TextView mSend;

    public TemplateMessageAdapter adapter;
    public View emptyView;
    /**
     * Rows asked for per request; a reply with fewer rows than this is treated as the last page.
     */
    public int pageSize = 20;
    /**
     * 1-based number of the next page to request. onSuccess advances it, searchRunnable resets it
     * to 1, and page 1 both shows the loading dialog and replaces the list instead of appending to
     * it.
     */
    public int page = 1;
    /**
     * Adapter position of the marked row, or -1 when none is marked; preview, send and
     * submitSelection do nothing while it is -1.
     */
    public int selectedIndex = -1;
    public LoadingDialog loadingDialog;
    public LinearLayoutManager layoutManager;
    /**
     * Built lazily by createSendBackground, so each state's drawable is created once and then
     * reused.
     */
    public GradientDrawable enabledBackground, disabledBackground;
    public Handler handler = new Handler();
    /**
     * Counter for searches. Example: a request goes out under generation 2, the user types,
     * searchRunnable raises it to 3, and the late reply for 2 fails the check in both callbacks
     * and is ignored.
     */
    private int searchGeneration;
    /**
     * Restarts the search from page 1. It also clears selectedIndex and greys the buttons, because
     * an old position would point into a different list once the new data arrives.
     */
    public Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            page = 1;
            // Bumped before the new load, so every request still in flight for the old text
            // becomes stale.
            searchGeneration++;
            selectedIndex = -1;
            mPreview.setTextColor(getResources().getColor(R.color.color999999));
            mSend.setBackground(createSendBackground(false));
            mSend.setTextColor(Color.parseColor("#80ffffff"));
            loadTemplates();
        }
    };

    public TemplateMessageActivity() {
        new HashMap<>();
    }

    /**
     * Null-checked because the dialog is created only by page-1 loads and may not exist yet.
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Sends the trimmed search text as the title filter plus the page number and size. Called from
     * onCreate for the first page, from searchRunnable for a new search and from the load-more
     * listener for following pages.
     */
    @OnLoad
    public final void loadTemplates() {
        if (page == 1) {
            // Each page-1 load replaces the field with a new dialog, so dismissLoadingDialog
            // reaches only the newest one.
            loadingDialog = new LoadingDialog(this, mLlRoot, this);
            loadingDialog.show(getString(R.string.loading));
        }
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("title", mEtSearch.getText().toString().trim());
        params.put("pageNo", page);
        params.put("pageSize", pageSize);
        // Captured per request and compared with the current counter in both callbacks.
        final int generation = searchGeneration;
        HttpManager.getInstance().post(ApiEndpoints.baseUrl + "/wechatthirdplat/standardTemplate/read/customList", params, new RequestCallback<ArrayList<TemplateMessageBean>>(this) {

            @Override
            public void onError(int resultCode, int requestCode, String msg, String url) {
                super.onError(resultCode, requestCode, msg, url);
                if (generation != searchGeneration) {
                    return;
                }
                // A first-page failure is shown in the dialog, while a later-page failure goes to
                // the adapter's load-more state and leaves the rows already shown in place.
                if (page == 1) {
                    if (loadingDialog != null) {
                        loadingDialog.showError(msg);
                    }
                } else {
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(ArrayList<TemplateMessageBean> info) {
                if (generation != searchGeneration) {
                    return;
                }
                // The first page replaces the data and later pages are appended.
                if (page == 1) {
                    adapter.setNewData(info);
                } else {
                    adapter.addData(info);
                }
                // Example with pageSize 20: a reply of 13 rows calls loadMoreEnd, while exactly 20
                // rows calls loadMoreComplete and the next load-more asks for the following page.
                if (info.size() < pageSize) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
                // Advanced only on success, so after a failure the next call asks for the same
                // page number again.
                page++;
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_message);
        ButterKnife.bind(this);
        setSimpleHeader("模板消息");
        mPreview.setOnClickListener(this);
        mSend.setOnClickListener(this);
        // The button starts with the faded look because nothing is selected; clicks still arrive
        // but submitSelection returns early.
        mSend.setBackground(createSendBackground(false));
        mRecyclerView.setHasFixedSize(true);
        ListDividerDecoration.Builder builder = new ListDividerDecoration.Builder(this);
        builder.sizeResId(R.dimen.dp_05);
        builder.margin(getResources().getDimensionPixelSize(R.dimen.dp_15));
        builder.colorResId(R.color.divider);
        mRecyclerView.addItemDecoration(builder.build());
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new TemplateMessageAdapter();
        mRecyclerView.setAdapter(adapter);
        addEmptyView();
        // Three cases: tapping the marked row unmarks it and greys the buttons; tapping any row
        // while none is marked enables them; tapping another row moves the mark. Example: row 2
        // marked, tap row 5, so row 5 is marked, row 2 is cleared and selectedIndex becomes 5.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View info, int position) {
                if (selectedIndex == position) {
                    adapter.getData().get(selectedIndex).setChoose(false);
                    adapter.notifyItemChanged(selectedIndex);
                    mPreview.setTextColor(getResources().getColor(R.color.color999999));
                    mSend.setBackground(createSendBackground(false));
                    mSend.setTextColor(Color.parseColor("#80ffffff"));
                    selectedIndex = -1;
                } else {
                    if (selectedIndex == -1) {
                        mPreview.setTextColor(getResources().getColor(R.color.black));
                        mSend.setBackground(createSendBackground(true));
                        mSend.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    // Rows rebound by notifyItemChanged call convert, which reads selectedIndex,
                    // and by that time the click handler has already stored the new position.
                    adapter.getData().get(position).setChoose(true);
                    adapter.notifyItemChanged(position);
                    if (selectedIndex != -1) {
                        adapter.getData().get(selectedIndex).setChoose(false);
                        adapter.notifyItemChanged(selectedIndex);
                    }
                    selectedIndex = position;
                }
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // reload only after typing pauses for 400 ms
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, 400);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Loads page 1 at start; the load-more listener set next asks for every later page.
        loadTemplates();
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadTemplates();
            }
        }, mRecyclerView);
    }

    /**
     * Returns a rounded drawable with a 4 dp corner radius converted to pixels: solid blue when
     * enabled, the same blue with a lower alpha when disabled. The same instance is returned on
     * every call for a given state.
     */
    public final GradientDrawable createSendBackground(boolean enable) {
        if (enable) {
            if (enabledBackground == null) {
                enabledBackground = new GradientDrawable();
                enabledBackground.setColor(Color.parseColor("#0092ff"));
                enabledBackground.setCornerRadius(DensityUtils.dp2px(this, 4.0F));
            }
            return enabledBackground;
        } else {
            if (disabledBackground == null) {
                disabledBackground = new GradientDrawable();
                disabledBackground.setColor(Color.parseColor("#660092ff"));
                disabledBackground.setCornerRadius(DensityUtils.dp2px(this, 4.0F));
            }
            return disabledBackground;
        }
    }

    /**
     * The emptyView check means the placeholder is inflated and attached only once; it is sized to
     * fill the list whenever the adapter has no data.
     */
    public final void addEmptyView() {
        if (emptyView == null) {
            adapter.isUseEmpty(true);
            emptyView = View.inflate(this, R.layout.item_home_empty_view, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(params);
            adapter.setEmptyView(emptyView);
        }
    }

    /**
     * The pending search is removed so searchRunnable cannot call loadTemplates after the activity
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        handler.removeCallbacks(searchRunnable);
    }

    /**
     * Preview passes the marked bean to the preview screen with request code 1000; send submits at
     * once.
     */
    @Override
    public void onClick(View info) {
        if (info == mPreview) {
            if (selectedIndex == -1) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(this, TemplateMessagePreViewActivity.class);
            intent.putExtra("TemplateMessageBean", adapter.getData().get(selectedIndex));
            startActivityForResult(intent, 1000);
        } else if (info == mSend) {
            submitSelection();
        }
    }

    /**
     * Copies ID, TITLE, TIME (creation time) and URL unchanged, formats the first line, keyword
     * lines and remark with the temp_msg_item string and their colours, then returns RESULT_OK and
     * finishes.
     */
    public final void submitSelection() {
        if (selectedIndex == -1) {
            return;
        }
        TemplateMessageBean data = adapter.getData().get(selectedIndex);
        Intent intent = new Intent();
        intent.putExtra("ID", data.getId());
        intent.putExtra("TITLE", data.getTitle());
        intent.putExtra("TIME", data.getCreateTime());
        intent.putExtra("URL", data.getUrl());
        String color = data.getColor();
        // The template's colour field is JSON whose keys (firstColor, keyword1Color to
        // keyword5Color, remarkColor) are the same ones the adapter uses.
        Map<String, String> map = JsonHelper.getInstance().fromJson(color, Map.class);
        String valueFirst = data.getFirst();
        String valueKw1 = data.getKeyword1();
        String kwType1 = data.getKeyword1Const();
        String valueKw2 = data.getKeyword2();
        String kwType2 = data.getKeyword2Const();
        String valueKw3 = data.getKeyword3();
        String kwType3 = data.getKeyword3Const();
        String valueKw4 = data.getKeyword4();
        String kwType4 = data.getKeyword4Const();
        String valueKw5 = data.getKeyword5();
        String kwType5 = data.getKeyword5Const();
        String valueRemark = data.getRemark();
        StringBuilder tempBuilder = new StringBuilder();
        // DESCRIPTION and REMARK are put only when their values are non-empty, so the caller may
        // find either extra missing.
        if (!TextUtils.isEmpty(valueFirst)) {
            tempBuilder.append(getString(R.string.temp_msg_item, map.get("firstColor"), valueFirst));
            intent.putExtra("DESCRIPTION", tempBuilder.toString());
            tempBuilder.setLength(0);
        }
        List<String> infoList = new ArrayList<>();
        // A keyword line is skipped only when its const is exactly "0"; a null const is still
        // included. Example: consts "Order", "0", "Amount" give INFO two entries, "Order: …" and
        // "Amount: …", in keyword order.
        if (!TextUtils.equals(kwType1, "0")) {
            tempBuilder.append(kwType1).append(": ");
            tempBuilder.append(getString(R.string.temp_msg_item, map.get("keyword1Color"), valueKw1));
            infoList.add(tempBuilder.toString());
            tempBuilder.setLength(0);
        }
        if (!TextUtils.equals(kwType2, "0")) {
            tempBuilder.append(kwType2).append(": ");
            tempBuilder.append(getString(R.string.temp_msg_item, map.get("keyword2Color"), valueKw2));
            infoList.add(tempBuilder.toString());
            tempBuilder.setLength(0);
        }
        if (!TextUtils.equals(kwType3, "0")) {
            tempBuilder.append(kwType3).append(": ");
            tempBuilder.append(getString(R.string.temp_msg_item, map.get("keyword3Color"), valueKw3));
            infoList.add(tempBuilder.toString());
            tempBuilder.setLength(0);
        }
        if (!TextUtils.equals(kwType4, "0")) {
            tempBuilder.append(kwType4).append(": ");
            tempBuilder.append(getString(R.string.temp_msg_item, map.get("keyword4Color"), valueKw4));
            infoList.add(tempBuilder.toString());
            tempBuilder.setLength(0);
        }
        if (!TextUtils.equals(kwType5, "0")) {
            tempBuilder.append(kwType5).append(": ");
            tempBuilder.append(getString(R.string.temp_msg_item, map.get("keyword5Color"), valueKw5));
            infoList.add(tempBuilder.toString());
            tempBuilder.setLength(0);
        }
        if (!TextUtils.isEmpty(valueRemark)) {
            // The remark gets the same fixed label that bindSingleField puts in front of
            // remarkColor fields.
            tempBuilder.append("备注: ").append(getString(R.string.temp_msg_item, map.get("remarkColor"), valueRemark));
            intent.putExtra("REMARK", tempBuilder.toString());
            tempBuilder.setLength(0);
        }
        // The list is copied into an array because INFO is sent as a String[] extra.
        String[] info = new String[infoList.size()];
        for (int i = 0; i < infoList.size(); i++) {
            info[i] = infoList.get(i);
        }
        intent.putExtra("INFO", info);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the preview screen answers 1001 when its send button is pressed
        if (requestCode == 1000 && resultCode == 1001) {
            // The preview screen returns 1001 from its send button, so this path submits the same
            // selection as the send button does.
            submitSelection();
        }
    }

    /**
     * Binds each template as a card: a check icon chosen from selectedIndex, the title, the update
     * date, then the first, keyword and remark lines, each with its colour from the template's
     * JSON colour map.
     */
    public class TemplateMessageAdapter extends BaseQuickAdapter<TemplateMessageBean, BaseViewHolder> {

        /**
         * One builder is shared by every field bind and cleared at the start of each.
         */
        public SpannableStringBuilder spanBuilder = new SpannableStringBuilder();

        public TemplateMessageAdapter() {
            super(R.layout.item_template_message);
        }

        /**
         * Hides the view when type is "0"; otherwise shows "type: value" with only the value
         * coloured. Example: type "Amount", value "12.50" gives "Amount: 12.50".
         */
        public final void bindKeywordField(Map<String, String> map, String key, TextView textView, String value, String type) {
            spanBuilder.clear();
            if (!TextUtils.equals(type, "0")) {
                spanBuilder.append(type);
                spanBuilder.append(": ");
                spanBuilder.append(value);
                applyColorSpan(map.get(key), value);
                textView.setText(spanBuilder);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        /**
         * Hides the view for an empty value. The key picks both the colour and, for remarkColor
         * only, the fixed label put in front.
         */
        public final void bindSingleField(Map<String, String> map, String key, TextView textView, String value) {
            spanBuilder.clear();
            if (!TextUtils.isEmpty(value)) {
                if (TextUtils.equals("remarkColor", key)) {
                    spanBuilder.append("备注: ");
                }
                spanBuilder.append(value);
                applyColorSpan(map.get(key), value);
                textView.setText(spanBuilder);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        /**
         * Colours the last value.length() characters, which are the value just appended. Example:
         * "Amount: 12.50" has length 13 and the value has length 5, so the span covers 8 to 13. An
         * empty colour leaves the default, and Color.parseColor throws on a colour string it
         * cannot parse, which the catch swallows.
         */
        public final void applyColorSpan(String colorStr, String value) {
            if (!TextUtils.isEmpty(colorStr)) {
                try {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(colorStr));
                    spanBuilder.setSpan(colorSpan, spanBuilder.length() - value.length(), spanBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } catch (Exception ignore) {
                }
            }
        }

        @Override
        public void convert(BaseViewHolder viewHolder, TemplateMessageBean info) {
            ImageView ivCheck = viewHolder.getView(R.id.check);
            // The icon follows selectedIndex, not the bean's choose flag, so it matches the click
            // handler's state after each rebind.
            if (selectedIndex == viewHolder.getAdapterPosition()) {
                ivCheck.setBackgroundResource(R.mipmap.select_icon);
            } else {
                ivCheck.setBackgroundResource(R.mipmap.unselect_icon);
            }
            viewHolder.setText(R.id.title, info.getTitle());
            viewHolder.setText(R.id.time, DateUtils.format(info.getUpdateTime(), "yyyy年MM月dd日"));
            String color = info.getColor();
            // The colour JSON is parsed again on every bind.
            Map<String, String> map = JsonHelper.getInstance().fromJson(color, Map.class);
            TextView tvFirst = viewHolder.getView(R.id.first);
            TextView tvKeyword1 = viewHolder.getView(R.id.keyword1);
            TextView tvKeyword2 = viewHolder.getView(R.id.keyword2);
            TextView tvKeyword3 = viewHolder.getView(R.id.keyword3);
            TextView tvKeyword4 = viewHolder.getView(R.id.keyword4);
            TextView tvKeyword5 = viewHolder.getView(R.id.keyword5);
            TextView tvRemark = viewHolder.getView(R.id.remark);
            bindSingleField(map, "firstColor", tvFirst, info.getFirst());
            bindKeywordField(map, "keyword1Color", tvKeyword1, info.getKeyword1(), info.getKeyword1Const());
            bindKeywordField(map, "keyword2Color", tvKeyword2, info.getKeyword2(), info.getKeyword2Const());
            bindKeywordField(map, "keyword3Color", tvKeyword3, info.getKeyword3(), info.getKeyword3Const());
            bindKeywordField(map, "keyword4Color", tvKeyword4, info.getKeyword4(), info.getKeyword4Const());
            bindKeywordField(map, "keyword5Color", tvKeyword5, info.getKeyword5(), info.getKeyword5Const());
            bindSingleField(map, "remarkColor", tvRemark, info.getRemark());
        }
    }
}
