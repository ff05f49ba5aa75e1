/*
 * Binds ProductListBean items into list rows. convert fills each row's text, visibility, colors,
 * margins and click listeners, and posts bindTitle so the title is built only once the name view
 * can be measured. bindTitle uses calculateTruncateIndex to fit the product name into roughly two
 * lines, adds an image span for some sale types and sets the description's line count. formatPrice
 * trims trailing decimal zeros from the premium. The click handlers either launch
 * ProductRateDetailActivity or open a URL through Router, and show a toast when that URL is empty.
 */
package unnamed;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.briterel.aa.entry.ProductListBean;
import com.briterel.aa.ui.activities.ProductRateDetailActivity;

/**
 * Rows are recycled, so convert sets every visibility, color, background and listener in both
 * branches of each check; a skipped branch would leave values from a previously bound item on the
 * row.
 */
public class ProductAdapter extends BaseQuickAdapter<ProductListBean, BaseViewHolder> {
    public final int smallGap = DensityUtils.dp2px(3.0F);
    public final int largeGap = DensityUtils.dp2px(5.0F);
    /**
     * Passed to TagSpan in bindTitle as the gap around the sale-type icon.
     */
    public int iconGap = DensityUtils.dp2px(4.0F);

    /**
     * Read on every bind to show or hide the rate layout, so it applies to all rows at once.
     */
    public boolean selectionVisible = true;

    public ProductAdapter() {
        super(LayoutRes.ITEM_PRODUCT);
    }

