/*
 * Collects what a postal withdrawal request needs (a bound bank card, a courier company, a
 * tracking number and at least one uploaded settlement picture) and posts it. onResume reloads the
 * card number from the stored user each time the screen comes back, so a card bound in the
 * bank-card screen shows up on return. The picture list belongs to this screen and makes a round
 * trip through the picture screen. onClick sends the current list with request code 10000, and
 * onActivityResult replaces it with whatever comes back. onSubmit checks the four inputs in order
 * and calls submitWithdraw only when all are present.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.entry.OrderReceiptPicture;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.fqtd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ColorResources;
import unnamed.ApiEndpoints;
import unnamed.DimenRes;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.Router;
import unnamed.StringResources;
import unnamed.ViewIds;

public class OrderReceiptActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tv_bank_card)
    public TextView mBankCard;
    @BindView(R.id.ll_bank_card)
    public LinearLayout mLlBankCard;
    @BindView(R.id.tv_image)
    public TextView mTvImage;
    @BindView(R.id.ll_image)
    public LinearLayout mLlImage;
    /**
     * Reloaded in onResume from the stored user. Null or empty means no card is bound, and
     * onSubmit then stops at its first check.
     */
    public String bankCardNumber;
    public EditText companyEdit;
    public EditText courierNumberEdit;
    /**
     * Pictures already uploaded through the picture screen, sent as relatedImageUrls. Each result
     * replaces the whole list rather than appending to it.
     */
    public ArrayList<OrderReceiptPicture> pictures = new ArrayList<>();

    /**
     * Runs from onCreate after ButterKnife.bind. The two edit fields it looks up must be set
     * before onSubmit reads them.
     */
    public final void initView() {
        setSimpleHeader("确认提现");
        TextView tvAttention = findViewById(ViewIds.attentionText);
        String attention = getString(StringResources.receiptAttention);
        // The span offsets below count characters of the parsed text, not of the raw HTML, so
        // markup tags in the resource do not count. If the parsed text is shorter than 77
        // characters, the second setSpan throws.
        SpannableStringBuilder ssb = new SpannableStringBuilder(Html.fromHtml(attention));
        // indent two passages of the notice; its last six characters become a link
        ssb.setSpan(new LeadingMarginSpan.Standard(getResources().getDimensionPixelOffset(DimenRes.attentionIndent)), 11, 30, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new LeadingMarginSpan.Standard(getResources().getDimensionPixelOffset(DimenRes.attentionIndent)), 38, 77, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        UrlClickableSpan us = new UrlClickableSpan(this);
        ssb.setSpan(us, ssb.length() - 6, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAttention.setText(ssb);
        // Without LinkMovementMethod the ClickableSpan gets no touch events and the link does
        // nothing.
        tvAttention.setMovementMethod(LinkMovementMethod.getInstance());

        companyEdit = findViewById(ViewIds.companyInput);
        courierNumberEdit = findViewById(ViewIds.courierNumberInput);
    }

    /**
     * Shows a loading dialog, posts the fields with the picture list, and dismisses the dialog in
     * both callbacks. The screen closes only on success, so after an error the user can correct
     * the input and submit again.
     */
    public final void submitWithdraw(String company, String courierNumber) {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show("提现中...");
        Map<String, Object> params = new HashMap<>();
        params.put("company", company);
        params.put("courierNumber", courierNumber);
        // The value is the picture list itself, not a list of URL strings.
        params.put("relatedImageUrls", pictures);
        HttpManager.getInstance().post(ApiEndpoints.applyCashPostalUrl, params, new BaseResponseCallback<DataResponse<Object>>(this) {
            @Override
            public void onError(int code, int subCode, String msg, DataResponse<Object> resp) {
                super.onError(code, subCode, msg, resp);
                loadingDialog.dismiss();
                // Prefers the message from the parsed response body and falls back to the
                // callback's message when there is no body.
                showToastOnUiThread(resp != null ? resp.getMessage() : msg);
            }

            @Override
            public void onSuccess(DataResponse<Object> data) {
                super.onSuccess(data);
                loadingDialog.dismiss();
                showToastOnUiThread("申请成功");
                OrderReceiptActivity.this.finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the picture screen (request 10000) that carry data and RESULT_OK are
        // used. That screen's finish always sets RESULT_OK, so leaving it by any route that calls
        // finish still updates this list.
        if (data != null && requestCode == 10000 && resultCode == RESULT_OK) {
            ArrayList<OrderReceiptPicture> pictures = data.getParcelableArrayListExtra("OrderReceiptPicture");
            if (pictures != null && pictures.size() > 0) {
                this.pictures.clear();
                this.pictures.addAll(pictures);
                mTvImage.setText("已上传");
                mTvImage.setTextColor(getResources().getColor(ColorResources.activeText));
            } else {
                this.pictures.clear();
                mTvImage.setText("未上传");
                mTvImage.setTextColor(getResources().getColor(ColorResources.inactiveText));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity with the two bound rows. A click from any other view does
        // nothing.
        if (view == mLlBankCard) {
            startActivity(new Intent(this, UserBankCardActivity.class));
        } else if (view == mLlImage) {
            Intent intent = new Intent(this, OrderReceiptPictureActivity.class);
            // Passing the current list lets the picture screen open with the pictures already
            // uploaded instead of an empty grid.
            intent.putParcelableArrayListExtra("OrderReceiptPicture", pictures);
            startActivityForResult(intent, 10000);
        }
    }

    /**
     * Checks the bank card, company, tracking number and pictures in that order. The first empty
     * one shows its toast and returns, so one tap shows at most one message. Both text fields are
     * trimmed, so input made only of spaces counts as empty.
     */
    public void onSubmit(View v) {
        if (TextUtils.isEmpty(bankCardNumber)) {
            showToastOnUiThread("请绑定银行卡号");
            return;
        }
        String company = companyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(company)) {
            showToastOnUiThread("请填写快递公司");
            return;
        }
        String courierNumber = courierNumberEdit.getText().toString().trim();
        if (TextUtils.isEmpty(courierNumber)) {
            showToastOnUiThread("请填写快递单号");
            return;
        }
        if (pictures.size() == 0) {
            showToastOnUiThread("请上传结算资料图片");
            return;
        }
        submitWithdraw(company, courierNumber);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.orderReceiptActivity);
        // Must come before initView and the listener calls, which use the bound fields.
        ButterKnife.bind(this);
        initView();
        mLlBankCard.setOnClickListener(this);
        mLlImage.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume rather than once in onCreate, so a card bound in
        // UserBankCardActivity appears when the user returns here.
        bankCardNumber = UserManager.getInstance().loadUser().bankCardNo;
        if (TextUtils.isEmpty(bankCardNumber)) {
            mBankCard.setText("未绑定");
            mBankCard.setTextColor(getResources().getColor(ColorResources.inactiveText));
        } else {
            try {
                mBankCard.setText(bankCardNumber);
                mBankCard.setTextColor(getResources().getColor(ColorResources.activeText));
            } catch (Exception e) {
                e.printStackTrace();
                mBankCard.setText("未绑定");
                mBankCard.setTextColor(getResources().getColor(ColorResources.inactiveText));
            }
        }
    }

    /**
     * Link for the end of the notice that opens a fixed page through Router. Being static, it
     * holds only the activity it is given.
     */
    public static class UrlClickableSpan extends ClickableSpan {
        public Activity activity;

        public UrlClickableSpan(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            Router.getInstance().open(activity, "https://h5.demo-site.example/apps/index?page=/apps/billDemo");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The base call sets the link colour and an underline; this keeps the colour and
            // removes the underline.
            ds.setUnderlineText(false);
        }
    }
}
