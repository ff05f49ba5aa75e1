/*
 * Order list adapter that fills each card with product name, creation time, holder details and a
 * colored status, then picks at most one action for the card's bottom area. orderStatus,
 * checkInsuranceStatus and policyStatus together choose the status color and whether the card
 * shows a pay-link, review-progress or re-share button, a first-period income area, or nothing.
 * Button clicks open ShareActivity with prepared Webpage share data, or WebActivity with the
 * order's manual URL.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import com.briterel.aa.entry.OrderInfo;
import com.briterel.aa.entry.Share;
import com.briterel.aa.ui.activities.ShareActivity;
import com.briterel.aa.ui.activities.WebActivity;

public class OrderCardAdapter extends BaseQuickAdapter<OrderInfo, BaseViewHolder> {

    public OrderCardAdapter() {
        super(LayoutIds.item_order);
    }

    @Override
    public void convert(BaseViewHolder itemViewHolder, OrderInfo order) {
        TextView productNameView = (TextView) itemViewHolder.getView(ViewIds.product_name);
        productNameView.setText(order.productName);

        TextView statusView = (TextView) itemViewHolder.getView(ViewIds.status);
        // createTime is parsed with the yyyy-MM-dd HH:mm:ss pattern and shown as yyyy/MM/dd HH:mm
        // behind the insure-time label.
        itemViewHolder.setText(ViewIds.insure_time, DateUtils.format(DateUtils.parseMillis(order.createTime, "yyyy-MM-dd HH:mm:ss"), "投保时间：yyyy/MM/dd HH:mm"));
        // Holder name, insured name and fee fill the order_holder_info format string in that
        // order.
        itemViewHolder.setText(ViewIds.holder_info, mContext.getString(StringResources.order_holder_info, order.holderName, order.insuranceName, order.fee));


        TextView btnPayLink = (TextView) itemViewHolder.getView(ViewIds.action_button);
        View btnShare = itemViewHolder.getView(ViewIds.income_layout);
        TextView incomeView = (TextView) itemViewHolder.getView(ViewIds.income);
        TextView incomeLabelView = (TextView) itemViewHolder.getView(ViewIds.income_label);
        View bottomDivider = itemViewHolder.getView(ViewIds.bottom_divider);


        statusView.setText(order.statusDesc);
        int orderStatus = order.orderStatus;


        // The pending-payment case is tested first so it gets #FF7200, not the blue of other
        // orderStatus 1 cases.
        if (orderStatus == 1 && order.checkInsuranceStatus == 1) {
            statusView.setTextColor(Color.parseColor("#FF7200"));
        } else if (orderStatus == 2) {
            statusView.setTextColor(Color.parseColor("#236DFF"));
        } else if (orderStatus == 1) {
            // For orderStatus 1, checkInsuranceStatus 2, 0 or 10 gives blue and any other value
            // grey; for example, 3 gives grey.
            int checkInsuranceStatus = order.checkInsuranceStatus;
            if (checkInsuranceStatus == 2 ||
                    checkInsuranceStatus == 0 ||
                    checkInsuranceStatus == 10) {
                statusView.setTextColor(Color.parseColor("#236DFF"));
            } else {
                statusView.setTextColor(Color.parseColor("#B1B5B9"));
            }
        } else {
            statusView.setTextColor(Color.parseColor("#B1B5B9"));
        }

        //待支付
        if (order.orderStatus == 1 && order.checkInsuranceStatus == 1) {
            btnShare.setVisibility(View.GONE);
            btnPayLink.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            btnPayLink.setText("转发支付链接");
            // Each visible button gets its listener reset here, replacing the one bound for the
            // previous order in this holder.
            bindPayLinkAction(btnPayLink, order);
        } else if (order.orderStatus == 1 && order.checkInsuranceStatus == 2) { //人核中
            btnShare.setVisibility(View.GONE);
            btnPayLink.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            btnPayLink.setText("人核进度");
            bindReviewAction(btnPayLink, order);
        } else if (order.orderStatus == 1 && order.checkInsuranceStatus == 3) {
            btnShare.setVisibility(View.GONE);
            btnPayLink.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            btnPayLink.setText("重新分享");
            bindShareAction(btnPayLink, order);
        } else if (order.orderStatus == 1 && order.checkInsuranceStatus == 4) {
            btnShare.setVisibility(View.GONE);
            btnPayLink.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            btnPayLink.setText("重新分享");
            bindShareAction(btnPayLink, order);
        } else if (order.orderStatus == 2 && order.policyStatus == 0 && !TextUtils.isEmpty(order.policyNo)) {
            btnShare.setVisibility(View.GONE);
            btnPayLink.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            btnPayLink.setText("重新分享");
            bindShareAction(btnPayLink, order);
        } else if (order.orderStatus == 3) {
            btnShare.setVisibility(View.GONE);
            btnPayLink.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            btnPayLink.setText("重新分享");
            bindShareAction(btnPayLink, order);
        } else if (order.orderStatus == 4) {
            btnShare.setVisibility(View.GONE);
            btnPayLink.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            btnPayLink.setText("重新分享");
            bindShareAction(btnPayLink, order);
        } else if (order.orderStatus == 2 && order.policyStatus == 1) {
            // The pay-link button is hidden here, so its leftover listener from an earlier bind
            // can't be reached.
            btnPayLink.setVisibility(View.GONE);
            incomeView.setText("+" + order.income + "元");
            incomeLabelView.setText("首期收入");
            if (parseIncome(order.income) > 0) {
                btnShare.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.VISIBLE);
            } else {
                btnShare.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.GONE);
            }
        } else {
            btnPayLink.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);
        }
    }

    public final float parseIncome(String income) {
        // Any parse failure, including null, yields 0, which hides the income area.
        try {
            return Float.parseFloat(income);
        } catch (Exception e) {
            return 0;
        }
    }

    public final void bindShareAction(View shareView, OrderInfo order) {
        // Re-share sends the product page itself, not the pay link.
        shareView.setOnClickListener(view -> shareWebpage(order, view));
    }

    public final void bindPayLinkAction(TextView payLinkView, OrderInfo order) {
        payLinkView.setOnClickListener(view -> shareOrderCard(order, view));
    }
    public final void bindReviewAction(TextView reviewView, OrderInfo order) {
        reviewView.setOnClickListener(view -> openManual(order, view));
    }

    private void shareWebpage(OrderInfo order, View view) {
        Intent intent = new Intent(mContext, ShareActivity.class);
        // Uses the default channel list, unlike the pay-link share, which limits targets to three
        // fixed entries.
        intent.putExtra("target", ShareActivity.DEFAULT_CHANNELS);
        Share.Webpage shareData = new Share.Webpage(order.productName, order.productDesc, order.productUrl, order.productImg);
        intent.putExtra("share_data", shareData);

        // Both animation resources are 0, so the transition uses no custom enter or exit
        // animation.
        Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(mContext, 0, 0).toBundle();
        mContext.startActivity(intent, bundle);
    }

    private void shareOrderCard(OrderInfo order, View view) {
        Intent intent = new Intent(mContext, ShareActivity.class);
        intent.putExtra("target", new String[]{"wx", "dingding", "copy_link"});

        // The shared link is payUrl, not productUrl, so the recipient lands on payment; the
        // description joins product, holder and fee.
        Share.Webpage shareData = new Share.Webpage(
                "您有一笔订单待支付，请及时支付",
                "产品名称: " + order.productName + ";投保人: " + order.holderName + ";保费: " + order.fee,
                order.payUrl,
                order.productImg);
        intent.putExtra("share_data", shareData);

        Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(mContext, 0, 0).toBundle();
        mContext.startActivity(intent, bundle);
    }

    private void openManual(OrderInfo order, View view) {
        Intent intent = new Intent(mContext, WebActivity.class);
        // The review-progress page is shown by loading manualUrl in WebActivity; it starts without
        // an options bundle, unlike the share screens.
        intent.putExtra("url", order.manualUrl);
        mContext.startActivity(intent);
    }

}
