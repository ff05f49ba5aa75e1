/*
 * Shows one page-wise list of calendar records, filtered by type, range and time taken from the
 * fragment arguments, with a summary line of counts above it. In `onViewCreated` the fragment
 * registers with EventBus, builds the list, then reads its arguments and makes the first request.
 * `ScheduleEvent` posts later change the range and time and reload from page 1, as does
 * pull-to-refresh. `loadRecords` shows a blocking loading dialog only while the list is empty and
 * sends errors either to that dialog or to the adapter's load-more footer. The nested adapter
 * decodes each record's JSON content into a string map and fills up to three labelled rows per
 * record type, styled by the record's state.
 */
package com.briterel.aa.ui.fragments.scheduleassistant;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briterel.aa.entry.CalendarRecord;
import com.briterel.aa.entry.CalendarRecordListResponse;
import com.briterel.aa.entry.ScheduleEvent;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiEndpoints;
import unnamed.BaseQuickAdapter;
import unnamed.DensityUtils;
import unnamed.DrawableRes;
import unnamed.Drawables;
import unnamed.HttpManager;
import unnamed.IdRes;
import unnamed.BaseViewHolder;
import unnamed.LayoutIds;
import unnamed.LoadingDialog;
import unnamed.Router;
import unnamed.ScheduleAssistantBinding;
import unnamed.StringResources;

