/*
 * Shows a paged statistics summary for a date range that defaults to the first of the current
 * month through today. It fetches totals and per-date records from the month-balance endpoint and
 * lists them in a RecyclerView with load-more. loadData sends startDate, endDate and pageNo as
 * they stand when it is called, and its success handler advances pageNo, so every path that
 * changes the range sets pageNo back to 1 before calling it. A hidden calendar panel lets the user
 * pick a range, which takes effect only on the confirm button; the reset button restores the
 * current-month default. Tapping a row opens a detail list for that date.
 */
package com.briterel.aa.ui.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.haibin.calendarview.CalendarView;
import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.DataStatisticsBean;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.AppUtils;
import unnamed.BaseQuickAdapter;
import unnamed.CalendarDay;
import unnamed.ColorResources;
import unnamed.DensityUtils;
import unnamed.DimenRes;
import unnamed.HttpManager;
import unnamed.BaseViewHolder;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.MoneyUtils;
import unnamed.OnLoad;
import unnamed.SpanFactory;
import unnamed.StringResources;
import unnamed.ListDividerDecoration;
import unnamed.ViewIds;

/**
 * Passes itself as both the range-select and the month-change listener of the calendar view in
 * bindListeners, and handles all of its own clicks in onClick.
 */
public class DataStatisticsActivity extends BaseActivity implements View.OnClickListener, CalendarView.i,
        CalendarView.l {

    /**
     * Computed once when the class is first loaded, so this and initMillis keep that moment's
     * values for the life of the process; reset restores the range to them rather than to the
     * current time.
     */
    public static final long monthStartMillis = getMonthStartMillis();
    public static final long initMillis = System.currentTimeMillis();
    /**
     * Range sent to the server as yyyy-MM-dd strings; only onCreate, reset and confirm change it,
     * never taps inside the calendar.
     */
    public String startDate = "";
    public String endDate = "";
    /**
     * 1-based page to request next; the success handler increments it, and while it is 1 a success
     * replaces the list instead of appending.
     */
    public int pageNo = 1;
    public int pageSize = 20;
    public AlertDialog explainDialog;
    public Calendar calendar = Calendar.getInstance();
    public TextView monthText;
    public TextView yearText;
    public RecordAdapter adapter;
    public RecyclerView.ItemDecoration itemDecoration;
    @BindView(4323)
    public RecyclerView recyclerView;
    @BindView(4728)
    public TextView tvTime;
    @BindView(4657)
    public TextView tv1;
    @BindView(4658)
    public TextView tv2;
    @BindView(4659)
    public TextView tv3;
    @BindView(4784)
    public View viewSumIncome;
    @BindView(3986)
    public LinearLayout llSumIncome;
    @BindView(3983)
    public LinearLayout llRoot;
    @BindView(4707)
    public TextView tvHeaderFee;
    @BindView(3962)
    public LinearLayout llExplain;
    @BindView(3370)
    public View calendarView;
    @BindView(3947)
    public LinearLayout llCalendar;
    @BindView(3365)
    public CalendarView mCalendarView;
    @BindView(3274)
    public ImageView arrow;
    @BindView(3366)
    public TextView calendarReset;
    @BindView(3369)
    public TextView calendarSure;
    @BindView(3422)
    public ConstraintLayout clHeader;
    /**
     * Recreated for each first-page load; later pages rely on the adapter's load-more footer
     * instead.
     */
    public LoadingDialog loadingHelper;
    /**
     * Millisecond bounds of the applied range, handed to the calendar when the panel opens;
     * confirm sets them from the picked days.
     */
    public long rangeStartMillis = monthStartMillis;
    public long rangeEndMillis = initMillis;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_data_statistics);
        // Must run before any bound field is used, since those fields stay null until binding.
        ButterKnife.bind(this);

        setSimpleHeader("业绩统计");
        findViewById(ViewIds.ll_month_year).setVisibility(View.VISIBLE);
        monthText = findViewById(ViewIds.tv_month);
        yearText = findViewById(ViewIds.tv_year);
        llExplain.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        llCalendar.setOnClickListener(this);
        calendarView.setOnClickListener(this);


        // Calendar.MONTH is 0-based, hence the +1; with month 3 and day 7, padMonth and padDay
        // give a range from -03-01 to -03-07 of the current year.
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        startDate = curYear + "-" + padMonth(curMonth) + "-01";
        endDate = curYear + "-" + padMonth(curMonth) + "-" + padDay(curDay);
        monthText.setText(curMonth + "月");
        yearText.setText(curYear + "年");
        tvTime.setText(String.format("%s/%s/%s-%s/%s/%s", curYear, padMonth(curMonth), "01", curYear, padMonth(curMonth),
                padDay(curDay)));

        adapter = new RecordAdapter();
        recyclerView.setAdapter(adapter);
        ListDividerDecoration.Builder builder = new ListDividerDecoration.Builder(this);
        builder
                .sizeResId(DimenRes.divider_height)
                .colorResId(ColorResources.divider_color);
        // Built but not attached here; onSuccess adds it only when the first page has rows.
        itemDecoration = builder.build();


        // Shown whenever the adapter holds no rows, for example after a first page with no
        // records.
        adapter.setEmptyView(View.inflate(this, LayoutRes.layout_empty, null));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Indexes the outer adapter's current data list with the clicked position.
                DataStatisticsBean.DataBean.DateDataBean.RecordsBean recordsBean = DataStatisticsActivity.this.adapter.getData().get(position);
                DataStatisticsListActivity.start(DataStatisticsActivity.this,
                        recordsBean.getDate(),
                        String.valueOf(recordsBean.getCount()),
                        recordsBean.getTotalFee()
                );
            }
        });
        // Load-more calls loadData with the pageNo already advanced by the previous success.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        }, recyclerView);
        // Initial request with pageNo 1, which shows the loading view; the calendar listeners are
        // attached only afterwards.
        loadData();
        bindListeners();
    }


    @OnLoad
    public final void loadData() {
        if (pageNo == 1) {
            loadingHelper = new LoadingDialog(this, llRoot, this);
            loadingHelper.showLoading(getString(StringResources.loading));
        }
        // The anonymous RequestCallback receives this activity; its two overrides decide how the
        // page result or failure reaches the list and loading view.
        HttpManager.getInstance().request(ApiEndpoints.monthBalanceDataUrl, buildRequestParams(), new RequestCallback<DataStatisticsBean>(this) {
            @Override
            public void onError(int tag, int statusCode, String msg, String url) {
                super.onError(tag, statusCode, msg, url);
                // A failed later page marks load-more as failed, while a failed first page
                // replaces the content with the error message.
                if (pageNo != 1) {
                    adapter.loadMoreFail();
                } else if (loadingHelper != null) {
                    loadingHelper.showError(msg);
                }
            }

            @Override
            public void onSuccess(DataStatisticsBean response) {
                // The summary totals are rewritten on every page, not only the first.
                DataStatisticsBean.DataBean.MonthDataBean monthData = response.getData().getMonthData();

                formatAmountText(tv1, String.valueOf(monthData.getCount()));
                formatAmountText(tv2, MoneyUtils.format(monthData.getTotalFee()));
                formatAmountText(tv3, MoneyUtils.format(monthData.getIncomes()));

                List<DataStatisticsBean.DataBean.DateDataBean.RecordsBean> records = response.getData().getDateData().getRecords();
                // Removing first keeps the decoration from being added twice when a new range is
                // applied.
                if (pageNo == 1) {
                    recyclerView.removeItemDecoration(itemDecoration);
                }
                // The divider is only attached when the first page returned rows, so an empty result
                // shows the empty view without stray dividers.
                if (pageNo == 1 && records != null && records.size() > 0) {
                    recyclerView.addItemDecoration(itemDecoration);
                }

                if (pageNo == 1) {
                    // Page 1 replaces the list; later pages append to it.
                    adapter.setNewData(records);
                } else {
                    adapter.addData(records);
                }
                // More pages remain while the list is shorter than the server total: with total 45
                // and pageSize 20 the sizes after each page are 20, 40 and 45, so the third page
                // ends load-more.
                if (adapter.getData().size() < AppUtils.toInt(response.getData().getDateData().getTotal())) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
                // Advanced only on success, so after a failure the same page number is requested
                // again.
                pageNo++;
                if (loadingHelper != null) {
                    loadingHelper.hideLoading();
                }
            }
        });
    }

    /**
     * 小数点之后的部分按相对字号显示
     */
    public final void formatAmountText(TextView view, String text) {
        // Does nothing for a null view or for text that AppUtils.isEmpty rejects.
        if (view != null && !AppUtils.isEmpty(text)) {
            int indexOf = text.indexOf(".");
            SpannableString spannableString = new SpannableString(text);

            // For 123.45 the dot is at index 3, so the span covers indices 4 to 6, the digits 45;
            // text without a dot is set unstyled.
            if (indexOf != -1) {
                RelativeSizeSpan childSpan = SpanFactory.createSizeSpan();
                spannableString.setSpan(childSpan, indexOf + 1, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            }
            view.setText(spannableString);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == llExplain) {
            // Built once and reused, so its texts follow the user loaded at the first open.
            if (explainDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View innerView = View.inflate(this, LayoutRes.dialog_data_statistics_explain, null);
                TextView tvCount = innerView.findViewById(ViewIds.tv_count_explain);
                TextView tvFee = innerView.findViewById(ViewIds.tv_fee_explain);
                TextView tvServiceFee = innerView.findViewById(ViewIds.tv_service_fee_explain);

                // Employees get no service-fee row; users that are neither employee nor level-2
                // keep the layout's own texts.
                if (UserManager.getInstance().loadUser().isEmployee()) {
                    innerView.findViewById(ViewIds.ll_service_fee_explain)
                            .setVisibility(View.GONE);
                    tvCount.setText("时间区间内已支付投保单数-已退保保单数");
                    tvFee.setText("时间区间内已支付保费-已退保扣减保费");
                } else if (UserManager.getInstance().loadUser().isLevel2()) {
                    tvCount.setText("时间区间内已支付投保单数-已退保保单数");
                    tvFee.setText("时间区间内已支付保费-已退保扣减保费");
                    tvServiceFee.setText("时间区间内已支付投保保单获得的服务费-已退保扣减服务费");
                }
                innerView.findViewById(ViewIds.btn_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is not cancelable, so this button is the only way the code
                        // provides to close it.
                        explainDialog.dismiss();
                    }
                });


                builder.setCancelable(false);
                builder.setView(innerView);
                explainDialog = builder.create();
                Window window = explainDialog.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Width is 58/75 of the screen in integer arithmetic: a 1080 px screen gives 62640
                // / 75 = 835 px.
                layoutParams.width = DensityUtils.getScreenWidth(this) * 58 / 75;
                window.setAttributes(layoutParams);
                // Transparent window background, so only the inflated layout's own background
                // shows.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
            if (!explainDialog.isShowing()) {
                explainDialog.show();
            }
        } else if (v == tvTime) {
            llCalendar.setVisibility(llCalendar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            // When the panel opens, passes the applied range's start, then its end twice, to the
            // calendar view as year, 1-based month and day.
            if (llCalendar.getVisibility() == View.VISIBLE) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(rangeStartMillis);
                mCalendarView.x(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

                calendar.setTimeInMillis(rangeEndMillis);
                mCalendarView.w(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

                mCalendarView.m(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            }
        } else if (v == calendarView) {
            llCalendar.setVisibility(View.GONE);
        } else if (v == calendarReset) {
            llCalendar.setVisibility(View.GONE);
            // Restores the class-load defaults, while startDate and endDate are rebuilt from the
            // current clock.
            rangeStartMillis = monthStartMillis;
            rangeEndMillis = initMillis;

            Calendar calendar = Calendar.getInstance();
            int curYear = calendar.get(Calendar.YEAR);
            int curMonth = calendar.get(Calendar.MONTH) + 1;
            int curDay = calendar.get(Calendar.DAY_OF_MONTH);
            startDate = curYear + "-" + padMonth(curMonth) + "-01";
            endDate = curYear + "-" + padMonth(curMonth) + "-" + padDay(curDay);

            mCalendarView.f();
            tvTime.setText(String.format("%s/%s/%s-%s/%s/%s", curYear, padMonth(curMonth), "01", curYear, padMonth(curMonth),
                    padDay(curDay)));
            // Must be 1 before loadData so the request asks for the first page and the result
            // replaces the list.
            pageNo = 1;
            loadData();
            mCalendarView.o();
        } else if (v == calendarSure) {
            // The panel is hidden before validation, so even a rejected selection closes it.
            llCalendar.setVisibility(View.GONE);
            List<CalendarDay> calendars = mCalendarView.getSelectCalendarRange();
            // A null range leaves the previously applied range in place.
            if (calendars == null) {
                showToastOnUiThread("请选择时间区域");
                return;
            }
            // An empty range falls back to the single selected day, added twice so the start and
            // end are the same date.
            if (calendars.size() == 0) {
                CalendarDay calendar = mCalendarView.getSelectedCalendar();
                calendars = new ArrayList<>();
                calendars.add(calendar);
                calendars.add(calendar);
            }
            // Only the first and last entries are used as the bounds.
            rangeStartMillis = calendars.get(0).getTimeInMillis();
            rangeEndMillis = calendars.get(calendars.size() - 1).getTimeInMillis();

            int size = calendars.size();
            startDate = String.format("%s-%s-%S", calendars.get(0).getYear(), padMonth(calendars.get(0).getMonth()),
                    padDay(calendars.get(0).getDay()));
            endDate = String.format("%s-%s-%S", calendars.get(size - 1).getYear(),
                    padMonth(calendars.get(size - 1).getMonth()), padDay(calendars.get(size - 1).getDay()));

            // Set before loadData, which reads pageNo when building the request.
            pageNo = 1;
            tvTime.setText(String.format("%s/%s/%s-%s/%s/%s", calendars.get(0).getYear(), padMonth(calendars.get(0).getMonth()),
                    padDay(calendars.get(0).getDay()), calendars.get(size - 1).getYear(),
                    padMonth(calendars.get(size - 1).getMonth()), padDay(calendars.get(size - 1).getDay())));
            loadData();
        }
    }

    @Override
    public void f(CalendarDay calendar, boolean isClick) {
        List<CalendarDay> list = mCalendarView.getSelectCalendarRange();
        // Nothing is shown for a null or empty range.
        if (list != null && list.size() != 0) {
            int size = list.size();
            tvTime.setText(String.format("%s/%s/%s-%s/%s/%s", list.get(0).getYear(), padMonth(list.get(0).getMonth()),
                    padDay(list.get(0).getDay()), list.get(size - 1).getYear(),
                    padMonth(list.get(size - 1).getMonth()),
                    padDay(list.get(size - 1).getDay())));
        }
    }

    @Override
    public void q(CalendarDay calendar, boolean isClick) {

    }

    @Override
    public void y(CalendarDay calendar) {

    }

    @Override
    public void i(int year, int month) {
        System.out.println(String.format("month= %S  ,   year= %s", month, year));
        monthText.setText(month + "月");
        yearText.setText(year + "年");
    }

    public final String padMonth(int month) {
        // Zero-pads one-digit values: 7 gives 07, while 12 stays 12.
        return month > 9 ? month + "" : "0" + month;
    }

    public final String padDay(int day) {
        return day > 9 ? day + "" : "0" + day;
    }

    public static long getMonthStartMillis() {
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Parses the first of the month at midnight local time; if parsing fails, calendar
            // keeps the current instant.
            calendar.setTime(formatter.parse(curYear + "-" + curMonth + "-01"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar.getTimeInMillis();
    }


    /**
     * A new map per call, filled from the fields as they are at that moment.
     */
    public final Map<String, Object> buildRequestParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return params;
    }


    public final void bindListeners() {
        mCalendarView.setOnCalendarRangeSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        calendarReset.setOnClickListener(this);
        calendarSure.setOnClickListener(this);
    }


    /**
     * Binds one row per date record, using the layout item_data_statistics.
     */
    public class RecordAdapter extends BaseQuickAdapter<DataStatisticsBean.DataBean.DateDataBean.RecordsBean, BaseViewHolder> {

        public RecordAdapter() {
            super(LayoutRes.item_data_statistics);
        }

        @Override
        public void convert(BaseViewHolder helper, DataStatisticsBean.DataBean.DateDataBean.RecordsBean item) {
            helper
                    .setText(ViewIds.tv_time, item.getDate())
                    .setText(ViewIds.tv_count, String.valueOf(item.getCount()))//数量
                    .setText(ViewIds.tv_total_fee, item.getTotalFee());
            // The income column is hidden for employees; the user is loaded again for each bound
            // row.
            if (UserManager.getInstance().loadUser().isEmployee()) {
                helper.setVisible(ViewIds.tv_incomes, false);
            } else {
                helper.setVisible(ViewIds.tv_incomes, true);
                helper.setText(ViewIds.tv_incomes, item.getIncomes());
            }

        }
    }
}
