/*
 * Withdrawal confirmation screen. It shows the stored user's real name, certificate number and
 * bank card, with placeholder text in hint color when a value is empty, and each row opens the
 * screen for completing that item. onResume reloads the user every time, so returning from those
 * screens refreshes both the rows and the cached fields that onSubmit checks. Only when all three
 * are non-empty does onSubmit call requestWithdraw, which sends the GET and finishes on success.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.BaseActivity;

import unnamed.ApiEndpoints;
import unnamed.ColorResources;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;

public class OrderReceipt2Activity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before it runs.
     */
    @BindView(4094)
    public TextView mName;
    @BindView(3386)
    public TextView mTvCertificateNo;
    @BindView(3314)
    public TextView mBankCard;
    @BindView(3972)
    public LinearLayout mLlName;
    @BindView(3948)
    public LinearLayout mLlCertificateNo;
    @BindView(3944)
    public LinearLayout mLlBankCard;
    @BindView(3830)
    public ImageView mIv3;
    @BindView(3829)
    public ImageView mIv2;
    @BindView(3828)
    public ImageView mIv1;

    /**
     * Cached from the stored user in onResume and read by onSubmit; null or empty means the item
     * is not yet provided.
     */
    public String realName;
    public String businessLicense;
    public String bankCardNumber;

    public final void requestWithdraw() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.showLoading("提现中...");

        // The map stays empty, so the request carries no parameters from this screen.
        ArrayMap<String, Object> param = new ArrayMap<>();

        HttpManager.getInstance().get(ApiEndpoints.cashPostalGetUrl, param, new BaseResponseCallback<DataResponse<Object>>(this) {
            @Override
            public void onError(int code, int subcode, String msg, DataResponse<Object> apiResponse) {
                super.onError(code, subcode, msg, apiResponse);
                dialog.hideLoading();

                // Prefers the message from the parsed response body and falls back to msg when the
                // body is null.
                showToast(apiResponse != null ? apiResponse.getMessage() : msg);
            }

            @Override
            public void onSuccess(DataResponse<Object> objectApiResponse) {
                super.onSuccess(objectApiResponse);
                dialog.hideLoading();

                showToast("申请成功");
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mLlBankCard) {
            startActivity(new Intent(this, UserBankCardActivity.class));
        } else if (v == mLlName) {
            startActivity(new Intent(this, UserRealNameActivity.class));
        } else if (v == mLlCertificateNo) {
            startActivity(new Intent(this, UserCertificateNoActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_order_receipt2);
        setSimpleHeader("确认提现");
        // Binding has to follow setContentView and precede the listener calls below, since the row
        // fields are null until it runs.
        ButterKnife.bind(this);

        mLlBankCard.setOnClickListener(this);
        mLlCertificateNo.setOnClickListener(this);
        mLlName.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate, so values edited on the linked
        // screens show up on return.
        User2 user = UserManager.getInstance().loadUser();

        realName = user.realName;
        if (TextUtils.isEmpty(realName)) {
            mName.setText("未完善");
            mName.setTextColor(getResources().getColor(ColorResources.text_hint));
        } else {
            mName.setText(realName);
            mName.setTextColor(getResources().getColor(ColorResources.text_primary));
        }
        businessLicense = user.certificateNo;
        if (TextUtils.isEmpty(businessLicense)) {
            mTvCertificateNo.setText("未完善");
            mTvCertificateNo.setTextColor(getResources().getColor(ColorResources.text_hint));
        } else {
            mTvCertificateNo.setText(businessLicense);
            mTvCertificateNo.setTextColor(getResources().getColor(ColorResources.text_primary));
        }
        bankCardNumber = user.bankCardNo;
        if (TextUtils.isEmpty(bankCardNumber)) {
            mBankCard.setText("未绑定");
            mBankCard.setTextColor(getResources().getColor(ColorResources.text_hint));
        } else {
            // If setting the number throws, the stack trace is printed and the row falls back to
            // the not-bound text.
            try {
                mBankCard.setText(bankCardNumber);
                mBankCard.setTextColor(getResources().getColor(ColorResources.text_primary));
            } catch (Exception e) {
                e.printStackTrace();
                mBankCard.setText("未绑定");
            }
        }
    }

    /**
     * Checks run in order name, qualification, bank card, and the first empty one stops with its
     * own toast.
     */
    public void onSubmit(View view) {
        if (TextUtils.isEmpty(realName)) {
            showToast("请完善实名认证");
            return;
        }
        if (TextUtils.isEmpty(businessLicense)) {
            showToast("请完善执业资质");
            return;
        }
        if (TextUtils.isEmpty(bankCardNumber)) {
            showToast("请绑定银行卡号");
            return;
        }
        // Reached only when all three cached values are non-empty.
        requestWithdraw();
    }
}
