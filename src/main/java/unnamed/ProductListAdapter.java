/*
 * Binds each HomeListInfo into a product row through convert: name, price, supplier tag,
 * commission and subsidy badges, up to three labels, salesStatus-driven colours, and click
 * handlers that open URLs through Router or launch ProductRateDetailActivity. The product name is
 * bound in a callback posted to its TextView, because measureFittingLength reads the view's width
 * to decide how many characters to keep before truncating. salesStatus 1 switches the row to the
 * grey palette, and the two action buttons look enabled only for salesStatus 2 with a non-empty
 * URL. setShowCommission rebinds every row to apply the commission flag.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.briterel.aa.entry.HomeListInfo;
import com.briterel.aa.ui.activities.ProductRateDetailActivity;

public class ProductListAdapter extends BaseQuickAdapter<HomeListInfo, BaseViewHolder> {

    public final int dp3 = DensityUtils.dp2px(3f);
    public final int dp5 = DensityUtils.dp2px(5f);
    public final StringBuilder sb = new StringBuilder();
    /**
     * Pixel size handed to TagSpan for the sell-type icon appended after the product name.
     */
    public int iconSize = DensityUtils.dp2px(4f);
    public final Activity activity;
    public boolean mShowCommission = true;

    public ProductListAdapter(Activity activity) {
        super(Layouts.item_product);
        this.activity = activity;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#FFFAF6"));
        drawable.setCornerRadius(DensityUtils.dp2px(activity, 2f));
    }

    /**
     * notifyDataSetChanged reruns convert for bound rows so commission_layout picks up the new
     * flag.
     */
    public void setShowCommission(boolean show) {
        mShowCommission = show;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder holder, HomeListInfo data) {
        holder
            .setText(Ids.company_name, data.companyName)
            .setText(Ids.price, formatPrice(String.valueOf(data.price)));
        TextView product_name_tv = (TextView) holder.getView(Ids.product_name);
        // Posted so measurement happens once the TextView has a width; run inline during binding,
        // a not-yet-laid-out view would report a width of 0.
        product_name_tv.post(() -> {
            bindProductName(data, product_name_tv, holder);
        });
        holder.setGone(Ids.supplier_tag, true);
        // A supplierType of "1" takes precedence over supplierName; with neither, the tag gets the
        // opposite setGone flag.
        if (!TextUtils.isEmpty(data.supplierType) && data.supplierType.equals("1")) {
            holder.setText(Ids.supplier_tag, "直签");
        } else if (!TextUtils.isEmpty(data.supplierName)) {
            holder.setText(Ids.supplier_tag, data.supplierName);
        } else {
            holder.setGone(Ids.supplier_tag, false);
        }
        holder.setGone(Ids.guarantee_profile, !TextUtils.isEmpty(data.guarateeProfile));
        holder.setText(Ids.guarantee_profile, data.guarateeProfile);
        holder.setVisible(Ids.commission_layout, mShowCommission);
        ImageView product_img = (ImageView) holder.getView(Ids.product_image);
        ImageLoader.load(product_img.getContext(), data.shortMobileImg, product_img, Icons.product_placeholder);

        int commissionNum = data.commissionNum;
        String maxCommission = data.maxCommission;
        // The badge needs a count of at least 1 and a maxCommission that is neither empty nor the
        // literal "0" (so "0.0" still passes); e.g. "15" becomes "最高15%", with "%" passed as an
        // argument so the format string needs no escaped percent.
        if (commissionNum >= 1 && !TextUtils.isEmpty(maxCommission) && !TextUtils.equals(maxCommission, "0")) {
            holder.setGone(Ids.commission_label, true);
            holder.setGone(Ids.commission_value, true);
            holder.setText(Ids.commission_value, String.format("最高%s%s", maxCommission, "%"));
        } else {
            holder.setGone(Ids.commission_label, false);
            holder.setGone(Ids.commission_value, false);
        }
        int subsidyCommissionNum = data.subsidyCommissionNum;
        String maxSubsidyCommission = data.maxSubsidyCommission;
        if (subsidyCommissionNum >= 1 && !TextUtils.isEmpty(maxSubsidyCommission)
            && !TextUtils.equals(maxSubsidyCommission, "0")) {
            holder.setGone(Ids.subsidy_label, true);
            holder.setGone(Ids.subsidy_value, true);
            holder.setText(Ids.subsidy_value, String.format("最高%s%s", maxSubsidyCommission, "%"));
            holder.getView(Ids.subsidy_value).setOnClickListener(v -> {
                openProductRateDetail(data, v);
            });
        } else {
            holder.setGone(Ids.subsidy_label, false);
            holder.setGone(Ids.subsidy_value, false);
        }
        //产品资料按钮
        holder.getView(Ids.product_info_button).setOnClickListener(v -> {
            openProductInformation(data, v);
        });
        holder.getView(Ids.product_info_entry).setOnClickListener(v -> {
            openProductInformationAlt(data, v);
        });

        //投保流程按钮
        holder.getView(Ids.insure_button).setOnClickListener(v -> {
            openInsureProfile(data, v);
        });
        holder.getView(Ids.insure_entry).setOnClickListener(v -> {
            openInsureProfileAlt(data, v);
        });

        View rateDetailListener = holder.getView(Ids.commission_layout);
        // The row's rate area is clickable when either count is at least 1, even if the badge text
        // itself was hidden; otherwise the listener is cleared so a recycled view does not keep a
        // previous row's handler.
        if (commissionNum >= 1 || subsidyCommissionNum >= 1) {
            rateDetailListener.setOnClickListener(v -> {
                openSubsidyRateDetail(data, v);
            });
        } else {
            rateDetailListener.setOnClickListener(null);
        }


        String labels = data.productLabel;
        ViewGroup parent = (ViewGroup) holder.getView(Ids.label_layout);
        if (TextUtils.isEmpty(labels)) {
            parent.setVisibility(View.GONE);
        } else {
            // Labels occupy even children and separators odd ones, so n labels need 2n-1 children.
            // For "A,B": i=0 shows child 0, i=1 shows separator 1 and child 2, lastIndex becomes 2
            // and children from 3 on are hidden. Only the first three labels are used.
            int child_sum = parent.getChildCount();
            String[] labelArr = labels.split(",");
            int i = 0;
            int lastIndex = 0;
            //标签在偶数位置，分隔符在奇数位置
            for (; i < labelArr.length && i < 3; i++) {
                lastIndex = i * 2;
                parent.getChildAt(i * 2).setVisibility(View.VISIBLE);
                if (i * 2 - 1 > 0) {
                    parent.getChildAt(i * 2 - 1).setVisibility(View.VISIBLE);
                }
                TextView tv = (TextView) parent.getChildAt(i * 2);
                tv.setText(labelArr[i]);
            }
            for (int j = lastIndex + 1; j < child_sum; j++) {
                parent.getChildAt(j).setVisibility(View.GONE);
            }
            parent.setVisibility(View.VISIBLE);
        }

        // salesStatus 1 is passed to both status views, so they toggle together.
        boolean isOnline = data.salesStatus == 1;
        holder.setGone(Ids.status_mark, isOnline);
        holder.setGone(Ids.status_cover, isOnline);
        // Button background and text colour repeat the same condition so both always agree: orange
        // on the enabled background, light grey on the disabled one.
        holder.getView(Ids.product_info_button).setBackgroundResource(
                data.salesStatus == 2 && !TextUtils.isEmpty(data.productInformationUrl) ?
                        Backgrounds.button_enabled : Backgrounds.button_disabled);
        holder.setTextColor(Ids.product_info_button,
                data.salesStatus == 2 && !TextUtils.isEmpty(data.productInformationUrl) ?
                        0xFFFF5F18 : 0xFFBFBFBF);

        holder.getView(Ids.insure_button).setBackgroundResource(
                data.salesStatus == 2 && !TextUtils.isEmpty(data.insureProfileUrl) ?
                        Backgrounds.button_enabled : Backgrounds.button_disabled);
        holder.setTextColor(Ids.insure_button,
                data.salesStatus == 2 && !TextUtils.isEmpty(data.insureProfileUrl) ?
                        0xFFFF5F18 : 0xFFBFBFBF);

        // Every colour and background is set in both branches so a recycled row never keeps the
        // other palette; any status other than 1 gets the normal colours.
        if (data.salesStatus == 1) {
            holder.setTextColor(Ids.product_name, 0xFF999999);
            holder.setBackgroundRes(Ids.supplier_tag, Backgrounds.supplier_tag_grey);
            holder.setTextColor(Ids.supplier_tag, 0xFFFFFFFF);
            holder.setTextColor(Ids.price, 0xFF999999);
            holder.setTextColor(Ids.price_unit, 0xFF999999);
            holder.setTextColor(Ids.rate_text_1, 0xFF999999);
            holder.setTextColor(Ids.rate_text_2, 0xFF999999);
            holder.setTextColor(Ids.rate_text_3, 0xFF999999);
            holder.setBackgroundRes(Ids.commission_label, Backgrounds.label_grey);
            holder.setBackgroundRes(Ids.commission_value, Backgrounds.value_grey);
            holder.setTextColor(Ids.commission_value, 0xFF999999);
            holder.setBackgroundRes(Ids.subsidy_label, Backgrounds.label_grey);
            holder.setBackgroundRes(Ids.subsidy_value, Backgrounds.value_grey);
            holder.setTextColor(Ids.subsidy_value, 0xFF999999);
        } else {
            holder.setTextColor(Ids.product_name, 0xFF303133);
            holder.setBackgroundRes(Ids.supplier_tag, Backgrounds.supplier_tag);
            holder.setTextColor(Ids.supplier_tag, 0xFF69380B);
            holder.setTextColor(Ids.price, 0xFFF54B0E);
            holder.setTextColor(Ids.price_unit, 0xFFF54B0E);
            holder.setTextColor(Ids.rate_text_1, 0xFF236DFF);
            holder.setTextColor(Ids.rate_text_2, 0xFF236DFF);
            holder.setTextColor(Ids.rate_text_3, 0xFF236DFF);
            holder.setBackgroundRes(Ids.commission_label, Backgrounds.commission_label);
            holder.setBackgroundRes(Ids.commission_value, Backgrounds.commission_value);
            holder.setTextColor(Ids.commission_value, 0xFF236DFF);
            holder.setBackgroundRes(Ids.subsidy_label, Backgrounds.subsidy_label);
            holder.setBackgroundRes(Ids.subsidy_value, Backgrounds.subsidy_value);
            holder.setTextColor(Ids.subsidy_value, 0xFFFC5426);
        }

        // Tapping the whole row goes through openProductLink's URL fallback order.
        holder.itemView.setOnClickListener(v -> openProductLink(data, v));
    }

    private void bindProductName(HomeListInfo data, TextView product_name_tv, BaseViewHolder holder) {
        // "电销" is appended before measuring to reserve room for the tag span. Two more characters
        // are then subtracted. Example: a fit of 20 with a 30-character name gives 18, so the name
        // becomes 18 characters plus "..". A fit of 8 with a 15-character name gives 6, which is
        // under both 10 and 15, so the limit jumps to 25 and the name stays whole.
        int lineChars = measureFittingLength(data.productName + "电销", product_name_tv);
        final int delta = 2;
        if (lineChars - delta < data.productName.length() && lineChars - delta < 10) {
            lineChars = 25;
        } else {
            lineChars = lineChars - delta;
        }
        String type = data.sellType;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String name = data.productName;
        if (name.length() > lineChars) {
            name = name.substring(0, lineChars) + "..";
        }
        ssb.append(name);
        // Only "网销" and "经代" choose an icon, grey when salesStatus is 1; any other non-empty type
        // except "电销" still appends the spanned space with img left at -1.
        if (!TextUtils.isEmpty(type) && !TextUtils.equals("电销", type)) {
            int img = -1;
            if (TextUtils.equals("网销", type)) {
                if (data.salesStatus == 1) {
                    img = Icons.tag_online_grey;
                } else {
                    img = Icons.tag_online;
                }
            } else if (TextUtils.equals("经代", type)) {
                if (data.salesStatus == 1) {
                    img = Icons.tag_broker_grey;
                } else {
                    img = Icons.tag_broker;
                }
            }
            ssb.append(" ");
            ssb.setSpan(new TagSpan(mContext, img, iconSize, 0),
                    ssb.length() - 1, ssb.length(), 1);
        }
        holder.setText(Ids.product_name, ssb);
        // When the name wraps past one line and labels exist, the guarantee profile is cut to one
        // line, otherwise it gets two, which keeps the row height bounded.
        boolean has_label = product_name_tv.getLineCount() > 1 && !TextUtils.isEmpty(data.productLabel);
        ((TextView) holder.getView(Ids.guarantee_profile)).setLines(has_label ? 1 : 2);
    }

    private void openProductRateDetail(HomeListInfo data, View v) {
        ProductRateDetailActivity.launch(mContext, data.productCode, data.productName);
    }

    private void openProductInformation(HomeListInfo data, View v) {
        if (TextUtils.isEmpty(data.productInformationUrl)) {
            ToastUtils.show(mContext, "该产品暂无产品资料", false, -1, 0xBB000000);
        } else {
            Router.getInstance().open(v.getContext(),
                    data.productInformationUrl);
        }
    }

    private void openProductInformationAlt(HomeListInfo data, View v) {
        if (TextUtils.isEmpty(data.productInformationUrl)) {
            ToastUtils.show(mContext, "该产品暂无产品资料", false, -1, 0xBB000000);
        } else {
            Router.getInstance().open(v.getContext(), data.productInformationUrl);
        }
    }

    /**
     * Static and using only the clicked view's context, so it needs no adapter state; the
     * missing-URL toast is centred on screen.
     */
    public static void openInsureProfile(HomeListInfo data, View v) {
        if (TextUtils.isEmpty(data.insureProfileUrl)) {
            Toast toast = Toast.makeText(v.getContext(), "该产品暂无投保流程", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            Router.getInstance().open(v.getContext(), data.insureProfileUrl);
        }
    }

    public static void openInsureProfileAlt(HomeListInfo data, View v) {
        if (TextUtils.isEmpty(data.insureProfileUrl)) {
            Toast toast = Toast.makeText(v.getContext(), "该产品暂无投保流程", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            Router.getInstance().open(v.getContext(), data.insureProfileUrl);
        }
    }

    private void openSubsidyRateDetail(HomeListInfo data, View v) {
        ProductRateDetailActivity.launch(mContext, data.productCode, data.productName);
    }

    /**
     * An empty url falls back to insureProfileUrl, a present url is used directly, and with
     * neither a centred toast appears only when sourceType is 2; any other case does nothing.
     */
    private void openProductLink(HomeListInfo data, View v) {
        if (TextUtils.isEmpty(data.url) && !TextUtils.isEmpty(data.insureProfileUrl)) {
            Router.getInstance().open(activity, data.insureProfileUrl);
        } else if (!TextUtils.isEmpty(data.url)) {
            Router.getInstance().open(activity, data.url);
        } else if (data.sourceType == 2) {
            Toast toast = Toast.makeText(activity, "该产品无详情", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Trims only when a "." appears after the first character. The first regex strips all trailing
     * zeros and the second a dangling dot: "12.50" gives "12.5", and "12.0" gives "12." then "12".
     * The guard keeps "100" from becoming "1".
     */
    public final String formatPrice(String priceStr) {
        if (priceStr.indexOf(".") > 0) {
            priceStr = priceStr.replaceAll("0+?$", "");//去掉多余的0
            priceStr = priceStr.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return priceStr;
    }

    /**
     * Lays the text out at the view's width and estimates how many characters two lines hold. Past
     * two lines it returns the end of line two minus 3. At exactly two lines it returns that line
     * end, which is the full length. On one line it returns double the first line's length, so 12
     * characters give 24.
     */
    public final int measureFittingLength(String text, TextView target) {
        if (text == null || "".equals(text)) {
            return 0;
        }
        TextPaint paint = target.getPaint();
        StaticLayout layout = new StaticLayout(text, paint, target.getWidth(),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        int linesize = layout.getLineCount();
        if (linesize > 2) {
            return layout.getLineEnd(1) - 3;
        } else if (linesize == 2) {
            return layout.getLineEnd(1);
        }
        return layout.getLineEnd(0) * 2;
    }
}