    /**
     * notifyDataSetChanged rebinds every visible row so the new flag takes effect immediately, not
     * only on rows bound later.
     */
    public void setSelectionVisible(boolean visible) {
        selectionVisible = visible;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder holder, ProductListBean item) {
        // 公司名称
        holder.setText(ViewIds.COMPANY_NAME, item.getCompanyName())
                .setText(ViewIds.INSURE_COST, formatPrice(String.valueOf(item.getInsureCost())));

        TextView nameView = (TextView) holder.getView(ViewIds.PRODUCT_NAME);
        // The title is built in a posted runnable because calculateTruncateIndex measures with the
        // view's width, which can still be zero during binding before layout has run.
        nameView.post(() -> bindTitle(item, nameView, holder));

        // 供应商
        int supplierTagId = ViewIds.SUPPLIER_TAG;
        holder.setVisible(supplierTagId, true);
        // Order of precedence: a supplier type of "1" shows the fixed direct-sign text, otherwise
        // the supplier name is shown, and with neither the tag is hidden.
        if (!TextUtils.isEmpty(item.getSupplierType()) && item.getSupplierType().equals("1")) {
            holder.setText(supplierTagId, "直签");
        } else if (!TextUtils.isEmpty(item.getSupplierName())) {
            holder.setText(supplierTagId, item.getSupplierName());
        } else {
            holder.setVisible(supplierTagId, false);
        }

        // 产品描述
        int productDescId = ViewIds.PRODUCT_DESC;
        boolean hasDesc = !TextUtils.isEmpty(item.getProductDescription());
        holder.setVisible(productDescId, hasDesc);
        // The text is set even when hidden, so an empty description also clears any text left over
        // from a recycled row.
        holder.setText(productDescId, item.getProductDescription());

        // 图片
        ImageView imageView = (ImageView) holder.getView(ViewIds.PRODUCT_IMAGE);
        // The cast requires the image's parent to be a ConstraintLayout; any other parent would
        // throw ClassCastException here.
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        // Only the first row drops the top margin; every other row gets the ITEM_GAP dimension, so
        // the gap appears only between items.
        if (holder.getLayoutPosition() == 0) {
            layoutParams.topMargin = 0;
        } else {
            layoutParams.topMargin = (int) imageView.getContext().getResources().getDimension(DimenRes.ITEM_GAP);
        }
        imageView.setLayoutParams(layoutParams);
        ImageLoader.load(imageView.getContext(), item.getImageUrl(), imageView, DrawableRes.PLACEHOLDER);

        // 佣金比例
        int rateLayoutId = ViewIds.RATE_LAYOUT;
        holder.setVisible(rateLayoutId, selectionVisible);
        int commissionNum = item.getCommissionNum();
        String maxRate = item.getMax();
        // The max commission is hidden when the count is below 1, the rate is empty, or the rate
        // is exactly the string "0". For example, a count of 2 and a rate of "15" shows the tag
        // plus "最高15%".
        if (commissionNum < 1 || TextUtils.isEmpty(maxRate) || TextUtils.equals(maxRate, "0")) {
            holder.setVisible(ViewIds.COMMISSION_MAX_TAG, false);
            holder.setVisible(ViewIds.COMMISSION_MAX, false);
        } else {
            holder.setVisible(ViewIds.COMMISSION_MAX_TAG, true);
            int commissionMaxId = ViewIds.COMMISSION_MAX;
            holder.setVisible(commissionMaxId, true);
            // "%" is passed as an argument so the format string needs no escaped percent sign.
            holder.setText(commissionMaxId, String.format("最高%s%s", maxRate, "%"));
        }
        // 活动佣金比例
        int activityNum = 0;
        // activityNum stays 0 when there is no activity info, and the listener check below reads
        // it.
        ProductListBean.ActivityInfo activityInfoVO = item.getActivityInfoVO();
        if (activityInfoVO != null) {
            activityNum = activityInfoVO.commissionNum;
            String activityRate = activityInfoVO.commission;
            // 当有佣金才展示，没有就不展示
            if (activityNum < 1 || TextUtils.isEmpty(activityRate) || TextUtils.equals(activityRate, "0")) {
                holder.setVisible(ViewIds.ACTIVITY_TAG, false);
                holder.setVisible(ViewIds.ACTIVITY_RATE, false);
            } else {
                holder.setVisible(ViewIds.ACTIVITY_TAG, true);
                int activityRateId = ViewIds.ACTIVITY_RATE;
                holder.setVisible(activityRateId, true);
                holder.setText(activityRateId, String.format("最高%s%s", activityRate, "%"));
                holder.getView(activityRateId).setOnClickListener(v -> openRateDetail(item, v));
            }
        } else {
            holder.setVisible(ViewIds.ACTIVITY_TAG, false);
            holder.setVisible(ViewIds.ACTIVITY_RATE, false);
        }

        holder.getView(ViewIds.PRODUCT_INFO_BUTTON).setOnClickListener(v -> openProductInfo(item, v));
        holder.getView(ViewIds.PRODUCT_DETAIL_BUTTON).setOnClickListener(v -> openProductDetails(item, v));
        holder.getView(ViewIds.INSURE_PROFILE_BUTTON).setOnClickListener(v -> openInsureProfile(item, v));
        holder.getView(ViewIds.INSURE_DETAILS_BUTTON).setOnClickListener(v -> openInsureDetails(item, v));

        // The listener is cleared explicitly, not just left unset, so a recycled row cannot keep a
        // click handler from an item that had commissions.
        if (commissionNum < 1 && activityNum < 1) {
            holder.getView(rateLayoutId).setOnClickListener(null);
        } else {
            holder.getView(rateLayoutId).setOnClickListener(v -> openRateDetailFromPrice(item, v));
        }

        // 标签
        String titleLabel = item.getTitleLabel();
        ViewGroup labelGroup = (ViewGroup) holder.getView(ViewIds.TITLE_LABEL_GROUP);
        if (TextUtils.isEmpty(titleLabel)) {
            labelGroup.setVisibility(View.GONE);
        } else {
            int childCount = labelGroup.getChildCount();
            int j = 0;
            // Labels are comma-separated and at most three are shown. Even-index children are cast
            // to TextView and hold labels, and odd-index children between them are shown as
            // separators. For "a,b": child 0 gets "a", child 2 gets "b", and child 1 is made
            // visible.
            String[] labels = titleLabel.split(",");
            for (int i = 0; i < labels.length && i < 3; i++) {
                j = i * 2;
                labelGroup.getChildAt(j).setVisibility(View.VISIBLE);
                if ((j - 1) > 0) labelGroup.getChildAt(j - 1).setVisibility(View.VISIBLE);
                ((TextView) labelGroup.getChildAt(j)).setText(labels[i]);
            }
            // j is the index of the last label used, so every child after it is hidden. With two
            // labels, children 3 through childCount-1 are hidden.
            for (int i = j + 1; i < childCount; i++) {
                labelGroup.getChildAt(i).setVisibility(View.GONE);
            }
            labelGroup.setVisibility(View.VISIBLE);
        }
        // 角标
        holder.setVisible(ViewIds.SALE_FLAG, item.getSalesStatus() == 1);
        holder.setVisible(ViewIds.SALE_FLAG2, item.getSalesStatus() == 1);

        // 产品资料按钮状态
        int productInfoId = ViewIds.PRODUCT_INFO_BUTTON;
        // The on background and accent text color need both sales status 2 and a non-empty product
        // information URL; any other case gets the off style.
        holder.getView(productInfoId).setBackgroundResource(
                item.getSalesStatus() == 2 && !TextUtils.isEmpty(item.getProductInformationUrl())
                        ? Drawables.BUTTON_ON : Drawables.BUTTON_OFF);
        holder.setTextColor(productInfoId,
                item.getSalesStatus() == 2 && !TextUtils.isEmpty(item.getProductInformationUrl())
                        ? -41192
                        : -4210753);
        // 投保流程按钮状态
        int insureProfileId = ViewIds.INSURE_PROFILE_BUTTON;
        holder.getView(insureProfileId).setBackgroundResource(
                item.getSalesStatus() == 2 && !TextUtils.isEmpty(item.getInsureProfileUrl())
                        ? Drawables.BUTTON_ON : Drawables.BUTTON_OFF);
        holder.setTextColor(insureProfileId,
                item.getSalesStatus() == 2 && !TextUtils.isEmpty(item.getInsureProfileUrl())
                        ? -41192
                        : -4210753);
        // 销售状态为 1 时整项置灰
        if (item.getSalesStatus() == 1) {
            // Sales status 1 switches the name, price, labels and commission tags to the greyed
            // colors and backgrounds; every other status gets the normal set in the else branch.
            holder.setTextColor(ViewIds.PRODUCT_NAME, -6710887);
            int supplierTagViewId = ViewIds.SUPPLIER_TAG;
            holder.setBackgroundRes(supplierTagViewId, Drawables.SUPPLIER_TAG_BG);
            holder.setTextColor(supplierTagViewId, -1);
            holder.setTextColor(ViewIds.INSURE_COST, -6710887);
            holder.setTextColor(ViewIds.PRICE_ACCENT, -6710887);
            holder.setTextColor(ViewIds.LABEL_A, -6710887);
            holder.setTextColor(ViewIds.LABEL_B, -6710887);
            holder.setTextColor(ViewIds.LABEL_C, -6710887);
            holder.setBackgroundRes(ViewIds.COMMISSION_MAX_TAG, Drawables.TAG_BG);
            holder.setBackgroundRes(ViewIds.COMMISSION_MAX, Drawables.MAX_BG);
            holder.setTextColor(ViewIds.COMMISSION_MAX, -6710887);
            holder.setBackgroundRes(ViewIds.ACTIVITY_TAG, Drawables.TAG_BG);
            holder.setBackgroundRes(ViewIds.ACTIVITY_RATE, Drawables.MAX_BG);
            holder.setTextColor(ViewIds.ACTIVITY_RATE, -6710887);
        } else {
            holder.setTextColor(ViewIds.PRODUCT_NAME, -13618893);
            int supplierTagViewId = ViewIds.SUPPLIER_TAG;
            holder.setBackgroundRes(supplierTagViewId, Drawables.SUPPLIER_TAG_BG_OFF);
            holder.setTextColor(supplierTagViewId, -9881589);
            holder.setTextColor(ViewIds.INSURE_COST, -43994);
            holder.setTextColor(ViewIds.PRICE_ACCENT, -43994);
            holder.setTextColor(ViewIds.LABEL_A, -14455297);
            holder.setTextColor(ViewIds.LABEL_B, -14455297);
            holder.setTextColor(ViewIds.LABEL_C, -14455297);
            holder.setBackgroundRes(ViewIds.COMMISSION_MAX_TAG, Drawables.TAG_BG_OFF);
            holder.setBackgroundRes(ViewIds.COMMISSION_MAX, Drawables.MAX_BG_OFF);
            holder.setTextColor(ViewIds.COMMISSION_MAX, -14455297);
            holder.setBackgroundRes(ViewIds.ACTIVITY_TAG, Drawables.ACTIVITY_BG_OFF);
            holder.setBackgroundRes(ViewIds.ACTIVITY_RATE, Drawables.ACTIVITY_MAX_BG_OFF);
            holder.setTextColor(ViewIds.ACTIVITY_RATE, -240602);
        }
    }

