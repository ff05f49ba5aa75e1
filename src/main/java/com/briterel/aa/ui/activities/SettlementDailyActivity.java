/*
 * Shows one day's settlement summary, chosen from a list of DailyEntry values passed in the
 * intent. Previous and next buttons step through that list. onCreate reads the starting index and
 * the list, then calls loadDaily. loadDaily fetches that day's details by the entry id. On
 * success, bindDaily updates the date labels and button visibility, records the new position, and
 * fills the rows. Two rows open other activities and pass them the fetched record's id.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briterel.aa.entry.SettlementDaily;
import com.briterel.aa.http.DataWrapperCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.widget.OrderInfoItem;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.ColorResources;
import unnamed.DateUtils;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.StatusBarUtils;
import unnamed.StringResources;
import unnamed.ViewIds;

public class SettlementDailyActivity extends BaseActivity {

    /**
     * Index into dailyList of the day shown. It changes only in bindDaily after a successful load,
     * so a failed load leaves it on the previous day.
     */
    public int position;
    public List<DailyEntry> dailyList;

    public ViewGroup container;
    public TextView prevDateText, currentDateText, nextDateText;
    public View prevButton, nextButton;

    public TextView summaryIncomeText, balanceStatusText;

    public OrderInfoItem typeItem, feeItem, incomeItem, subsidyItem, realIncomeItem, policyCountItem, exitDeductionItem;
    public View typeRow, incomeRow, feeRow, subsidyRow, exitDeductionRow;

    public final void initViews() {
        container = findViewById(ViewIds.contentLayout);

        prevDateText = findViewById(ViewIds.prevDate);
        currentDateText = findViewById(ViewIds.currentDate);
        nextDateText = findViewById(ViewIds.nextDate);
        prevButton = findViewById(ViewIds.prevButton);
        nextButton = findViewById(ViewIds.nextButton);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviousDay(v);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextDay(v);
            }
        });

        summaryIncomeText = findViewById(ViewIds.summaryIncomes);
        balanceStatusText = findViewById(ViewIds.status);

        typeItem = findViewById(ViewIds.typeItem);
        feeItem = findViewById(ViewIds.feeItem);
        incomeItem = findViewById(ViewIds.incomeItem);
        subsidyItem = findViewById(ViewIds.subsidyItem);
        realIncomeItem = findViewById(ViewIds.realIncomeItem);
        policyCountItem = findViewById(ViewIds.policyCountItem);
        exitDeductionItem = findViewById(ViewIds.exitDeductionItem);

        typeRow = findViewById(ViewIds.typeDivider);
        incomeRow = findViewById(ViewIds.incomeDivider);
        feeRow = findViewById(ViewIds.feeDivider);
        subsidyRow = findViewById(ViewIds.subsidyDivider);
        exitDeductionRow = findViewById(ViewIds.exitDeductionDivider);
    }

    /**
     * bindDaily hides the next button on the last entry and the previous button on the first,
     * which keeps these steps inside the list.
     */
    public final void showNextDay(View v) {
        loadDaily(position + 1);
    }

    public final void showPreviousDay(View v) {
        loadDaily(position - 1);
    }

    /**
     * Any parse failure counts as 0, which decides whether the optional subsidy and deduction rows
     * are shown.
     */
    public final float parseFloatSafe(String string) {
        try {
            return Float.parseFloat(string);
        } catch (Exception e) {
            return 0.0f;
        }
    }

    public final void loadDaily(final int position) {
        // Each load shows a blocking dialog over the container, and an error message replaces its
        // loading state.
        final LoadingDialog dialog = new LoadingDialog(this, container, this);
        dialog.showLoading(getString(StringResources.loading));
        Map<String, Object> params = new HashMap<>();
        // A numeric id is sent as a long, so "1024" becomes 1024L. Any other id is sent as the raw
        // string.
        try {
            params.put("id", Long.parseLong(dailyList.get(position).id));
        } catch (Exception e) {
            params.put("id", dailyList.get(position).id);
        }
        HttpManager.getInstance().request(ApiEndpoints.balanceInfoUrl, params, new DataWrapperCallback<SettlementDaily>(this) {
            @Override
            public void onError(int code, int subCode, String msg, String data) {
                super.onError(code, subCode, msg, data);
                dialog.showError(msg);
            }

            @Override
            public void onSuccess(final SettlementDaily result) {
                super.onSuccess(result);
                dialog.dismiss();
                bindDaily(position, result);
            }
        });
    }

    public final void bindDaily(int position, final SettlementDaily result) {
        currentDateText.setText(DateUtils.format(dailyList.get(position).time, "yyyy年M月d日"));
        // On the last entry, get(position + 1) throws IndexOutOfBoundsException, which hides the
        // next button. The block below does the same for the previous button at index 0.
        try {
            nextDateText.setText(DateUtils.format(dailyList.get(position + 1).time, "M月d日"));
            nextButton.setVisibility(View.VISIBLE);
        } catch (IndexOutOfBoundsException e) {
            nextButton.setVisibility(View.GONE);
        }
        try {
            prevDateText.setText(DateUtils.format(dailyList.get(position - 1).time, "M月d日"));
            prevButton.setVisibility(View.VISIBLE);
        } catch (IndexOutOfBoundsException e) {
            prevButton.setVisibility(View.GONE);
        }
        this.position = position;
        // Codes 1 to 5 map to payout states. Other codes leave the label as it was.
        if (result.balanceStatus == 1) {
            balanceStatusText.setText("未发放");
        } else if (result.balanceStatus == 2) {
            balanceStatusText.setText("待确认");
        } else if (result.balanceStatus == 3) {
            balanceStatusText.setText("已确认");
        } else if (result.balanceStatus == 4) {
            balanceStatusText.setText("有异议");
        } else if (result.balanceStatus == 5) {
            balanceStatusText.setText("已发放");
        }

        summaryIncomeText.setText(result.realIncomes);

        // The income row is made visible before the type check, so a type-3 day does not leave it
        // hidden for the next day.
        incomeItem.setVisibility(View.VISIBLE);
        incomeRow.setVisibility(View.VISIBLE);
        if (result.type == 1) {
            typeItem.setValueText("首期服务费");
        } else if (result.type == 2) {
            // For type 2, payNum fills in the installment number of the service fee.
            typeItem.setValueText(String.format("第%s期服务费", result.payNum));
        } else if (result.type == 3) {
            typeItem.setValueText(String.format("%s服务费", result.activityName));
            incomeItem.setVisibility(View.GONE);
            incomeRow.setVisibility(View.GONE);
        }

        feeItem.setValueText(result.totalFee + "元");
        incomeItem.setValueText(result.totalIncomes + "元");
        // The subsidy row and its divider appear only when the total parses to a nonzero value.
        if (parseFloatSafe(result.totalSubsidyIncomes) == 0) {
            subsidyRow.setVisibility(View.GONE);
            subsidyItem.setVisibility(View.GONE);
        } else {
            subsidyRow.setVisibility(View.VISIBLE);
            subsidyItem.setVisibility(View.VISIBLE);
        }
        subsidyItem.setValueText(result.totalSubsidyIncomes + "元");
        realIncomeItem.setValueText(result.realIncomes + "元");
        policyCountItem.setValueText(String.format("共%s笔明细", result.policyNum));

        // The exit deduction shows or hides the item's grandparent view, so the whole containing
        // block toggles.
        if (parseFloatSafe(result.exitDeductionIncomes) != 0) {
            ((View) exitDeductionItem.getParent().getParent()).setVisibility(View.VISIBLE);
            (exitDeductionItem).setValueText(result.exitDeductionIncomes + "元");
        } else {
            ((View) exitDeductionItem.getParent().getParent()).setVisibility(View.GONE);
        }

        // Listeners are rebound on each bind so they carry the current day's result id.
        policyCountItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCompletedPage(result, v);
            }
        });
        exitDeductionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRefundPage(result, v);
            }
        });
    }

    private void openCompletedPage(SettlementDaily balance, View v) {
        Intent intent = new Intent(getApplicationContext(), SettlementCompletedActivity.class);
        intent.putExtra("id", balance.id);
        startActivity(intent);
    }

    private void openRefundPage(SettlementDaily result, View v) {
        Intent intent = new Intent(getApplicationContext(), SettlementRefundActivity.class);
        intent.putExtra("id", result.id);
        startActivity(intent);
    }


    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // This runs after setContentView, so the dark status bar and light icons are applied once
        // the layout is in place.
        StatusBarUtils.setColor(this, Color.parseColor("#393F4E"));
        ImmersionBar.with(this).statusBarDarkFont(false).navigationBarDarkIcon(false).init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.settlementDaily);
        // Defaults to -1 when the extra is absent.
        position = getIntent().getIntExtra("position", -1);
        dailyList = getIntent().getParcelableArrayListExtra("date");
        setSimpleHeader("结算详情");
        getHeader().getHeader().setBackgroundResource(ColorResources.header_background);
        getHeader().getHeader().setBackDrawableColor(getResources().getColor(ColorResources.header_foreground));
        getHeader().getHeader().setTitleTextColor(getResources().getColor(ColorResources.header_foreground));
        getHeader().getHeader().setMenuColor(getResources().getColor(ColorResources.header_foreground));

        initViews();
        loadDaily(position);
    }

    /**
     * One selectable day: time in milliseconds, formatted by DateUtils, and the id used for the
     * detail request. writeToParcel and the private constructor must use the same order, a long
     * then a string.
     */
    public static class DailyEntry implements Parcelable {

        public final long time;
        public final String id;

        public DailyEntry(long time, String id) {
            this.time = time;
            this.id = id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(time);
            dest.writeString(id);
        }

        public static final Creator<DailyEntry> CREATOR = new Creator<DailyEntry>() {
            public DailyEntry createFromParcel(Parcel in) {
                return new DailyEntry(in);
            }

            public DailyEntry[] newArray(int size) {
                return new DailyEntry[size];
            }
        };

        private DailyEntry(Parcel parcel) {
            time = parcel.readLong();
            id = parcel.readString();
        }
    }
}