public class ScheduleAssistantListFragment extends ViewBindingFragment<ScheduleAssistantBinding>
        implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {


    public String calendarType;
    public String calendarRange;
    public String calendarTime;

    public View emptyView;

    /**
     * Shared with the callbacks in loadRecords and reset to 1 by refresh and by ScheduleEvent
     * updates.
     */
    public int pageNo = 1;

    public ScheduleRecordAdapter adapter;

    /**
     * Stores the three filter values under the keys that readArguments reads back.
     */
    public static ScheduleAssistantListFragment newInstance(String calendarType, String calendarRange, String calendarTime) {
        Bundle args = new Bundle();
        args.putString("calendarType", calendarType);
        args.putString("calendarRange", calendarRange);
        args.putString("calendarTime", calendarTime);
        ScheduleAssistantListFragment fragment = new ScheduleAssistantListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public final void loadRecords() {
        final LoadingDialog dialog;

        // Only an empty list, which happens on the first load, gets the blocking dialog; later
        // loads rely on the refresh spinner or the load-more footer instead.
        if (adapter.getData().size() == 0) {
            dialog = new LoadingDialog(getActivity(), getBinding().getRoot(), this);
            dialog.show(getString(StringResources.loadingText));
        } else {
            dialog = null;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("calendarType", calendarType);
        params.put("calendarRange", calendarRange);
        params.put("calendarTime", calendarTime);
        params.put("pageNo", pageNo);
        params.put("pageSize", 20);

        HttpManager.getInstance().request(ApiEndpoints.calendarRecordListUrl, params,
                new RequestCallback<CalendarRecordListResponse>(this){
                   @Override
                    public void onError(int code, int subCode, String message, String data) {
                        super.onError(code, subCode, message, data);
                        // Rolls pageNo back after a failed page, so a failure on page 2 leaves it
                        // at 1; page 1 stays at 1.
                        pageNo = pageNo > 1 ? pageNo - 1 : 1;
                        getBinding().refreshLayout.setRefreshing(false);

                        // A non-null dialog means this was the first load, so the error is shown
                        // in the dialog; otherwise the load-more footer is marked as failed.
                        if (dialog != null) {
                            dialog.showError(message);
                        } else {
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onSuccess(CalendarRecordListResponse response) {
                        super.onSuccess(response);

                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        getBinding().refreshLayout.setRefreshing(false);
                        // The summary line is updated from the counts before the list rows change.
                        handleResponse(response);

                        // Page 1 replaces the list, which covers both refresh and filter changes.
                        if (pageNo == 1) {
                            adapter.getData().clear();
                        }

                        adapter.addData(response.getCalendarRecordVoList());
                        // The empty view is toggled after the data is added, so it reflects the
                        // merged list and not just this page.
                        emptyView.setVisibility(adapter.getData().size() == 0 ? View.VISIBLE: View.GONE);
                        adapter.loadMoreComplete();
                    }
                }
        );
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(IdRes.emptyViewId);
        // Registered here and unregistered in onDestroyView, so events are delivered only while
        // the view exists.
        EventBus.getDefault().register(this);
        // The adapter must exist before readArguments, because loadRecords reads adapter.getData()
        // to decide whether to show the dialog.
        initList();
        readArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public final void initList(){
        adapter = new ScheduleRecordAdapter();
        getBinding().recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, getBinding().recyclerView);
        getBinding().refreshLayout.setOnRefreshListener(this);
    }

    public final void readArguments() {
        // Without arguments, no filter values are set and no request is made.
        if(getArguments() == null) return;
        calendarType = getArguments().getString("calendarType");
        calendarRange = getArguments().getString("calendarRange");
        calendarTime = getArguments().getString("calendarTime");
        loadRecords();
    }

    public final void handleResponse(CalendarRecordListResponse response) {
        // Because && binds tighter than ||, the summary is hidden when all five counts are zero,
        // or when calendarType is "0", whatever the counts.
        if (response.getActivityCount() == 0
                && response.getBirthdayCount() == 0
                && response.getFollowCount() == 0
                && response.getLiveCount() == 0
                && response.getTrainCount() == 0
                || calendarType.equals("0")
        ) {
            getBinding().summaryText.setVisibility(View.GONE);
            return;
        }

        getBinding().summaryText.setVisibility(View.VISIBLE);
        updateSummary(response);
    }

    private void updateSummary(CalendarRecordListResponse response) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Range "1" gives the daily wording and any other value gives the monthly wording. For
        // example, range "1", type "2" and trainCount 3 produce the day prefix followed by a
        // highlighted 3 and the training suffix. A type outside "1" to "5" leaves only the prefix.
        builder.append(calendarRange.equals("1") ? "当日有" : "当月有");
        if (calendarType.equals("1")) {
            builder.append(highlight(response.getBirthdayCount() + ""))
                    .append("位客户生日");
        } else if (calendarType.equals("2")) {
            builder.append(highlight(response.getTrainCount() + "")).append("场线下培训");
        } else if (calendarType.equals("3")) {
            builder.append(highlight(response.getLiveCount() + "")).append("场直播");
        } else if (calendarType.equals("4")) {
            builder.append(highlight(response.getActivityCount() + "")).append("个活动");
        } else if (calendarType.equals("5")) {
            builder.append(highlight(response.getFollowCount() + "")).append("个客户需要跟进");
        }
        getBinding().summaryText.setText(builder);
    }

    public static SpannableString highlight(String keyword) {
        SpannableString spannable = new SpannableString(keyword);
        // The color span covers the whole string, from 0 to its length.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FC7C2E")), 0, spannable.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }


    @Override
    public void onLoadMoreRequested() {
        // Ends the load-more state at once without changing pageNo or sending a request.
        adapter.loadMoreComplete();
    }


    /**
     * Delivered on the main thread, so the views and adapter can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void observeScheduleParams(ScheduleEvent next) {
        this.calendarRange = next.getCalendarRange();
        // calendarType is kept, while range "1" takes the selected day and any other range takes
        // the selected month as the new time.
        calendarTime = next.getCalendarRange().equals("1") ? next.getSelectedDay() : next.getSelectedMonth();
        pageNo = 1;
        loadRecords();
    }


    public boolean isAtTop() {
        // A vertical scroll offset of 0 means the list shows its first row from the top.
        return getBinding().recyclerView.computeVerticalScrollOffset() == 0;
    }

    @Override
    public void onRefresh() {
        // The adapter is not empty during a refresh, so no dialog appears; both callbacks stop the
        // refresh spinner.
        pageNo = 1;
        loadRecords();
    }


    public static class ScheduleRecordAdapter extends BaseQuickAdapter<CalendarRecord, BaseViewHolder> {
        public ScheduleRecordAdapter() {
            super(LayoutIds.scheduleRecordItem);
        }

        @Override
        public void convert(BaseViewHolder helper, CalendarRecord item) {
            String content = item.getContent();
            // The record's content is a JSON object whose values are read as strings; a key that
            // is missing gives null, which buildColoredLabel shows as empty.
            Map<String, String> map = (Map<String, String>) new Gson().fromJson(content, new TypeToken<HashMap<String, String>>() {}.getType());

            // 显示详情行
            helper.setVisible(IdRes.detailRowId, true);

            // Each type fills the title and two rows. Types 3, 4 and 5 may hide the detail row,
            // which is why it is made visible again above, since row views are reused.
            if (item.getCalendarType().equals("1")) {
                helper.setText(IdRes.titleId, item.getCalendarState().equals("1") ? "送祝福" : "客户详情");
                String name = map.get("name");
                // A sex of "1" maps to male, and any other non-empty value maps to female. An
                // empty value gives null, and the label then shows age only: sex "2" with age "30"
                // shows the sex/age label and the value female/30.
                String sex = TextUtils.isEmpty(map.get("sex")) ? null : Objects.equals(map.get("sex"), "1") ? "男" : "女";
                String birthday = map.get("birthDay");
                String age = map.get("age");
                helper.setText(IdRes.firstRowId, buildLabel("客户姓名：", name, item));
                helper.setText(IdRes.secondRowId, buildLabel("生日：", birthday, item));
                helper.setText(IdRes.detailRowId, buildLabel(TextUtils.isEmpty(sex) ? "年龄:" : "性别/年龄：", TextUtils.isEmpty(sex) ? age +"岁" : sex + "/" + age +"岁", item));
            } else if (item.getCalendarType().equals("2")) {
                helper.setText(IdRes.titleId, "培训详情");
                String theme = map.get("themeName");
                String address = map.get("address");
                String time = map.get("themeTime");
                helper.setText(IdRes.firstRowId, buildLabel("培训专题：", theme, item));
                helper.setText(IdRes.secondRowId, buildLabel("培训时间：", time, item));
                helper.setText(IdRes.detailRowId, buildLabel("培训地址：", address, item));
            } else if (item.getCalendarType().equals("3")) {
                helper.setText(IdRes.titleId, "直播详情");
                String theme = map.get("liveName");
                String time = map.get("liveTime");
                helper.setText(IdRes.firstRowId, buildLabel("直播主题：", theme, item));
                helper.setText(IdRes.secondRowId, buildLabel("直播时间：", time, item));
                helper.setVisible(IdRes.detailRowId, false);
            } else if (item.getCalendarType().equals("4")) {
                helper.setText(IdRes.titleId, "活动详情");
                String name = map.get("actName");
                String time = map.get("actTime");
                String endTime = map.get("actTimeReckon");
                helper.setText(IdRes.firstRowId, buildLabel("活动名称：", name, item));
                helper.setText(IdRes.secondRowId, buildLabel("活动时间：", time, item));
                // The countdown row is shown, in the accent color, only when a remaining-time
                // value is present.
                if (TextUtils.isEmpty(endTime)) {
                    helper.setVisible(IdRes.detailRowId, false);
                } else {
                    helper.setText(IdRes.detailRowId, buildColoredLabel("距离结束还剩：", endTime, item, Color.parseColor("#FC650B")));
                }
            } else if (item.getCalendarType().equals("5")) {
                helper.setText(IdRes.titleId, "查看详情");
                String name = map.get("cusName");
                String commtime = map.get("cusTime");
                String comMethod = map.get("cusNextCommuni");
                helper.setText(IdRes.firstRowId, buildLabel("客户跟进：", name, item));
                helper.setText(IdRes.secondRowId, buildLabel("下次沟通时间：", commtime, item));
                if (TextUtils.isEmpty(comMethod)) {
                    helper.setVisible(IdRes.detailRowId, false);
                } else {
                    helper.setText(IdRes.detailRowId, buildLabel("沟通方式：", comMethod, item));
                }
            }

            // The title's background drawable is read before any state-based change to the title's
            // background.
            GradientDrawable textBg = (GradientDrawable) ((TextView) helper.getView(IdRes.titleId)).getBackground();
            // States "2" and "3" show the state tag and draw a 2 dp colored stroke on the border
            // view. mutate() keeps that stroke from changing a drawable shared with other rows.
            if (item.getCalendarState().equals("2")) {
                // 显示状态标签
                helper.setVisible(IdRes.stateTagId, true);
                helper.setBackgroundRes(IdRes.stateTagId, DrawableRes.bgSelected);
                // 文本颜色
                ((TextView) helper.getView(IdRes.titleId)).setTextColor(0xFFFFFFFF);
                // 文本背景
                ((TextView) helper.getView(IdRes.titleId)).setBackgroundResource(Drawables.tagBackgroundOrange);
                // 边框背景
                ((GradientDrawable) helper.getView(IdRes.borderViewId).getBackground().mutate()).setStroke(DensityUtils.dp2px(((TextView) helper.getView(IdRes.titleId)).getContext(), 2.0F), Color.parseColor("#FC650B"));
            } else if (item.getCalendarState().equals("3")) {
                // 显示状态标签
                helper.setVisible(IdRes.stateTagId, true);
                helper.setBackgroundRes(IdRes.stateTagId, DrawableRes.bgDisabled);
                // 文本颜色
                ((TextView) helper.getView(IdRes.titleId)).setTextColor(Color.parseColor("#727C8E"));
                // 文本背景
                ((TextView) helper.getView(IdRes.titleId)).setBackgroundResource(Drawables.tagBackgroundGray);
                // 边框背景
                ((GradientDrawable) helper.getView(IdRes.borderViewId).getBackground().mutate()).setStroke(DensityUtils.dp2px(((TextView) helper.getView(IdRes.titleId)).getContext(), 2.0F), Color.parseColor("#C8CBD3"));
            } else {
                // 隐藏状态标签
                helper.setVisible(IdRes.stateTagId, false);
                // 文本颜色
                ((TextView) helper.getView(IdRes.titleId)).setTextColor(0xFFFFFFFF);
                // 文本背景
                ((TextView) helper.getView(IdRes.titleId)).setBackgroundResource(Drawables.tagBackgroundOrange);
            }

            // The icon shows only for state "1" and the border only for other states, so exactly
            // one of the two is visible.
            helper.setVisible(IdRes.iconViewId, item.getCalendarState().equals("1"));
            helper.setVisible(IdRes.borderViewId, !item.getCalendarState().equals("1"));
            // Clicking a row does nothing when the record has no link URL.
            helper.itemView.setOnClickListener(view -> openLink(item, view));
        }

        private void openLink(CalendarRecord item, View view) {
            if (!TextUtils.isEmpty(item.getLinkUrl())) {
                Router.getInstance().open(this.mContext, item.getLinkUrl());
            }
        }

        public static SpannableStringBuilder buildLabel(String label, String content, CalendarRecord item) {
            // The default content color used by the rows; only the countdown row in convert passes
            // a different color.
            return buildColoredLabel(label, content, item, Color.parseColor("#17233D"));
        }

        public static SpannableStringBuilder buildColoredLabel(String label, String content, CalendarRecord item, int color) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // map.get can return null for a missing key, and SpannableString cannot wrap null,
            // so a null content is shown as empty.
            content = content == null ? "" : content;
            SpannableString highlightContent = new SpannableString(content);
            highlightContent.setSpan(new ForegroundColorSpan(color), 0, content.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The label keeps the TextView's own color and only the content part is colored.
            builder.append(label).append(highlightContent);

            // For state "3", a gray span over the whole text is added after the content span, so
            // the row appears grayed out.
            if (item.getCalendarState().equals("3")) {
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#8E96A5")), 0, builder.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return builder;
        }
    }
}