    private void bindTitle(ProductListBean item, TextView nameView, BaseViewHolder holder) {
        // The sale-type suffix is added before measuring, so the fit leaves room for the tag that
        // follows the name.
        int truncateIndex = calculateTruncateIndex(item.getProductName() + "电销", nameView);
        // A cut point below 10 that would still truncate the name is raised to 25. For example, a
        // 30-character name measured to 8 becomes "first 25 characters..".
        if (truncateIndex < item.getProductName().length() && truncateIndex < 10) {
            truncateIndex = 25;
        }
        String saleType = item.sellType;
        SpannableStringBuilder details = new SpannableStringBuilder();
        String title = "";
        // Names no longer than the cut point are kept whole; longer ones are cut and get ".."
        // appended.
        if ((item.getProductName().length()) > truncateIndex) {
            title = item.getProductName().substring(0, truncateIndex) + "..";
        } else if (item.getProductName().length() <= truncateIndex) {
            title = item.getProductName();
        }
        details.append(title);
        // No icon is added for an empty sale type or for the telesales type. The web-sale and
        // broker types pick the on or off drawable depending on whether sales status is 1.
        if (!TextUtils.isEmpty(saleType) && !TextUtils.equals("电销", saleType)) {
            int tagCntn = -1;
            if (TextUtils.equals("网销", saleType)) {
                tagCntn = item.getSalesStatus() == 1 ? DrawableRes.WEB_SALE_ON : DrawableRes.WEB_SALE_OFF;
            } else if (TextUtils.equals("经代", saleType)) {
                tagCntn = item.getSalesStatus() == 1 ? DrawableRes.AGENT_SALE_ON : DrawableRes.AGENT_SALE_OFF;
            }
            details.append(" ");
            // The span covers only the single appended space, so the icon is drawn in place of
            // that character after the title.
            details.setSpan(new TagSpan(mContext, tagCntn, iconGap, 0), details.length() - 1, details.length(), 1);
        }
        // The description gets two lines when the name fits on one line or there is no title
        // label, and one line otherwise.
        holder.setText(ViewIds.PRODUCT_NAME, details);
        ((TextView) holder.getView(ViewIds.PRODUCT_DESC)).setLines(nameView.getLineCount() <= 1
                || TextUtils.isEmpty(item.getTitleLabel()) ? 2 : 1);
    }

