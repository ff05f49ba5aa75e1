/*
 * Shows a bottom-sheet screen of commission rates for one product, fetched by product code when
 * the activity is created. On a successful response, dynamic-rate data first gets an extra rate
 * column in each row from normalizeCommissions. Then populateTabs stores the commission groups and
 * builds a tab strip, and renderCommissionTable(0) draws the first table. All tab listeners share
 * a one-element selected-index array; choosing a tab either rebuilds the table for that group or
 * parses and shows the settlement rules instead. Tab positions match commissionGroups indices
 * because commission tabs are added first, in group order, and the rules tab is always last.
 */
package com.briterel.aa.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterel.aa.entry.ProductRateDetail;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.briterel.aa.http.RequestCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.ColorResources;
import unnamed.Drawables;
import unnamed.DensityUtils;
import unnamed.DimenRes;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.PictureTheme;
import unnamed.StringResources;
import unnamed.TagDrawable;
import unnamed.TagSpan;
import unnamed.ViewIds;

public class ProductRateDetailActivity extends FragmentActivity {
    @BindView(3244)
    public TextView activityName;
    @BindView(4271)
    public TextView productName;
    @BindView(3841)
    public ImageView ivDelete;
    public LoadingDialog loadingView;
    @BindView(4363)
    public TextView ruleDescription;
    @BindView(3933)
    public LinearLayout mLlRoot;
    @BindView(3984)
    public LinearLayout llRootContainer;
    @BindView(4106)
    public NestedScrollView mNestedScrollView;
    @BindView(4097)
    public LinearLayout mNavLayout;
    @BindView(4595)
    public TextView time;
    /**
     * Set from the response before any table is drawn; it changes the year header labels so the
     * inserted post-rate column gets its own heading.
     */
    public boolean dynamicRate;
    /**
     * Rule order here sets the order of the factor columns, both in the header and in each rate
     * row.
     */
    public List<ProductRateDetail.ProgramRules> programRules;
    /**
     * Holds the tab views in the same order as the titles list built in populateTabs, so a view's
     * index here is also its title index and, for commission tabs, its group index.
     */
    public final List<View> navTabs = new ArrayList<>();
    /**
     * Filled only by populateTabs and never cleared, so it assumes one successful load per
     * activity.
     */
    public List<List<ProductRateDetail.Commission>> commissionGroups = new ArrayList<>();
    /**
     * Drops trailing zeros and keeps at most two decimals, for example 12.0 becomes "12" and 12.5
     * stays "12.5".
     */
    public DecimalFormat percentFormat = new DecimalFormat("0.##");

    /**
     * selectedIndex is the shared one-element array captured by every tab listener, so writing its
     * slot here is what the next click compares against.
     */
    private void selectTab(int[] selectedIndex, ArrayList<String> tabNames, ProductRateDetail detail, View clickView) {
        int index = this.navTabs.indexOf(clickView);
        // Clicking the tab that is already selected does nothing, which avoids a needless table
        // rebuild and scroll reset.
        if (index == selectedIndex[0]) {
            return;
        }
        // The new tab is styled before the old index is overwritten, because the old tab is found
        // through selectedIndex[0].
        clickView.setSelected(true);
        ((TextView) clickView.findViewById(ViewIds.tv_nav_item)).getPaint().setFakeBoldText(true);
        ((TextView) this.navTabs.get(selectedIndex[0]).findViewById(ViewIds.tv_nav_item)).getPaint().setFakeBoldText(false);
        this.navTabs.get(selectedIndex[0]).setSelected(false);
        selectedIndex[0] = index;
        // The settlement tab is recognised by its title text, which must match the title added in
        // populateTabs exactly.
        if (tabNames.get(index).equals("结算规则")) {
            this.ruleDescription.setVisibility(View.VISIBLE);
            this.llRootContainer.setVisibility(View.GONE);
            renderSettleRules(detail);
            return;
        }
        // Any other tab index is a commission group index, because commission titles are added
        // before the rules title.
        renderCommissionTable(index);
        this.ruleDescription.setVisibility(View.GONE);
        this.llRootContainer.setVisibility(View.VISIBLE);
    }

