/*
 * Shows a settlement overview: a formatted description, three income totals and a withdrawable
 * amount, with four rows that open detail screens. loadWithdrawData sends two independent
 * requests, and each one fills its own text views when it succeeds. Only the first request drives
 * the loading dialog, so its failure shows an error while the second request's failure changes
 * nothing on screen. Amounts are printed with two decimals followed by a currency suffix.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.User2;
import com.briterel.aa.entry.Withdraw;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.DataWrapperCallback;
import com.briterel.aa.ui.ViewBindingActivity;

import java.text.DecimalFormat;

import unnamed.ActivitySettlementBinding;
import unnamed.StringResources;
import unnamed.LoadingDialog;
import unnamed.HttpManager;
import unnamed.OnLoad;
import unnamed.ApiEndpoints;

public class SettlementActivity extends ViewBindingActivity<ActivitySettlementBinding> implements View.OnClickListener {
    public DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
    public DecimalFormat moneyFormat;
    public boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderBar("结算概况");
        setupDescription();
        // The literal suffix follows two fixed decimals, so 1234.5 prints as "1234.50元". This must
        // be set before loadWithdrawData, because both success callbacks use it.
        moneyFormat = new DecimalFormat("0.00元");
        // The dialog in loadWithdrawData is shown only while this is true, so the first load shows
        // it.
        loading = true;
        loadWithdrawData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void setupDescription() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString spanStr = new SpannableString("1、结算收入包括平台收入\n");
        // Only the first item is bold, because the span covers exactly the first string, including
        // its newline.
        spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spanStr);
        builder.append("2、平台收入：产品来源为平台产品的收入\n3、待结算收入：出单后未退保，待达到结算条件或未到结算时间的收入\n4、未发放收入：业务员税前收入\n5、已发放收入：业务员税后收入\n6、可提现收入：产品来源为平台产品的可提现收入");
        User2 user = UserManager.getInstance().loadUser();
        // Group leaders get an extra clause appended to the last item; when no user is loaded, the
        // text ends without it.
        if (user != null && user.isGroupLeader()) {
            builder.append("，团队长的可提现收入含管理费");
        }
        getBinding().tvDescription.setText(builder);
        getBinding().llWaitSettle.setOnClickListener(this);
        getBinding().llWaitSend.setOnClickListener(this);
        getBinding().llSend.setOnClickListener(this);
        getBinding().llWithdraw.setOnClickListener(this);
    }

    @OnLoad
    public final void loadWithdrawData() {
        LoadingDialog dialog = null;
        if (loading) {
            dialog = new LoadingDialog(this, getBinding().contentLayout, this);
            dialog.show(getString(StringResources.loading));
        }
        // The dialog is copied into a second variable so the callbacks can use it, because dialog
        // itself is reassigned above.
        LoadingDialog shownDialog = dialog;
        HttpManager.getInstance().get(ApiEndpoints.settleProfileUrl, null, new RequestCallback<Withdraw>(this) {
            @Override
            public void onError(int statusCode, int errno, String msg, String data) {
                super.onError(statusCode, errno, msg, data);
                if (shownDialog != null) {
                    // On failure the dialog stays on screen showing msg, and the three totals keep
                    // their previous text.
                    shownDialog.showError(msg);
                }
            }

            @Override
            public void onSuccess(Withdraw data) {
                super.onSuccess(data);
                if (shownDialog != null) {
                    shownDialog.dismiss();
                }
                // Fills only the first three totals; the withdrawable amount comes from the second
                // request.
                getBinding().tvWaitSettle.setText(moneyFormat.format(data.waitSettle));
                getBinding().tvWaitSend.setText(moneyFormat.format(data.waitSend));
                getBinding().tvSend.setText(moneyFormat.format(data.send));
            }
        });

        // This request does not depend on the first one and uses no dialog, so a failure here
        // leaves tvValidCash unchanged without any notice.
        HttpManager.getInstance().post(ApiEndpoints.meansInfoUrl, null, new DataWrapperCallback<Withdraw>() {
            @Override
            public void onError(int statusCode, int errno, String msg, String data) {
                super.onError(statusCode, errno, msg, data);
            }

            @Override
            public void onSuccess(Withdraw data) {
                super.onSuccess(data);
                getBinding().tvValidCash.setText(moneyFormat.format(data.validCashPostal));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == getBinding().llWaitSettle) {
            Intent intent = new Intent(SettlementActivity.this, SettlementWaitActivity.class);
            // STATUS 0 opens the waiting screen, while 1 and 2 open the same income list screen
            // with a different status.
            intent.putExtra("STATUS", 0);
            startActivity(intent);
        } else if (v == getBinding().llWaitSend) {
            Intent intent = new Intent(SettlementActivity.this, SettlementInComeListActivity.class);
            intent.putExtra("STATUS", 1);
            startActivity(intent);
        } else if (v == getBinding().llSend) {
            Intent intent = new Intent(SettlementActivity.this, SettlementInComeListActivity.class);
            intent.putExtra("STATUS", 2);
            startActivity(intent);
        } else if (v == getBinding().llWithdraw) {
            // The withdraw row opens a fixed web page in WebActivity, passed under the "url"
            // extra.
            Intent intent = new Intent(this, WebActivity.class);
            String url = "https://h5.app.example/apps/settlement/wallet";
            intent.putExtra("url", url);
            startActivity(intent);
        }

    }
}