    /**
     * 根据TextView计算字符串显示数量
     */
    public final int calculateTruncateIndex(String text, TextView view) {
        // Null or empty text returns 0 without measuring.
        if (text == null || "".equals(text)) return 0;
        TextPaint textPaint = view.getPaint();
        // The StaticLayout is built with the view's own paint and current width, so the result is
        // only meaningful after the view has been laid out.
        StaticLayout sl = new StaticLayout(text, textPaint, view.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1f, 0,
                false);
        // With more than two lines the result is the end of line two minus 3 characters, which
        // leaves room for the ellipsis. With exactly two lines it is the end of line two. With one
        // line it is twice that line's length, for example 12 becomes 24, so a short name is never
        // cut.
        int lineCount = sl.getLineCount();
        if (lineCount > 2) {
            return sl.getLineEnd(1) - 3; // 超过两行，减少 3 个字符
        } else if (lineCount == 2) {
            return sl.getLineEnd(1);     // 正好两行
        } else {
            return sl.getLineEnd(0) * 2;    // 单行，翻倍字符数
        }
    }


    public final String formatPrice(String insureCost) {
        // The dotIndex > 0 check keeps whole numbers such as "100" from losing their zeros.
        int dotIndex = insureCost.indexOf(".");
        if (dotIndex > 0) {
            // The pattern is anchored at the end, so it removes the whole run of trailing zeros.
            // For example, "12.50" becomes "12.5", and "100.00" becomes "100." and then "100"
            // after the next line.
            insureCost = insureCost.replaceAll("0+?$", "");//去掉后面无用的零
            insureCost = insureCost.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
        }
        return insureCost;
    }

    /**
     * Activity-rate click: opens the rate detail screen with the product code and name.
     */
    private void openRateDetail(ProductListBean item, View v) {
        ProductRateDetailActivity.launch(mContext, item.getProductCode(), item.getProductName());
    }

    /**
     * An empty product information URL shows a toast; otherwise Router opens the URL with the
     * clicked view's context.
     */
    private void openProductInfo(ProductListBean item, View v) {
        if (TextUtils.isEmpty(item.getProductInformationUrl())) {
            ToastUtils.show(mContext, "该产品暂无产品资料", false, -1, -1157627904);
        } else {
            Router.getInstance().open(v.getContext(), item.getProductInformationUrl());
        }
    }

    private void openProductDetails(ProductListBean item, View v) {
        if (TextUtils.isEmpty(item.getProductInformationUrl())) {
            ToastUtils.show(mContext, "该产品暂无产品资料", false, -1, -1157627904);
        } else {
            Router.getInstance().open(v.getContext(), item.getProductInformationUrl());
        }
    }

    /**
     * Same rule for the insure profile URL: a toast when it is empty, otherwise Router opens it.
     */
    private void openInsureProfile(ProductListBean item, View v) {
        if (TextUtils.isEmpty(item.getInsureProfileUrl())) {
            ToastUtils.show(mContext, "该产品暂无投保流程", false, -1, -1157627904);
        } else {
            Router.getInstance().open(v.getContext(), item.getInsureProfileUrl());
        }
    }

    private void openInsureDetails(ProductListBean item, View v) {
        if (TextUtils.isEmpty(item.getInsureProfileUrl())) {
            ToastUtils.show(mContext, "该产品暂无投保流程", false, -1, -1157627904);
        } else {
            Router.getInstance().open(v.getContext(), item.getInsureProfileUrl());
        }
    }

    /**
     * Rate-layout click: opens the same rate detail screen as openRateDetail.
     */
    private void openRateDetailFromPrice(ProductListBean item, View v) {
        ProductRateDetailActivity.launch(mContext, item.getProductCode(), item.getProductName());
    }
}
