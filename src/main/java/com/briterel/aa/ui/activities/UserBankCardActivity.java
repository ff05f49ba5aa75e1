/*
 * Fetches the withdrawal bank card from withdrawLogInfoUrl and fills five text fields: bank, card
 * number, holder name, opening branch and mobile. A loading state covers the page until the reply
 * arrives, and on failure it shows the error in place of the fields.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briterel.aa.entry.BankInfo;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.fqtd.R;

import java.util.HashMap;

import unnamed.ApiEndpoints;
import unnamed.HttpManager;
import unnamed.LoadingDialog;
import unnamed.OnLoad;

/** 银行卡: the bank card the withdrawals are paid to, as the server holds it. */
public class UserBankCardActivity extends BaseActivity {

    public LoadingDialog loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bank_card);
        setSimpleHeader("银行卡");
        loadBankCard();
    }

    @OnLoad
    public final void loadBankCard() {
        ViewGroup root = findViewById(R.id.bank_card_root);
        // A fresh dialog is made on each call, so a repeated load shows the loading state over the
        // page again.
        loadingView = new LoadingDialog(this, root, this);
        loadingView.show(getString(R.string.loading));
        // The request carries no parameters.
        HttpManager.getInstance().request(ApiEndpoints.withdrawLogInfoUrl, new HashMap<>(), new RequestCallback<BankInfo>(this) {
            @Override
            public void onError(int code, int status, String error, String data) {
                super.onError(code, status, error, data);
                loadingView.showError(error);
            }

            @Override
            public void onSuccess(BankInfo info) {
                // The fields are set only after the cover is removed; a null field leaves its text
                // view empty.
                loadingView.dismiss();
                ((TextView) findViewById(R.id.tv_bank)).setText(info.bank);
                ((TextView) findViewById(R.id.tv_card_no)).setText(info.cardNo);
                ((TextView) findViewById(R.id.tv_user_name)).setText(info.userName);
                ((TextView) findViewById(R.id.tv_branch)).setText(info.accountOpenBranch);
                ((TextView) findViewById(R.id.tv_mobile)).setText(info.mobile);
            }
        });
    }
}
