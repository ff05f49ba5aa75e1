/*
 * Shows one insurance order's details. It reads order and policy identifiers from the launching
 * intent, posts them to the order-detail endpoint and fills the screen from the returned
 * OrderDetails. onCreate sets the layout, then calls initViews to cache view references, then
 * loadDetails. The network callback calls bindDetails, which stores the response in the shared
 * details field that every later click handler reads. bindDetails builds commission year tabs, the
 * status image, the action button and the per-insured and per-beneficiary blocks, while
 * selectCommissionYear redraws the commission rows for whichever tab is chosen.
 */
package com.briterel.aa.ui.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briterel.aa.entry.OrderDetails;
import com.briterel.aa.entry.Share;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.widget.OrderInfoItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DateUtils;
import unnamed.DimenRes;
import unnamed.DrawableRes;
import unnamed.HttpManager;
import unnamed.JsonHelper;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.PreferenceStore2;
import unnamed.ScrollHelper;
import unnamed.StringResources;
import androidx.core.app.ActivityOptionsCompat;
import unnamed.ViewIds;
import unnamed.ApiEndpoints;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Root content view; loadDetails hands it to the loading dialog.
     */
    public ViewGroup contentContainer;

    public TextView productNameText, policyNoText, companyText, noticeText, copyPolicyNoButton;

    public ImageView statusImage;

    /**
     * Fixed rows of the basic info block, indexed by position: 0 creation time, 1 validity period,
     * 2 fee, 3 payment description, 4 death cover flag, 5 coverage amount, 6 area.
     */
    public OrderInfoItem[] basicInfoItems;

    /**
     * Fixed rows of the policy holder block: 0 name, 1 card type, 2 card number, 3 mobile, 4
     * email.
     */
    public OrderInfoItem[] holderInfoItems;

    /**
     * yearTabs receives one tab per commission year and commissionItems receives the rows of the
     * selected year; insuredContainer and beneficiaryContainer receive one inflated block per
     * person.
     */
    public LinearLayout insuredContainer, beneficiaryContainer, yearTabs, commissionItems;

    public View insuredSection, insuredSectionTitle;

    public View orderInfoSection;

    public View holderSection, holderSectionTitle;

    public View beneficiarySection;

    public View commissionContainer, commissionEntry;

    public View actionContainer;

    public TextView actionButton;

    /**
     * Read from the "activityType" intent extra, 0 when absent; it selects the branch taken in
     * loadDetails.
     */
    public int activityType;

    /**
     * Null until the detail request succeeds. The share, copy, commission, PDF and interest
     * handlers all read it, so they assume bindDetails has already run.
     */
    public OrderDetails details;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_order_details);

        activityType = getIntent().getIntExtra("activityType", 0);

        initViews();

        loadDetails();
    }

    /**
     * Caches every view the screen later fills, so it must run after setContentView.
     */
    public final void initViews() {
        setSimpleHeader("详情");

        contentContainer = findViewById(ViewIds.content_container);
        productNameText = findViewById(ViewIds.product_name);
        policyNoText = findViewById(ViewIds.policy_no);
        copyPolicyNoButton = findViewById(ViewIds.copy_bt);
        // This activity is the click listener; onClick tells the two registered views apart by
        // identity.
        copyPolicyNoButton.setOnClickListener(this);
        companyText = findViewById(ViewIds.company_name);
        noticeText = findViewById(ViewIds.notice_text);
        statusImage = findViewById(ViewIds.status);

        commissionContainer = findViewById(ViewIds.commission_container);
        // The tab row and item list are looked up inside the commission container rather than the
        // whole layout.
        yearTabs = commissionContainer.findViewById(ViewIds.ll_commission_tabs);
        commissionItems = commissionContainer.findViewById(ViewIds.ll_commission_items);
        commissionEntry = findViewById(ViewIds.commission_entry);
        commissionEntry.setOnClickListener(this);

        orderInfoSection = findViewById(ViewIds.order_info_section);
        ViewGroup basicInfoContainer = findViewById(ViewIds.basic_info_container);
        // Rows are taken by child position, so the layout must hold an OrderInfoItem at each of
        // positions 0 to 6. Any other view there makes the cast throw ClassCastException.
        basicInfoItems = new OrderInfoItem[]{
                (OrderInfoItem) basicInfoContainer.getChildAt(0),
                (OrderInfoItem) basicInfoContainer.getChildAt(1),
                (OrderInfoItem) basicInfoContainer.getChildAt(2),
                (OrderInfoItem) basicInfoContainer.getChildAt(3),
                (OrderInfoItem) basicInfoContainer.getChildAt(4),
                (OrderInfoItem) basicInfoContainer.getChildAt(5),
                (OrderInfoItem) basicInfoContainer.getChildAt(6),
        };

        holderSection = findViewById(ViewIds.holder_section);
        // The section title is looked up within the holder section, so the shared id resolves to
        // this section's own title.
        holderSectionTitle = holderSection.findViewById(ViewIds.section_title);
        ViewGroup holderInfoContainer = findViewById(ViewIds.holder_info_container);
        // Same positional rule as the basic rows, for children 0 to 4 of the holder container.
        holderInfoItems = new OrderInfoItem[]{
                (OrderInfoItem) holderInfoContainer.getChildAt(0),
                (OrderInfoItem) holderInfoContainer.getChildAt(1),
                (OrderInfoItem) holderInfoContainer.getChildAt(2),
                (OrderInfoItem) holderInfoContainer.getChildAt(3),
                (OrderInfoItem) holderInfoContainer.getChildAt(4),
        };

        insuredSection = findViewById(ViewIds.insured_section);
        insuredContainer = findViewById(ViewIds.insured_container);
        insuredSectionTitle = insuredSection.findViewById(ViewIds.insured_section_title);

        beneficiarySection = findViewById(ViewIds.beneficiary_section);
        beneficiaryContainer = findViewById(ViewIds.beneficiary_container);

        actionContainer = findViewById(ViewIds.action_container);
        actionButton = actionContainer.findViewById(ViewIds.action);
    }

    @OnLoad
    public final void loadDetails() {
        // One dialog instance serves both outcomes of the request: it is dismissed on success and
        // switched to an error message on failure.
        final LoadingDialog loading = new LoadingDialog(this, contentContainer, this);
        loading.show(getString(StringResources.loading));

        Map<String, Object> params = new HashMap<>();
        // Used as the policy number when the "id2" extra is absent, so the request always carries
        // a policyNo key.
        String orderNo = "";

        if (activityType == 1) {
            // The "id" extra is sent as orderNo and "id2" as policyNo.
            params.put("orderNo", getIntent().getStringExtra("id"));
            params.put("policyNo", getIntent().getStringExtra("id2") == null ? orderNo : getIntent().getStringExtra("id2"));
            HttpManager.getInstance().post(ApiEndpoints.orderDetailUrl, params, new RequestCallback<OrderDetails>(this) {
                @Override
                public void onError(int errCode, int subCode, String errMsg, String detail) {
                    super.onError(errCode, subCode, errMsg, detail);
                    // On failure nothing is bound, so details stays null and the loading view
                    // shows the server message instead.
                    loading.showError(errMsg);
                }

                @Override
                public void onSuccess(OrderDetails orderDetails) {
                    super.onSuccess(orderDetails);
                    // The dialog is dismissed before binding, then bindDetails fills the cached
                    // views from the response.
                    loading.dismiss();
                    bindDetails(orderDetails);
                }
            });

        } else {
            params.put("orderNo", getIntent().getStringExtra("id"));
            params.put("policyNo", getIntent().getStringExtra("id2") == null ? orderNo : getIntent().getStringExtra("id2"));
            HttpManager.getInstance().post(ApiEndpoints.orderDetailUrl, params, new RequestCallback<OrderDetails>(this) {
                @Override
                public void onError(int errCode, int subCode, String errMsg, String detail) {
                    super.onError(errCode, subCode, errMsg, detail);
                    loading.showError(errMsg);
                }

                @Override
                public void onSuccess(OrderDetails orderDetails) {
                    super.onSuccess(orderDetails);
                    loading.dismiss();
                    bindDetails(orderDetails);
                }
            });
        }
    }

    /**
     * String concatenation turns whatever the relation map holds for the key into text, so numeric
     * or other non-string JSON values are shown in their toString form.
     */
    public final String getRelation(Map relations, String key) {
        return "" + relations.get(key);
    }

    /**
     * Fills every section from one response. It appends views to yearTabs, insuredContainer and
     * beneficiaryContainer without clearing them, so it expects one call per screen instance; a
     * second call would add a second set of rows.
     */
    public final void bindDetails(OrderDetails orderDetails) {
        this.details = orderDetails;
        LayoutInflater inflater = getLayoutInflater();
        Resources resources = getResources();

        List<OrderDetails.Commission> commissions = orderDetails.commissions;
        // The commission block shows only when at least one commission year exists; otherwise it
        // is hidden and no tabs are built.
        if (commissions != null && commissions.size() > 0) {
            commissionContainer.setVisibility(View.VISIBLE);
            String[] tabTitles = new String[commissions.size()];
            for (int i = 0; i < commissions.size(); i++) {
                // Titles are one-based. For three years the loop gives "首年" (first year) at index
                // 0, then "第2年" and "第3年", so index i maps to year i + 1.
                tabTitles[i] = String.format("第%s年", i + 1);
                if (i == 0) tabTitles[i] = "首年";
            }
            for (int i = 0; i < tabTitles.length; i++) {
                String tabTitle = tabTitles[i];
                View tabView = inflater.inflate(LayoutRes.item_commission_tab, yearTabs, false);
                ((TextView) tabView.findViewById(ViewIds.tv_tab)).setText(tabTitle);
                // A tab click goes through onYearTabClick to selectCommissionYear, which finds the
                // year by the tab's child position.
                tabView.setOnClickListener(this::onYearTabClick);

                // Zero width with weight 1 gives every tab an equal share of the row.
                LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                yearTabs.addView(tabView, tabLayoutParams);
            }
            // With a single year there is nothing to switch between, so the tab row is hidden, but
            // that year's items are still drawn below.
            if (tabTitles.length <= 1) {
                yearTabs.setVisibility(View.GONE);
            }

            // Selects the first tab on load so the first year's rows appear without a click; this
            // works even when the tab row is hidden.
            selectCommissionYear(yearTabs.getChildAt(0), true);
        } else {
            commissionContainer.setVisibility(View.GONE);
        }

        productNameText.setText(orderDetails.productName);
        companyText.setText("由" + orderDetails.companyName + "承保");

        // A non-empty policy number makes the status image follow policyStatus. Otherwise it
        // follows orderStatus, and for orderStatus 1 it follows checkInsuranceStatus. Any value
        // not listed leaves the image from the layout unchanged.
        if (!TextUtils.isEmpty(orderDetails.policyNo)) {
            if (orderDetails.policyStatus == -1) {
                statusImage.setImageResource(DrawableRes.status_7);
            } else if (orderDetails.policyStatus == 0) {
                statusImage.setImageResource(DrawableRes.status_2);
            } else if (orderDetails.policyStatus == 1) {
                statusImage.setImageResource(DrawableRes.status_9);
            }

        } else {
            if (orderDetails.orderStatus == 1) {
                if (orderDetails.checkInsuranceStatus == -3) {
                    statusImage.setImageResource(DrawableRes.status_22);

                } else if (orderDetails.checkInsuranceStatus == 0) {
                    statusImage.setImageResource(DrawableRes.status_18);

                } else if (orderDetails.checkInsuranceStatus == 1) {
                    statusImage.setImageResource(DrawableRes.status_19);

                } else if (orderDetails.checkInsuranceStatus == 2) {
                    statusImage.setImageResource(DrawableRes.status_21);

                } else if (orderDetails.checkInsuranceStatus == 3) {
                    statusImage.setImageResource(DrawableRes.status_23);

                } else if (orderDetails.checkInsuranceStatus == 4) {
                    statusImage.setImageResource(DrawableRes.status_24);

                } else if (orderDetails.checkInsuranceStatus == 10) {
                    statusImage.setImageResource(DrawableRes.status_20);
                }

            } else if (orderDetails.orderStatus == 2) {
                statusImage.setImageResource(DrawableRes.status_28);

            } else if (orderDetails.orderStatus == 3) {
                statusImage.setImageResource(DrawableRes.status_29);

            } else if (orderDetails.orderStatus == 4) {
                statusImage.setImageResource(DrawableRes.status_30);
            }
        }

        // The same test picks the headline identifier: the policy number when there is one, else
        // the order number.
        if (!TextUtils.isEmpty(orderDetails.policyNo)) {
            policyNoText.setText("保单号：" + orderDetails.policyNo);
        } else {
            policyNoText.setText("订单号：" + orderDetails.orderNo);
        }

        // Both notices share one text view. When errorMsg and expireDesc are both present, the
        // later expireDesc replaces the underwriting failure reason.
        if (!TextUtils.isEmpty(orderDetails.errorMsg)) {
            noticeText.setVisibility(View.VISIBLE);
            noticeText.setText("核保失败原因：" + orderDetails.errorMsg);
        }

        if (!TextUtils.isEmpty(orderDetails.expireDesc)) {
            noticeText.setVisibility(View.VISIBLE);
            noticeText.setText(orderDetails.expireDesc);
        }


        // Picks at most one action for the bottom button by checking these cases in order:
        // re-share ("重新分享") for the first group, manual underwriting progress for orderStatus 1
        // with check status 2, and forwarding the payment link for orderStatus 1 with check status
        // 1. When no case matches, the container keeps its layout visibility and the button gets
        // no listener here.
        if ((orderDetails.orderStatus == 1 && orderDetails.checkInsuranceStatus == 3) ||
                (orderDetails.orderStatus == 1 && orderDetails.checkInsuranceStatus == 4) ||
                (orderDetails.orderStatus == 2 && orderDetails.policyStatus == 0 && !TextUtils.isEmpty(orderDetails.policyNo)) ||
                orderDetails.orderStatus == 3 || orderDetails.orderStatus == 4) {
            actionContainer.setVisibility(View.VISIBLE);
            actionButton.setText("重新分享");
            // Listeners are set here but read details only when clicked; by then details already
            // holds this response.
            actionButton.setOnClickListener(e -> shareOrder(e));

        } else if (orderDetails.orderStatus == 1 && orderDetails.checkInsuranceStatus == 2) {
            actionContainer.setVisibility(View.VISIBLE);
            actionButton.setText("人核进度");
            actionButton.setOnClickListener(e -> openManual(e));

        } else if (orderDetails.orderStatus == 1 && orderDetails.checkInsuranceStatus == 1) {
            actionContainer.setVisibility(View.VISIBLE);
            actionButton.setText("转发支付链接");
            actionButton.setOnClickListener(e -> shareForPayment(e));

        } else if (orderDetails.orderStatus == 2 && orderDetails.policyStatus == 1) {
            if (!TextUtils.isEmpty(orderDetails.policyNo)) {
            }
        }

        // createTime is parsed with the pattern yyyy-MM-dd HH:mm:ss and reformatted as yyyy/MM/dd
        // HH:mm, which swaps dashes for slashes and drops the seconds.
        basicInfoItems[0].setValueText(DateUtils.format(DateUtils.parseMillis(orderDetails.createTime, "yyyy-MM-dd HH:mm:ss"), "yyyy/MM/dd HH:mm"));
        // The validity row is filled only when both ends are present. String.replace swaps every
        // dash, so "a-b-c" becomes "a/b/c", and the two ends are joined with "至" (to).
        if (orderDetails.effectiveDate != null && orderDetails.expirationDate != null) {
            basicInfoItems[1].setValueText(orderDetails.effectiveDate.replace("-", "/") + "至" + orderDetails.expirationDate.replace("-", "/"));
        }
        // "元" is the yuan unit appended to the fee as text; the value is not formatted or rounded
        // here.
        basicInfoItems[2].setValueText(orderDetails.fee + "元");
        basicInfoItems[3].setValueText(orderDetails.payValueDesc);
        // Rows 4 to 6 are hidden when their field is empty. For the death cover flag, only the
        // exact string "1" shows "是" (yes); any other non-empty value shows "否" (no).
        if (!TextUtils.isEmpty(orderDetails.includingDeath)) {
            basicInfoItems[4].setValueText(TextUtils.equals(orderDetails.includingDeath, "1") ? "是" : "否");
            basicInfoItems[4].setVisibility(View.VISIBLE);
        } else {
            basicInfoItems[4].setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(orderDetails.converage)) {
            basicInfoItems[5].setValueText(orderDetails.converage + "元");
            basicInfoItems[5].setVisibility(View.VISIBLE);
        } else {
            basicInfoItems[5].setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(orderDetails.area)) {
            basicInfoItems[6].setValueText(orderDetails.area);
            basicInfoItems[6].setVisibility(View.VISIBLE);
        } else {
            basicInfoItems[6].setVisibility(View.GONE);
        }

        Map relations = null;
        try {
            // Relation and card type labels come from JSON maps cached in the "ConfigUtils"
            // preference store. Whether parsing throws or returns null, each map ends up empty
            // rather than null, so later lookups never dereference null.
            relations = JsonHelper.getInstance().fromJson(PreferenceStore2.getStore("ConfigUtils").getString("RELATION", ""), Map.class);
        } catch (Exception e) {
            // falls back to an empty map below
        }
        if (relations == null) {
            relations = new HashMap<>();
        }
        Map cardTypes = null;
        try {
            cardTypes = JsonHelper.getInstance().fromJson(PreferenceStore2.getStore("ConfigUtils").getString("CARD_TYPE", ""), Map.class);
        } catch (Exception e) {
            // falls back to an empty map below
        }
        if (cardTypes == null) {
            cardTypes = new HashMap<>();
        }

        // holder is dereferenced without a check, so the response must always include a holder
        // object.
        holderInfoItems[0].setValueText(orderDetails.holder.name);
        // The card type code is looked up in the cached map and turned into text with + "",
        // whatever type the value has.
        holderInfoItems[1].setValueText(cardTypes.get(orderDetails.holder.cardType) + "");
        holderInfoItems[2].setValueText(orderDetails.holder.cardNumber);
        holderInfoItems[3].setValueText(orderDetails.holder.mobile);
        holderInfoItems[4].setValueText(orderDetails.holder.email);

        // Each insured gets its own inflated block whose rows are built in code, in this order:
        // name, optional policy number, optional status, relation, card type, card number, then
        // the policy links row.
        List<OrderDetails.Insured> insureds = orderDetails.getInsureds();
        if (insureds != null && insureds.size() > 0) {
            insuredSection.setVisibility(View.VISIBLE);

            for (int i = 0; i < insureds.size(); i++) {
                // Inflating with a null parent ignores the block root's layout parameters, and
                // insuredContainer.addView later gives it default parameters.
                View insuredView = getLayoutInflater().inflate(LayoutRes.item_order_info_insured, null);

                View gapView = insuredView.findViewById(ViewIds.gap);
                TextView titleText = insuredView.findViewById(ViewIds.title);
                View arrowImage = insuredView.findViewById(ViewIds.arrow);
                TextView filedProtect = insuredView.findViewById(ViewIds.filed_protect);

                OrderDetails.Insured insured = insureds.get(i);

                // A lone insured has its top gap hidden. With several, each block shows the arrow
                // and hides the protection label.
                if (insureds.size() == 1) {
                    gapView.setVisibility(View.GONE);
                } else {
                    titleText.setText(String.format("受益人%s", i + 1));
                    arrowImage.setVisibility(View.VISIBLE);
                    filedProtect.setVisibility(View.GONE);
                }

                LinearLayout infoItemContainer = insuredView.findViewById(ViewIds.info_container);
                titleText.setText(String.format("被保险人%s", i + 1));
                OrderInfoItem nameItem = new OrderInfoItem(this);
                nameItem.setKeyText("姓名");
                nameItem.setValueText(insured.name);
                // Every info row is full width with big horizontal margins and a small top gap;
                // the same margin setup is repeated for each row below.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = getResources().getDimensionPixelOffset(DimenRes.padding_big);
                params.rightMargin = getResources().getDimensionPixelOffset(DimenRes.padding_big);
                params.topMargin = resources.getDimensionPixelOffset(DimenRes.gap_small);
                infoItemContainer.addView(nameItem, params);

                if (!TextUtils.isEmpty(insured.policyNo)) {
                    OrderInfoItem policyNoItem = new OrderInfoItem(this);
                    policyNoItem.setKeyText("保单号");
                    policyNoItem.setValueText(insured.policyNo);
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = resources.getDimensionPixelOffset(DimenRes.padding_big);
                    params.rightMargin = resources.getDimensionPixelOffset(DimenRes.padding_big);
                    params.topMargin = resources.getDimensionPixelOffset(DimenRes.gap_small);
                    infoItemContainer.addView(policyNoItem, params);
                }

                // The status row is skipped when getPolicyStatus returns -999. Otherwise 1 shows
                // "已承保" (underwritten), -1 shows "已退保" (surrendered), 0 shows "已终止" (terminated),
                // and anything else shows "未知状态" (unknown status).
                if (insured.getPolicyStatus() != -999) {
                    OrderInfoItem statusItem = new OrderInfoItem(this);
                    statusItem.setKeyText("保单状态");
                    if (insured.getPolicyStatus() == 1) {
                        statusItem.setValueText("已承保");
                    } else if (insured.getPolicyStatus() == -1) {
                        statusItem.setValueText("已退保");
                    } else if (insured.getPolicyStatus() == 0) {
                        statusItem.setValueText("已终止");
                    } else {
                        statusItem.setValueText("未知状态");
                    }
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = resources.getDimensionPixelOffset(DimenRes.padding_big);
                    params.rightMargin = resources.getDimensionPixelOffset(DimenRes.padding_big);
                    params.topMargin = resources.getDimensionPixelOffset(DimenRes.gap_small);
                    infoItemContainer.addView(statusItem, params);
                }

                OrderInfoItem relationItem = new OrderInfoItem(this);
                relationItem.setKeyText("与投保人的关系");
                relationItem.setValueText(getRelation(relations, insured.relationToHolder));
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = resources.getDimensionPixelOffset(DimenRes.padding_big);
                params.rightMargin = resources.getDimensionPixelOffset(DimenRes.padding_big);
                params.topMargin = resources.getDimensionPixelOffset(DimenRes.gap_small);
                infoItemContainer.addView(relationItem, params);

                OrderInfoItem cardTypeItem = new OrderInfoItem(this);
                cardTypeItem.setKeyText("证件类型");
                cardTypeItem.setValueText(cardTypes.get(insured.cardType) + "");
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = resources.getDimensionPixelOffset(DimenRes.padding_big);
                params.rightMargin = resources.getDimensionPixelOffset(DimenRes.padding_big);
                params.topMargin = resources.getDimensionPixelOffset(DimenRes.gap_small);
                infoItemContainer.addView(cardTypeItem, params);

                OrderInfoItem cardNoItem = new OrderInfoItem(this);
                cardNoItem.setKeyText("证件号码");
                cardNoItem.setValueText(insured.cardNumber);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = resources.getDimensionPixelOffset(DimenRes.padding_big);
                params.rightMargin = resources.getDimensionPixelOffset(DimenRes.padding_big);
                params.topMargin = resources.getDimensionPixelOffset(DimenRes.gap_small);
                infoItemContainer.addView(cardNoItem, params);

                // Inside this loop insureds.size() is at least 1, so the condition holds and the
                // policy links row is added for every insured.
                if ((!TextUtils.isEmpty(insured.policyNo) || insureds.size() > 0)) {
                    View viewPolicyContainer = getLayoutInflater().inflate(LayoutRes.item_insure_policy, null);

                    View viewInfoHis = viewPolicyContainer.findViewById(ViewIds.info_detail_fh);
                    View viewPdf = viewPolicyContainer.findViewById(ViewIds.module_view_pdf);
                    View gap = viewPolicyContainer.findViewById(ViewIds.policy_gap);

                    // The PDF link depends on the order-level policy number in details, not the
                    // insured's own; without it both the link and its gap are hidden.
                    if (TextUtils.isEmpty(details.policyNo)) {
                        viewPdf.setVisibility(View.GONE);
                        gap.setVisibility(View.GONE);
                    } else {
                        viewPdf.setVisibility(View.VISIBLE);
                        // The lambda captures this iteration's insured, so each block opens the
                        // PDF for its own person.
                        viewPdf.setOnClickListener(e -> viewInsuredPolicy(insured, e));
                    }

                    viewInfoHis.setVisibility(View.VISIBLE);
                    // A lambda can only capture effectively final locals, so the loop index is
                    // copied first; each block then opens the interest data at its own position.
                    int idx = i;
                    viewInfoHis.setOnClickListener(e -> openInterestDetail(idx, e));

                    infoItemContainer.addView(viewPolicyContainer);
                }

                insuredContainer.addView(insuredView);
            }
        } else {
            insuredSection.setVisibility(View.GONE);
        }

        List<OrderDetails.Beneficiary> beneficiaries = orderDetails.getBeneficiary();
        // Named beneficiaries are listed only when beneficiaryType is 2 and the list is non-empty.
        // In every other case a single row shows the beneficiary type as "法定受益人" (statutory
        // beneficiary).
        if (orderDetails.beneficiaryType == 2 && beneficiaries != null && beneficiaries.size() > 0) {
            beneficiarySection.setVisibility(View.VISIBLE);

            for (int i = 0; i < beneficiaries.size(); i++) {
                View beneficiaryView = getLayoutInflater().inflate(LayoutRes.item_order_info_insured, null);

                View gapView = beneficiaryView.findViewById(ViewIds.gap);
                TextView titleText = beneficiaryView.findViewById(ViewIds.title);
                View arrowImage = beneficiaryView.findViewById(ViewIds.arrow);
                LinearLayout infoContainer = beneficiaryView.findViewById(ViewIds.info_container);

                if (beneficiaries.size() == 1) {
                    gapView.setVisibility(View.GONE);
                } else {
                    // With more than one beneficiary, each block is titled with a one-based
                    // number, "受益人1", "受益人2" and so on; a lone beneficiary keeps the layout's
                    // title.
                    titleText.setText(String.format("受益人%s", i + 1));
                }

                OrderDetails.Beneficiary beneficiary = beneficiaries.get(i);

                OrderInfoItem nameItem = new OrderInfoItem(this);
                nameItem.setKeyText("姓名");
                nameItem.setValueText(beneficiary.name);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = resources.getDimensionPixelOffset(DimenRes.padding_big);
                params.rightMargin = resources.getDimensionPixelOffset(DimenRes.padding_big);
                params.topMargin = resources.getDimensionPixelOffset(DimenRes.gap_small);
                infoContainer.addView(nameItem, params);

                OrderInfoItem relationItem = new OrderInfoItem(this);
                relationItem.setKeyText("与被保险人的关系");
                relationItem.setValueText(getRelation(relations, beneficiary.relationToHolder));
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = resources.getDimensionPixelOffset(DimenRes.padding_big);
                params.rightMargin = resources.getDimensionPixelOffset(DimenRes.padding_big);
                params.topMargin = resources.getDimensionPixelOffset(DimenRes.gap_small);
                infoContainer.addView(relationItem, params);

                OrderInfoItem cardTypeItem = new OrderInfoItem(this);
                cardTypeItem.setKeyText("证件类型");
                cardTypeItem.setValueText(cardTypes.get(beneficiary.cardType) + "");
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = resources.getDimensionPixelOffset(DimenRes.padding_big);
                params.rightMargin = resources.getDimensionPixelOffset(DimenRes.padding_big);
                params.topMargin = resources.getDimensionPixelOffset(DimenRes.gap_small);
                infoContainer.addView(cardTypeItem, params);

                OrderInfoItem cardNoItem = new OrderInfoItem(this);
                cardNoItem.setKeyText("证件号码");
                // Beneficiaries show the masked card number field, while insureds above show
                // cardNumber.
                cardNoItem.setValueText(beneficiary.cardNumberMask);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = resources.getDimensionPixelOffset(DimenRes.padding_big);
                params.rightMargin = resources.getDimensionPixelOffset(DimenRes.padding_big);
                params.topMargin = resources.getDimensionPixelOffset(DimenRes.gap_small);
                infoContainer.addView(cardNoItem, params);

                OrderInfoItem percentageItem = new OrderInfoItem(this);
                percentageItem.setKeyText("受益比例");
                // The rate is shown as given with a percent sign, so 50 becomes "50%".
                percentageItem.setValueText(beneficiary.rate + "%");
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = resources.getDimensionPixelOffset(DimenRes.padding_big);
                params.rightMargin = resources.getDimensionPixelOffset(DimenRes.padding_big);
                params.topMargin = resources.getDimensionPixelOffset(DimenRes.gap_small);
                infoContainer.addView(percentageItem, params);

                beneficiaryContainer.addView(beneficiaryView);
            }
        } else {
            // The fallback row is added directly, spaced with padding instead of margins: big
            // sides, normal top and small bottom.
            int padding = getResources().getDimensionPixelOffset(DimenRes.padding_big);

            OrderInfoItem item = new OrderInfoItem(this);
            item.setKeyText("受益人类型");
            item.setValueText("法定受益人");
            item.setPadding(
                    padding,
                    getResources().getDimensionPixelOffset(DimenRes.padding_normal),
                    padding,
                    getResources().getDimensionPixelOffset(DimenRes.margin_small)
            );
            beneficiaryContainer.addView(item);
        }
    }


    // 重新分享
    private void shareOrder(View view) {
        // Opens the share screen over the default channels with the product's name, description,
        // link and image. Both animation resources are passed as 0.
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("target", ShareActivity.DEFAULT_CHANNELS);
        intent.putExtra("share_data", new Share.Webpage(details.productName, details.productDesc, details.url, details.productImg));
        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), 0, 0).toBundle());
    }

    // 人核进度
    private void openManual(View view) {
        // The manual underwriting progress page opens in WebActivity with the URL from the
        // response.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", details.manualUrl);
        startActivity(intent);
    }

    // 转发支付链接
    private void shareForPayment(View view) {
        Intent intent = new Intent(this, ShareActivity.class);
        // Payment sharing is limited to these three channel keys, unlike the default set used for
        // re-sharing.
        intent.putExtra("target", new String[]{"wx", "dingding", "copy_link"});
        // The description joins product, holder and fee with semicolons; for product A, holder B
        // and fee 100 it reads "产品名称: A;投保人: B;保费: 100".
        StringBuilder builder = new StringBuilder();
        builder.append("产品名称: ").append(details.productName).append(";");
        builder.append("投保人: ").append(details.holder.name).append(";");
        builder.append("保费: ").append(details.fee);
        // The title asks the recipient to pay a pending order, and the shared link is payUrl
        // rather than the product url.
        Share.Webpage webpage = new Share.Webpage("您有一笔订单待支付，请及时支付", builder.toString(), details.payUrl, details.productImg);
        intent.putExtra("share_data", webpage);
        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), 0, 0).toBundle());
    }

    private void viewInsuredPolicy(OrderDetails.Insured insured, View view) {
        // Prefers the insured's own policy number and falls back to the order-level one when the
        // insured has none.
        if (!TextUtils.isEmpty(insured.policyNo)) {
            openPolicyPdf(insured.policyNo);
        } else {
            openPolicyPdf(details.policyNo);
        }
    }

    /**
     * Asks the download endpoint for a file URL for the given policy number, then opens that URL
     * in PDFViewActivity. The loading dialog is dismissed on both outcomes.
     */
    public final void openPolicyPdf(final String policyNo) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("policyNo", policyNo);

        final LoadingDialog loading = new LoadingDialog(this);
        loading.show(getString(StringResources.loading));

        HttpManager.getInstance().post(ApiEndpoints.downloadUrl, params, new RequestCallback<String>(this) {
            @Override
            public void onError(int errCode, int subCode, String errMsg, String detail) {
                super.onError(errCode, subCode, errMsg, detail);
                loading.dismiss();
                OrderDetailsActivity.this.showToastOnUiThread(errMsg);
            }

            @Override
            public void onSuccess(String url) {
                loading.dismiss();
                Intent intent = new Intent(OrderDetailsActivity.this.getApplicationContext(), PDFViewActivity.class);
                // The viewer gets a file name built from the policy number, so "P1" becomes
                // "P1.pdf", a fixed title "查看保单" (view policy) and the returned URL.
                intent.putExtra("file_name", policyNo + ".pdf");
                intent.putExtra("title", "查看保单");
                intent.putExtra("url", url);
                OrderDetailsActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Uses the insured block's index to pick the matching entry of details.rightList; when the
     * list is null or shorter than idx + 1, the click does nothing.
     */
    private void openInterestDetail(int idx, View view) {
        List<OrderDetails.InterestData> rightList = details.rightList;
        if (rightList != null && rightList.size() > idx) {
            Intent intent = new Intent(getApplicationContext(), InterestActivity.class);
            intent.putParcelableArrayListExtra("data", details.rightList.get(idx).rightList);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        // The commission screen gets the order number as "id" and, only when present, the policy
        // number as "insurance_id".
        if (view == commissionEntry) {
            Intent intent = new Intent(this, CommissionActivity.class);
            intent.putExtra("id", details.orderNo);
            if (!TextUtils.isEmpty(details.policyNo)) {
                intent.putExtra("insurance_id", details.policyNo);
            }
            startActivity(intent);

        } else if (view == copyPolicyNoButton && details != null) {
            // The copy button does nothing until details is loaded. It copies the policy number
            // when present, otherwise orderId, and confirms with a "复制成功" (copied) toast.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (!TextUtils.isEmpty(details.policyNo)) {
                clipboard.setPrimaryClip(ClipData.newPlainText("Label", details.policyNo));
            } else {
                clipboard.setPrimaryClip(ClipData.newPlainText("Label", details.orderId));
            }
            Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tab click entry point; forwards to selectCommissionYear with the flag set to false.
     */
    public final void onYearTabClick(View tab) {
        selectCommissionYear(tab, false);
    }

    /**
     * Marks one tab as selected and rebuilds the commission rows for that year. It returns at once
     * when the tab is already selected, so repeated clicks do not redraw. The year is found by the
     * tab's position among the yearTabs children, which must match its index in
     * details.commissions.
     */
    public final void selectCommissionYear(View tab, boolean ignoreSelectState) {
        if (tab.isSelected()) return;

        int tabCount = yearTabs.getChildCount();

        // The sizes are read as pixels and applied with COMPLEX_UNIT_PX, so they are not scaled a
        // second time.
        float selectedTextSize = getResources().getDimensionPixelSize(DimenRes.medium);
        float normalTextSize = getResources().getDimensionPixelSize(DimenRes.small);

        int selectedTextColor = Color.parseColor("#333333");
        int normalTextColor = Color.parseColor("#666666");

        // Old rows are cleared before the loop so that only the chosen year's rows remain.
        commissionItems.removeAllViews();

        for (int i = 0; i < tabCount; i++) {
            View tabView = yearTabs.getChildAt(i);
            TextView tabText = tabView.findViewById(ViewIds.tv_tab);

            String yearText = tabText.getText().toString();

            // Only the clicked tab and the one previously selected are restyled; all other tabs
            // keep their current style.
            if (tabView == tab) {
                tabView.setSelected(true);
                tabText.setTextColor(selectedTextColor);
                tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                tabText.setTypeface(null, Typeface.BOLD);

                // The tab's index i picks that year's commission list, and each child becomes a
                // row of its name and its income in yuan.
                List<OrderDetails.CommissionChild> items = details.commissions.get(i).items;
                for (int idx = 0; idx < items.size(); idx++) {
                    OrderDetails.CommissionChild item = items.get(idx);

                    OrderInfoItem commissionItem = new OrderInfoItem(this);
                    commissionItem.setKeyText(item.name);
                    commissionItem.setValueText(item.income + "元");
                    LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    itemLayoutParams.leftMargin = getResources().getDimensionPixelOffset(DimenRes.padding_big);
                    itemLayoutParams.rightMargin = getResources().getDimensionPixelOffset(DimenRes.padding_big);
                    itemLayoutParams.topMargin = getResources().getDimensionPixelOffset(DimenRes.gap_small);
                    commissionItems.addView(commissionItem, itemLayoutParams);

                }
            } else if (tabView.isSelected()) {
                tabView.setSelected(false);
                tabText.setTextColor(normalTextColor);
                tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                tabText.setTypeface(null, Typeface.NORMAL);
            }
        }

        // After the rows are rebuilt, the helper scrolls them into view only when the block is
        // visible and has at least one row.
        if (commissionItems.getVisibility() == View.VISIBLE
                && commissionItems.getChildCount() > 0) {

            ScrollHelper.scrollIntoView(this, commissionItems);
        }
    }


}