    // Inserts the first post-rate value (or 0) at index 1 of every rate list, after the first-year rate.
    public static void normalizeCommissions(List<ProductRateDetail.Commission> commissionList) {
        // Each commission is expected to carry a non-null programBaseList, since it is iterated
        // without a check. The method must run only once per list, because every call inserts one
        // more element at index 1.
        if (commissionList == null) {
            return;
        }
        for (ProductRateDetail.Commission commission : commissionList) {
            for (ProductRateDetail.ProgramBaseList base : commission.programBaseList) {
                if (base.values == null) {
                    base.values = new ArrayList<>();
                }
                // With no post-rate values, the inserted column gets 0.0, which the table shows as
                // "--".
                Double extraValue = 0.0d;
                if (base.postfRateValues != null && base.postfRateValues.size() > 0) {
                    extraValue = base.postfRateValues.get(0);
                }
                // An empty list gets a first-year entry first so that index 1 exists; for example
                // empty values and no post-rate values become [0.0, 0.0].
                if (base.values.size() == 0) {
                    base.values.add(extraValue);
                }
                // Example: values [5.0, 3.0] with post-rate values [2.0] become [5.0, 2.0, 3.0].
                base.values.add(1, extraValue);
            }
        }
    }

    /**
     * The two extras are read back in onCreate and onSuccess under the same keys.
     */
    public static void launch(Context context, String productCode, String productName) {
        Intent intent = new Intent(context, ProductRateDetailActivity.class);
        intent.putExtra("PRODUCT_ID", productCode);
        intent.putExtra("PRODUCT_NAME", productName);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Builds one body cell; its minimum width is a fifth of the screen, so narrow text still fills
     * a column.
     */
    public final TextView createCell(CharSequence text) {
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(12.0f);
        tv.setText(text);
        tv.setMinimumHeight(DensityUtils.dp2px(this, 32.0f));
        tv.setMinimumWidth(DensityUtils.getScreenWidth(this) / 5);
        tv.setTextColor(Color.parseColor("#17233D"));
        int padding = DensityUtils.dp2px(this, 3.0f);
        tv.setPadding(padding, 0, padding, 0);
        return tv;
    }

    /**
     * Header cells get a fixed width both from setWidth and from the layout params, so header
     * columns line up with body cells given the same width.
     */
    public final TextView createHeaderCell(CharSequence text, int width) {
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(12.0f);
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#515A6E"));
        textView.setWidth(width);
        textView.getPaint().setFakeBoldText(true);
        textView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        return textView;
    }

    /**
     * Needs at least two titles to show the tab strip; with one or none, commissionGroups is still
     * filled and the first table is drawn without tabs.
     */
    public final void populateTabs(ProductRateDetail detail) {
        this.programRules = detail.programRules;
        ArrayList<String> titles = new ArrayList<>();
        List<ProductRateDetail.Commission> firstLevel = detail.agency;
        if (firstLevel != null) {
            this.commissionGroups.add(firstLevel);
            // The first-level title changes depending on whether a second-level group is also
            // present.
            titles.add(detail.group == null ? "服务费" : "业务员服务费");
        }
        List<ProductRateDetail.Commission> secondLevel = detail.group;
        if (secondLevel != null) {
            this.commissionGroups.add(secondLevel);
            titles.add("团队长服务费");
        }
        // A blank value or an empty JSON array "[]" means there are no settlement rules, so no
        // rules tab is added.
        if (!TextUtils.isEmpty(detail.settleRule) && !detail.settleRule.equals("[]")) {
            titles.add("结算规则");
        }
        if (titles.size() < 2) {
            return;
        }
        this.mNavLayout.setVisibility(View.VISIBLE);
        findViewById(ViewIds.rl_nav_header).setVisibility(View.VISIBLE);
        this.mNavLayout.removeAllViews();
        // A one-element array lets the click lambdas share and update the selected index, since
        // captured locals must be effectively final.
        int[] selectedIndex = {0};
        int tabCount = titles.size();
        for (int i = 0; i < tabCount; i++) {
            View tabView = getLayoutInflater().inflate(LayoutRes.item_nav_left, null);
            TextView titleView = tabView.findViewById(ViewIds.tv_nav_item);
            titleView.setText(titles.get(i));
            // Measuring with zero specs (unspecified) gives the text's natural width, which sets
            // the tab width below.
            titleView.measure(0, 0);
            tabView.setOnClickListener(view -> selectTab(selectedIndex, titles, detail, view));
            this.navTabs.add(tabView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            if (i != tabCount - 1) {
                params.rightMargin = DensityUtils.dp2px(this, 15.0f);
            }
            // Example: a title measuring 120 px on a 3x density screen gets a tab 120 + 90 = 210
            // px wide.
            params.width = titleView.getMeasuredWidth() + DensityUtils.dp2px(this, 30.0f);
            this.mNavLayout.addView(tabView, params);
        }
        // Tab 0 is marked selected to match the initial renderCommissionTable(0) call.
        if (this.navTabs.size() > 0) {
            this.navTabs.get(selectedIndex[0]).setSelected(true);
            ((TextView) this.navTabs.get(selectedIndex[0]).findViewById(ViewIds.tv_nav_item)).getPaint().setFakeBoldText(true);
        }
    }

    /**
     * Rebuilds the whole table for one commission group from scratch: header row, year headings,
     * and one product row holding a rate row for each base entry.
     */
    public final void renderCommissionTable(int tabIndex) {
        // Scrolls back to the top so a newly chosen tab does not open partway down.
        this.mNestedScrollView.scrollTo(0, 0);
        this.llRootContainer.removeAllViews();
        if (this.commissionGroups.size() == 0) {
            return;
        }
        List<ProductRateDetail.Commission> commissions = this.commissionGroups.get(tabIndex);
        if (commissions == null || commissions.size() == 0) {
            return;
        }
        int maxCommission = 0;
        for (ProductRateDetail.Commission commission : commissions) {
            if (maxCommission < commission.commisionNum) {
                maxCommission = commission.commisionNum;
            }
        }
        LinkedHashMap<String, String> factorRemarks = new LinkedHashMap<>();
        if (this.programRules != null && this.programRules.size() > 0) {
            for (ProductRateDetail.ProgramRules rule : this.programRules) {
                factorRemarks.put(rule.code, "");
            }
        }
        int nameColumnExtra = DensityUtils.dp2px(this, 10.0f);
        int rightColumnWidth = DensityUtils.dp2px(this, 20.0f);
        // One column per commission period, one per rule, and one for the product name.
        int totalColumns = maxCommission + factorRemarks.size() + 1;
        int cellWidth;
        // Above five columns each cell is a quarter of the usable width plus 20 dp, so the row
        // overflows and scrolls. Example at 1080 px wide and density 3: (1080 - 42 - 10) / 4 + 60
        // = 317 px; with 4 columns it is 1028 / 4 = 257 px.
        if (totalColumns > 5) {
            cellWidth = ((((DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 14.0f)) - 10) / 4) + rightColumnWidth);
        } else {
            cellWidth = (DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 14.0f) - 10) / totalColumns;
        }
        View root = View.inflate(this, LayoutRes.item_rv_rates, null);
        LinearLayout headerRow = root.findViewById(ViewIds.ll_header);
        // The product name column is 10 dp wider than the other columns.
        int productColWidth = nameColumnExtra + cellWidth;
        TextView productTitle = createHeaderCell("险种名称", productColWidth);
        productTitle.setBackgroundResource(Drawables.bg_rates_cell_f3f5f7);
        headerRow.addView(productTitle);
        // The number of year columns is the largest of every commission's commisionNum and every
        // value list size, so no row's values are cut off.
        int maxPeriod = 0;
        for (int i = 0; i < commissions.size(); i++) {
            ProductRateDetail.Commission commission = commissions.get(i);
            List<ProductRateDetail.ProgramBaseList> baseList = commission.programBaseList;
            int commNum = commission.commisionNum;
            if (commNum > maxPeriod) {
                maxPeriod = commNum;
            }
            for (ProductRateDetail.ProgramBaseList pbl : baseList) {
                List<Double> values = pbl.values;
                int valueSize = values != null ? values.size() : 0;
                if (valueSize > maxPeriod) {
                    maxPeriod = valueSize;
                }
            }
        }
        if (this.programRules != null && this.programRules.size() > 0) {
            for (int i = 0; i < this.programRules.size(); i++) {
                ProductRateDetail.ProgramRules rule = this.programRules.get(i);
                TextView ruleHeader = createHeaderCell(rule.name, cellWidth);
                // When there are no year columns, the last rule header closes the row and gets the
                // rounded background.
                if (maxPeriod > 0) {
                    ruleHeader.setBackgroundResource(Drawables.bg_rates_cell_f3f5f7);
                } else if (i == this.programRules.size() - 1) {
                    ruleHeader.setBackgroundResource(Drawables.bg_rates_cell_f3f5f7_rouded);
                } else {
                    ruleHeader.setBackgroundResource(Drawables.bg_rates_cell_f3f5f7);
                }
                headerRow.addView(ruleHeader);
            }
        }

        LinearLayout yearHeading = root.findViewById(ViewIds.ll_years);
        for (int year = 0; year < maxPeriod; year++) {
            String yearText;
            if (year == 0) {
                yearText = "首年";
            } else if (this.dynamicRate && year == 1) {
                yearText = "首年后置佣金";
            } else {
                // Dynamic data labels index n as year n because of the inserted column; for
                // example four columns read 首年, 首年后置佣金, 第2年, 第3年, while non-dynamic ones read 首年,
                // 第2年, 第3年, 第4年.
                yearText = String.format("第%s年", this.dynamicRate ? year : year + 1);
            }
            TextView yearCell = createHeaderCell(yearText, cellWidth);
            // Only the last year heading gets the rounded background.
            yearCell.setBackgroundResource(year == maxPeriod - 1 ? Drawables.bg_rates_cell_f3f5f7_rouded : Drawables.bg_rates_cell_f3f5f7);
            yearHeading.addView(yearCell);
        }

        LinearLayout productColumn = root.findViewById(ViewIds.ll_products);
        int rowPaddingV = DensityUtils.dp2px(this, 5.0f);
        int rowPaddingH = DensityUtils.dp2px(this, 3.0f);
        for (int row = 0; row < commissions.size(); row++) {
            ProductRateDetail.Commission commission = commissions.get(row);
            List<ProductRateDetail.ProgramBaseList> baseList = commission.programBaseList;
            // These lookups return the same views of the inflated layout on every row, so the
            // values set by the last row are the ones left.
            HorizontalScrollView scrollView = root.findViewById(ViewIds.hsv_products);
            scrollView.setHorizontalScrollBarEnabled(totalColumns > 5);
            TextView productNameView = root.findViewById(ViewIds.tv_rate_product_name);
            productNameView.setText(commission.productName);
            TextView badgeView = root.findViewById(ViewIds.tv_tag);
            // The first commission is treated as the main product and later ones as riders, which
            // also decides the badge colour below.
            badgeView.setText(row == 0 ? "主" : "附");
            badgeView.setVisibility(row == 0 ? View.GONE : View.VISIBLE);
            ((View) productNameView.getParent()).setVisibility(View.GONE);
            if (((View) productNameView.getParent()).getVisibility() == View.VISIBLE) {
                GradientDrawable card = new GradientDrawable();
                card.setColor(Color.parseColor("#EEEDF2"));
                ((View) productNameView.getParent()).setBackground(card);
            }
            GradientDrawable badgeBg = new GradientDrawable();
            badgeBg.setCornerRadius(DensityUtils.dp2px(this, 2.0f));
            badgeBg.setColor(Color.parseColor(row == 0 ? "#FF7134" : "#FFB100"));
            badgeView.setBackground(badgeBg);
            SpannableStringBuilder nameBuilder = new SpannableStringBuilder();
            // For riders, a placeholder character at position 0 is drawn by the TagSpan as a small
            // tag before the name.
            if (!TextUtils.isEmpty(commission.productName) && row > 0) {
                nameBuilder.append("附");
                TagDrawable drawable = new TagDrawable.Builder()
                        .textSize(DensityUtils.sp2px(this, 10.0f))
                        .textColor(Color.parseColor("#FF9300"))
                        .text("附")
                        .padding(rowPaddingH, rowPaddingH, rowPaddingH, rowPaddingH)
                        .orientation(GradientDrawable.Orientation.LEFT_RIGHT)
                        .fillColor(Color.parseColor("#FFEFD9"))
                        .radius(DensityUtils.dp2px(this, 2.0f))
                        .build();
                nameBuilder.setSpan(new TagSpan(drawable), 0, 1, 1);
            }
            nameBuilder.append(commission.productName);
            TextView productLabel = new TextView(this);
            productLabel.setPadding(rowPaddingH, rowPaddingV, rowPaddingH, rowPaddingV);
            productLabel.setLayoutParams(new LinearLayout.LayoutParams(productColWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            productLabel.setBackgroundResource(Drawables.bg_rates_cell_white);
            // A name with no text shows "--".
            productLabel.setText(TextUtils.isEmpty(nameBuilder) ? "--" : nameBuilder);
            productLabel.setTextColor(Color.parseColor("#3C464F"));
            productLabel.setGravity(Gravity.CENTER);
            productLabel.getPaint().setTextSize((float) getResources().getDimensionPixelSize(DimenRes.dialog_title_1));
            LinearLayout productContainer = new LinearLayout(this);
            productContainer.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout faList = new LinearLayout(this);
            faList.setOrientation(LinearLayout.VERTICAL);
            productContainer.addView(productLabel);
            // faList fills the rest of the row and stacks one rate row per base entry.
            productContainer.addView(faList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            productColumn.addView(productContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            List<ProductRateDetail.ProgramBaseList> bases = commission.programBaseList;
            for (int baseIndex = 0; baseIndex < bases.size(); baseIndex++) {
                ProductRateDetail.ProgramBaseList base = bases.get(baseIndex);
                LinearLayout rateRow = new LinearLayout(this);
                // Remarks are reset for each base entry so one base's remarks do not show under
                // the next.
                for (String key : factorRemarks.keySet()) {
                    factorRemarks.put(key, "");
                }
                List<ProductRateDetail.Factors> factors = base.factors;
                if (factors != null && factors.size() > 0) {
                    for (int fi = 0; fi < factors.size(); fi++) {
                        ProductRateDetail.Factors factor = factors.get(fi);
                        String remark = factor.remark;
                        // Remarks are matched to columns by role code, so a factor's roleCode must
                        // equal a rule code to land under that rule's header.
                        factorRemarks.put(factor.roleCode, remark);
                    }
                    // Factor cells are drawn only when the base has factors, in rule order, with
                    // blank remarks shown as "--".
                    for (String value : factorRemarks.values()) {
                        if (TextUtils.isEmpty(value)) {
                            value = "--";
                        }
                        TextView factorCell = createCell(value);
                        factorCell.setBackgroundResource(Drawables.bg_rates_cell_white);
                        rateRow.addView(factorCell, new LinearLayout.LayoutParams(cellWidth, LinearLayout.LayoutParams.MATCH_PARENT));
                    }
                }
                // values may be null for non-dynamic-rate data, which then gets no rate cells.
                // Only dynamic-rate data is guaranteed a list by normalizeCommissions.
                List<Double> rateYears = base.values;
                int years = rateYears != null ? rateYears.size() : 0;
                for (int yearIndex = 0; yearIndex < years; yearIndex++) {
                    CharSequence rateText;
                    // Only the first-year cell can carry the extra commission; other cells show
                    // "--" for 0.0 and the formatted percent otherwise.
                    if (yearIndex != 0 || TextUtils.isEmpty(base.actCommission)) {
                        rateText = rateYears.get(yearIndex) == 0.0 ? "--" : (percentFormat.format(rateYears.get(yearIndex)) + "%");
                    } else {
                        // Example: a value 12.5 and actCommission "3" give "12.5%" with a red
                        // second line "+3%". In this branch a 0.0 value shows as "0%", not "--".
                        String primary = percentFormat.format(rateYears.get(yearIndex)) + "%";
                        String annotated = primary + "\n+" + base.actCommission + "%";
                        SpannableString sp = new SpannableString(annotated);
                        sp.setSpan(new ForegroundColorSpan(getResources().getColor(ColorResources.red_btn_bg_color)), primary.length(), annotated.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        rateText = sp;
                    }
                    TextView rateCell = createCell(rateText);
                    // The last rate cell of each row gets the rounded background.
                    rateCell.setBackgroundResource(yearIndex == rateYears.size() - 1 ? Drawables.bg_rates_cell_white_rouded : Drawables.bg_rates_cell_white);
                    rateRow.addView(rateCell, new LinearLayout.LayoutParams(cellWidth, LinearLayout.LayoutParams.MATCH_PARENT));
                }
                // Zero height with weight 1 splits the product row's height evenly among its base
                // rows.
                faList.addView(rateRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            }
        }
        // The table is attached only after it is fully built.
        this.llRootContainer.addView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Expects settleRule to be a JSON array of objects with "name" and "content" string fields,
     * the content holding HTML. It is parsed again each time the rules tab is selected.
     */
    public final void renderSettleRules(ProductRateDetail detail) {
        ArrayList<LinkedTreeMap<String, String>> rules = new Gson().fromJson(detail.settleRule, new TypeToken<List<LinkedTreeMap<String, String>>>() {
        }.getType());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int index = 1;
        for (LinkedTreeMap<String, String> rule : rules) {
            String title = ((String) rule.get("name"));
            String content = ((String) rule.get("content"));
            // Titles are numbered from 1 in array order, for example "1.Name", then "2.Name".
            title = index + "." + title;
            SpannableString titleSpan = new SpannableString(title);
            titleSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5426")), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleSpan.setSpan(new RelativeSizeSpan(1.08f), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The leading break puts each rule's content on the line below its coloured, bold
            // title.
            content = "<br/>" + content;
            builder.append(titleSpan).append(Html.fromHtml(content));
            index += 1;
        }
        // The text is replaced each time, so rules do not build up across tab switches.
        this.ruleDescription.setText(builder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window animation is set before the content view is attached.
        getWindow().getAttributes().windowAnimations = PictureTheme.dialogWindowAnim;
        setContentView(LayoutRes.activity_product_rate_detail);
        LinearLayout contentView = findViewById(ViewIds.ll_root);
        GradientDrawable background = new GradientDrawable();
        int radius = DensityUtils.dp2px(this, 10.0f);
        // Only the first four radii, the top-left and top-right corners, are rounded, so the sheet
        // has a flat bottom edge.
        background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        background.setColor(Color.WHITE);
        contentView.setBackground(background);
        int contentPadding = DensityUtils.dp2px(this, 5.0f);

        // Binding must come before any use of the bound fields, such as ivDelete below.
        ButterKnife.bind(this);
        // Bottom gravity and full width make the window appear as a sheet pinned to the bottom of
        // the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        String productCode = getIntent().getStringExtra("PRODUCT_ID");
        this.ivDelete.setOnClickListener(view -> ProductRateDetailActivity.this.finish());
        // Kept in a field so onDestroy can dismiss it; both callbacks check for null because
        // onDestroy clears it.
        this.loadingView = new LoadingDialog(this, contentView, this);
        this.loadingView.show(getString(StringResources.loading_text));
        Map<String, Object> params1 = new HashMap<>();
        params1.put("productCode", productCode);
        // The request body carries only the product code taken from the launch intent.
        HttpManager.getInstance().request(ApiEndpoints.productRateDetailNewUrl, params1, new RequestCallback<ProductRateDetail>(this) {
            @Override
            public void onError(int code, int status, String message, String status1) {
                super.onError(code, status, message, status1);
                if (ProductRateDetailActivity.this.loadingView != null) {
                    ProductRateDetailActivity.this.loadingView.dismiss();
                }
                // On failure the server message is shown as a toast and the sheet stays open
                // without a table.
                Toast.makeText(ProductRateDetailActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ProductRateDetail detail) {
                ProductRateDetailActivity.this.productName.setText(ProductRateDetailActivity.this.getIntent().getStringExtra("PRODUCT_NAME"));
                ProductRateDetailActivity.this.productName.setVisibility(View.VISIBLE);
                // The instructions line is shown only for dynamic-rate products with non-empty
                // instructions; the time text is then aligned to the start instead of centred.
                if (TextUtils.isEmpty(detail.instructions) || !detail.isDynamicRate) {
                    ProductRateDetailActivity.this.activityName.setVisibility(View.GONE);
                    ProductRateDetailActivity.this.time.setGravity(Gravity.CENTER);
                } else {
                    ProductRateDetailActivity.this.activityName.setVisibility(View.VISIBLE);
                    ProductRateDetailActivity.this.activityName.setText(detail.instructions);
                    ProductRateDetailActivity.this.time.setGravity(Gravity.START);
                }
                ProductRateDetail.ActivityInfo activityInfo = detail.activityInfo;
                if (activityInfo != null) {
                    ProductRateDetailActivity.this.time.setText(String.format("活动时间：%s 至 %S", activityInfo.startTime, activityInfo.endTime));
                    ProductRateDetailActivity.this.time.setVisibility(View.VISIBLE);
                }
                ProductRateDetailActivity.this.dynamicRate = detail.isDynamicRate;
                // Normalisation must run before populateTabs, because the groups are stored as
                // they are and the tables read the changed lists.
                if (ProductRateDetailActivity.this.dynamicRate) {
                    ProductRateDetailActivity.normalizeCommissions(detail.agency);
                    ProductRateDetailActivity.normalizeCommissions(detail.group);
                }
                ProductRateDetailActivity.this.populateTabs(detail);
                // Index 0 is always a commission group when tabs exist, because a rules tab is
                // never first.
                ProductRateDetailActivity.this.renderCommissionTable(0);
                if (ProductRateDetailActivity.this.loadingView != null) {
                    ProductRateDetailActivity.this.loadingView.dismiss();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity, and clearing the field
        // makes later callbacks skip their dismiss.
        if (this.loadingView != null) {
            this.loadingView.dismiss();
            this.loadingView = null;
        }
    }
}
