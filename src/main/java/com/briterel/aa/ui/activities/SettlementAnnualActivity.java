/*
 * Android screen that shows settlement totals year by year, with counts and links to related
 * settlement pages. onCreate caches views and then fires four independent requests: the year list,
 * the order count, the record count and, in the same response, the history date range. A
 * successful year list stores years, wires the arrows and loads its last entry through loadYear,
 * loadSettlement and showYear, which rebuilds one row per item. years, currentIndex and
 * loadingDialog are shared across these calls, and a dialog created in loadYear is dismissed
 * either by showYear or by the request's error callback.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briterel.aa.entry.Settlement;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.DataWrapperCallback;
import com.briterel.aa.ui.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ApiEndpoints;
import unnamed.ColorResources;
import unnamed.DateUtils;
import unnamed.GuideHelper;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.StatusBarUtils;
import unnamed.StringResources;
import unnamed.ViewIds;

public class SettlementAnnualActivity extends BaseActivity
{
    public TextView prevYearText;
    public TextView currentYearText;
    public TextView nextYearText;
    /**
     * Year strings in the order the server returns them; currentIndex points into this list, and
     * it stays null until the year request succeeds with a non-empty list.
     */
    public List<String> years;

    public View prevYearButton;
    public View nextYearButton;
    public View emptyView;
    public View guideView;
    public View yearLayout;
    public LinearLayout listLayout;

    public TextView orderCountText;
    public TextView recordCountText;

    /**
     * 打开结算历史的按钮
     */
    public View historyButton;

    public ViewGroup contentLayout;

    /**
     * Android calls this after setContentView, so the status bar styling is applied once the
     * layout exists.
     */
    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
        // The status bar is tinted to match the dark header, and statusBarDarkFont(false) keeps the
        // status icons light against it.
        StatusBarUtils.setColor(this, Color.parseColor("#393F4E"));
        ImmersionBar.with(this).statusBarDarkFont(false).fitsSystemWindows(false).init();
    }

    @Override
    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(LayoutRes.activity_settlement_annual);
        setSimpleHeader("结算明细");
        getHeader().getHeader().setBackgroundResource(ColorResources.header_background);
        getHeader().getHeader().setBackDrawableColor(getResources().getColor(ColorResources.header_foreground));
        getHeader().getHeader().setTitleTextColor(getResources().getColor(ColorResources.header_foreground));
        getHeader().getHeader().setMenuColor(getResources().getColor(ColorResources.header_foreground));
        this.initViews();
        // The three requests run concurrently, so their callbacks may arrive in any order and each
        // one touches only its own views.
        this.loadYears();
        this.loadOrderCount();
        this.loadNoteCount();

    }

    /**
     * Caches every view used by the callbacks; the total shown at the top is taken as-is from the
     * launching intent's "sum" extra rather than fetched.
     */
    public final void initViews()
    {
        this.contentLayout = this.findViewById(ViewIds.content_layout);
        this.prevYearText = this.findViewById(ViewIds.prev_year_text);
        this.currentYearText = this.findViewById(ViewIds.current_year_text);
        this.nextYearText = this.findViewById(ViewIds.next_year_text);
        this.emptyView = this.findViewById(ViewIds.empty_view);
        this.guideView = this.findViewById(ViewIds.guide_view);
        this.prevYearButton = this.findViewById(ViewIds.prev_year_button);
        this.nextYearButton = this.findViewById(ViewIds.next_year_button);
        this.yearLayout = this.findViewById(ViewIds.year_layout);
        this.listLayout = this.findViewById(ViewIds.settlement_list);
        this.orderCountText = this.findViewById(ViewIds.order_count_text);
        this.recordCountText = this.findViewById(ViewIds.record_count_text);
        ((TextView) this.findViewById(ViewIds.sum_text)).setText(this.getIntent().getStringExtra("sum"));


        this.findViewById(ViewIds.wait_button).setOnClickListener((paramView) -> {
            this.openWaitPage(paramView);
        });
        this.historyButton = this.findViewById(ViewIds.history_button);
    }

    /**
     * Opens the page of settlements still waiting; it takes no data from this screen.
     */
    private void openWaitPage(View paramView)
    {
        startActivity(new Intent(getApplicationContext(), SettlementWaitActivity.class));
    }

    /**
     * Passes the millisecond bounds worked out in setDateRange as the long extras "startTime" and
     * "endTime".
     */
    private void openHistory(long startTime, long endTime, View paramView)
    {
        Intent localIntent = new Intent(getApplicationContext(), SettlementHistoryActivity.class);
        localIntent.putExtra("startTime", startTime);
        localIntent.putExtra("endTime", endTime);
        startActivity(localIntent);
    }

    @OnLoad
    public final void loadYears()
    {
        // This dialog is tied to contentLayout and reports a failure inside itself through
        // showError instead of a toast.
        LoadingDialog localObject = new LoadingDialog(this, this.contentLayout, this);

        localObject.show(this.getString(StringResources.loading));
        HashMap localHashMap = new HashMap();
        HttpManager.getInstance().request(ApiEndpoints.balanceYearsUrl, localHashMap, new RequestCallback<List<String>>(this)
        {
            @Override
            public void onError(int paramInt1, int paramInt2, String paramString1, String paramString2)
            {
                super.onError(paramInt1, paramInt2, paramString1, paramString2);
                localObject.showError(paramString1);
            }

            @Override
            public void onSuccess(List<String> paramList)
            {
                super.onSuccess(paramList);
                localObject.dismiss();
                // Only a non-empty list enables year browsing; the arrow listeners are installed
                // here so goNextYear and goPrevYear never run while years is still null.
                if (paramList.size() > 0)
                {
                    SettlementAnnualActivity.this.emptyView.setVisibility(View.GONE);
                    SettlementAnnualActivity.this.years = paramList;
                    SettlementAnnualActivity.this.prevYearButton.setOnClickListener(view -> onPrevClick(SettlementAnnualActivity.this, view));
                    SettlementAnnualActivity.this.nextYearButton.setOnClickListener(view -> onNextClick(SettlementAnnualActivity.this, view));
                    // Starts on the last entry: with three years returned, index 2 is requested
                    // and the other two stay reachable only through the previous arrow.
                    SettlementAnnualActivity.this.loadYear(SettlementAnnualActivity.this.years.size() - 1);
                    SettlementAnnualActivity.this.emptyView.setVisibility(View.GONE);
                    SettlementAnnualActivity.this.yearLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    // With no years the year area is hidden and the guide is offered on the empty
                    // state instead.
                    SettlementAnnualActivity.this.emptyView.setVisibility(View.VISIBLE);
                    SettlementAnnualActivity.this.yearLayout.setVisibility(View.GONE);
                    GuideHelper.show(SettlementAnnualActivity.this, SettlementAnnualActivity.this.guideView, null);
                }
            }
        });
    }

    /**
     * Turns the server's start and end timestamps into whole-day millisecond bounds and binds them
     * to the history button.
     */
    public final void setDateRange(String paramString1, String paramString2)
    {
        long l1;
        long l2;

        try
        {
            SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // The parsed results are discarded; parsing only sends a malformed or empty string,
            // such as the "" optString returns for a missing key, into the fallback.
            localSimpleDateFormat.parse(paramString1);
            localSimpleDateFormat.parse(paramString2);
            // Keeps the date part before the first space and widens it to the whole day, so a
            // start of "... 14:20:00" becomes "... 00:00:00" and the end becomes "... 23:59:59".
            String dateStart = paramString1.split(" ")[0] + " 00:00:00";
            String dateEnd = paramString2.split(" ")[0] + " 23:59:59";
            l1 = DateUtils.parseMillis(dateStart, "yyyy-MM-dd HH:mm:ss");
            l2 = DateUtils.parseMillis(dateEnd, "yyyy-MM-dd HH:mm:ss");
        }
        catch (Exception localException)
        {
            DecimalFormat localDecimalFormat = new DecimalFormat("00");
            Calendar localCalendar = Calendar.getInstance();
            // Fallback end is today at 23:59:59; DecimalFormat("00") pads month and day, turning
            // month index 2 plus one into "03".
            l2 = DateUtils.parseMillis(localCalendar.get(Calendar.YEAR) + "-" + localDecimalFormat.format(localCalendar.get(Calendar.MONTH) + 1) + "-" + localDecimalFormat.format(localCalendar.get(Calendar.DATE)) + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
            // Going back one month clamps the day when needed, so the 31st becomes the last day of
            // a shorter previous month before 00:00:00 is added.
            localCalendar.add(Calendar.MONTH, -1);
            l1 = DateUtils.parseMillis(localCalendar.get(Calendar.YEAR) + "-" + localDecimalFormat.format(localCalendar.get(Calendar.MONTH) + 1) + "-" + localDecimalFormat.format(localCalendar.get(Calendar.DATE)) + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
        }

        // l1 and l2 are assigned in two branches, so these single-assignment copies are what the
        // lambda can capture.
        final long startTime = l1;
        final long endTime = l2;
        historyButton.setOnClickListener((sv) -> openHistory(startTime, endTime, sv));
    }

    /**
     * Called only from a successful loadSettlement; it closes the dialog that loadYear opened and
     * redraws the header and the rows for one year.
     */
    public final void showYear(int paramInt, Settlement paramSettlement)
    {
        loadingDialog.dismiss();
        contentLayout.setVisibility(View.VISIBLE);

        this.currentYearText.setText(years.get(paramInt) + "年");
        try
        {
            // Neighbour labels rely on the list throwing: at the last index get(paramInt + 1)
            // throws and hides the next arrow, and at index 0 get(-1) hides the previous arrow;
            // with one year both are hidden.
            this.nextYearText.setText(years.get(paramInt + 1) + "年");
            this.nextYearButton.setVisibility(View.VISIBLE);
        }
        catch (IndexOutOfBoundsException localIndexOutOfBoundsException1)
        {
            this.nextYearButton.setVisibility(View.GONE);
        }
        try
        {
            this.prevYearText.setText(years.get(paramInt - 1) + "年");
            this.prevYearButton.setVisibility(View.VISIBLE);
        }
        catch (IndexOutOfBoundsException localIndexOutOfBoundsException2)
        {
            this.prevYearButton.setVisibility(View.GONE);
        }
        // The index only changes after a successful load, so a failed request leaves the arrows
        // working relative to the year still on screen.
        this.currentIndex = paramInt;
        // Clears the previous year's rows before adding this year's.
        this.listLayout.removeAllViews();
        List settlementList = paramSettlement.pageData;
        for (int k = 0; k < settlementList.size(); k++)
        {
            View view = getLayoutInflater().inflate(LayoutRes.item_settlement_annual, null);
            TextView textDateView = view.findViewById(ViewIds.item_date);
            TextView textTypeView = view.findViewById(ViewIds.item_type);
            TextView textStateView = view.findViewById(ViewIds.item_status);
            TextView textMoneyView = view.findViewById(ViewIds.item_money);
            Settlement.Item item = (Settlement.Item) settlementList.get(k);
            final int index = k;
            // Each row passes the whole list plus its own position, so the daily page can move
            // between sibling entries.
            view.setOnClickListener((v) -> openDaily(settlementList, index, v));

            //期类型  1、首期  2、续期 3、活动
            if (item.type == 1)
            {
                textTypeView.setText("首期");
            }
            else if (item.type == 2)
            {
                textTypeView.setText("续期");
            }
            else if (item.type == 3)
            {
                textTypeView.setText("活动");
            }

            // balanceDate arrives as yyyy-MM-dd and is shown as MM-dd, so a row never shows its
            // year; that comes from the header.
            textDateView.setText(DateUtils.format(DateUtils.parseMillis(item.balanceDate, "yyyy-MM-dd"), "MM-dd"));
            textMoneyView.setText(item.realIncomes + "元");

            //流水状态  1未发放  2待确认  3已确认  4有异议  5已发放
            if (item.balanceStatus == 1)
            {
                textStateView.setText("未发放");
            }
            else if (item.balanceStatus == 2)
            {
                textStateView.setText("待确认");
            }
            else if (item.balanceStatus == 3)
            {
                textStateView.setText("已确认");
            }
            else if (item.balanceStatus == 4)
            {
                textStateView.setText("有异议");
            }
            else if (item.balanceStatus == 5)
            {
                textStateView.setText("已发放");
            }
            this.listLayout.addView(view);
        }
        // When GuideHelper.show returns true, the first row also gets a guide right away;
        // scrollToFirstItem does the same when the callback runs.
        if (GuideHelper.show(this, this.guideView, () -> scrollToFirstItem()))
        {
            if (listLayout.getChildCount() > 0)
            {
                View firstItem = listLayout.getChildAt(0);
                GuideHelper.show(this, firstItem);
            }
        }
    }

    private void scrollToFirstItem()
    {
        if (listLayout.getChildCount() > 0)
        {
            View v = listLayout.getChildAt(0);
            GuideHelper.show(this, v);
        }
    }

    /**
     * Static forwarder used by the next-arrow listener set in loadYears.
     */
    private static void onNextClick(SettlementAnnualActivity settlementAnnualActivity, View paramView)
    {
        settlementAnnualActivity.goNextYear(paramView);
    }

    /**
     * Moving past the last year does nothing, because loadYear ignores an out-of-range index.
     */
    public final void goNextYear(View paramView)
    {
        loadYear(currentIndex + 1);
    }

    /**
     * Static forwarder used by the previous-arrow listener set in loadYears.
     */
    private static void onPrevClick(SettlementAnnualActivity settlementAnnualActivity, View paramView)
    {
        settlementAnnualActivity.goPrevYear(paramView);
    }

    public final void goPrevYear(View paramView)
    {
        loadYear(this.currentIndex - 1);
    }

    /**
     * -1 until the first showYear call, so it marks "no year shown yet".
     */
    public int currentIndex = -1;


    /**
     * Requests one year's items by its year string; index is carried through to showYear so the
     * labels and arrows match the year that was requested.
     */
    public final void loadSettlement(final int index, String balanceYear)
    {
        Map params = new HashMap();
        params.put("balanceYear", balanceYear);
        HttpManager.getInstance().request(ApiEndpoints.balanceBillDetailsUrl, params, new RequestCallback<Settlement>(this)
        {
            @Override
            public void onError(int code, int subCode, String msg, String res)
            {
                super.onError(code, subCode, msg, res);
                // A failed year load dismisses the loading dialog created in loadYear and shows a
                // toast.
                loadingDialog.dismiss();
                showToastOnUiThread(msg);
            }

            @Override
            public void onSuccess(Settlement settlement)
            {
                super.onSuccess(settlement);
                showYear(index, settlement);
            }
        });
    }


    /**
     * Replaced on every loadYear call; only the most recent instance is dismissed by showYear or
     * by loadSettlement's error path.
     */
    public LoadingDialog loadingDialog;

    /**
     * Converts every item to a DailyEntry of day-start millis and id, and sends them as "date"
     * with the tapped row's "position".
     */
    private void openDaily(List<Settlement.Item> dataList, final int position, View v)
    {
        Intent localIntent = new Intent(this.getApplicationContext(), SettlementDailyActivity.class);
        ArrayList dateList = new ArrayList();

        for (Settlement.Item item : dataList) {
            dateList.add(new SettlementDailyActivity.DailyEntry(DateUtils.parseMillis(item.balanceDate, "yyyy-MM-dd"), item.id));
        }

        localIntent.putExtra("position", position);
        localIntent.putExtra("date", dateList);
        this.startActivity(localIntent);
    }

    public final void loadYear(int paramInt)
    {
        // Out-of-range indices are ignored silently, with no dialog and no request; years must
        // already be set before this is called.
        if ((paramInt >= 0) && (paramInt < this.years.size()))
        {
            this.loadingDialog = new LoadingDialog(this);
            loadingDialog.show(getString(StringResources.loading));
            this.loadSettlement(paramInt, this.years.get(paramInt));
        }
    }

    /**
     * 加载“订单总数”
     */
    public final void loadOrderCount() {
        HashMap localHashMap = new HashMap();
        // The count is read from the raw response text rather than through a typed entity.
        HttpManager.getInstance().request(ApiEndpoints.unsettledPoliciesUrl, localHashMap, new RequestCallback<String>(this) {
            @Override
            public void onError(int paramInt1, int paramInt2, String paramString1,
                                String paramString2) {
                super.onError(paramInt1, paramInt2, paramString1, paramString2);
                SettlementAnnualActivity.this.showToastOnUiThread(paramString1);
                orderCountText.setText("0单");
            }

            @Override
            public void onSuccess(String paramString) {
                super.onSuccess(paramString);
                // Stays "0" if the body is not JSON or has no pageData.total, so the label always
                // shows a number.
                String str = "0";
                try {
                    JSONObject localJSONObject1 = new JSONObject(paramString);
                    JSONObject localJSONObject2 = localJSONObject1.getJSONObject("pageData");
                    str = localJSONObject2.getString("total");
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
                // 设置总订单数
                orderCountText.setText(str + "单");
            }
        });
    }

    /**
     * 加载“总笔数”及结算历史的时间范围
     */
    public final void loadNoteCount() {
        HashMap localHashMap = new HashMap();

        // One response supplies both the record count and the date range used for the history
        // page.
        HttpManager.getInstance().request(ApiEndpoints.cashPostalListAltUrl, localHashMap, new DataWrapperCallback<String>(this) {
            @Override
            public void onError(int paramInt1, int paramInt2, String paramString1,
                                String paramString2) {
                super.onError(paramInt1, paramInt2, paramString1, paramString2);
                SettlementAnnualActivity.this.showToastOnUiThread(paramString1);
                recordCountText.setText("0笔");
            }

            @Override
            public void onSuccess(String paramString) {
                super.onSuccess(paramString);
                String total = "0";
                try {
                    JSONObject localJSONObject = new JSONObject(paramString);
                    // If pageData is missing, the exception skips setDateRange, so the history
                    // button stays without a listener and the count shows 0.
                    total = localJSONObject.getJSONObject("pageData").getString("total");
                    // Missing keys come back from optString as empty strings, which setDateRange
                    // answers with its one-month fallback range.
                    SettlementAnnualActivity.this.setDateRange(localJSONObject.optString("createTimeStart"),
                            localJSONObject.optString("createTimeEnd"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recordCountText.setText(total + "笔");
            }
        });
    }
}
