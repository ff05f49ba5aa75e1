/*
 * Builds the user profile tab: a header with the stored user, a withdrawal card, daily customer
 * and visitor counts, a personal or team performance card, and two grids of tool shortcuts.
 * onViewCreated wires the click listeners, creates both grid adapters and fills them from the
 * preference cache, and onUserVisible then starts all the network loads again on each visit. Each
 * response caches its formatted amounts in fields, and the refresh methods copy them into the
 * views or mask them, depending on the selected state of userEye. The team card reads whichever of
 * the two stats beans useAlternateStats selects, and the tab clicks in onClick flip that flag.
 */
package com.briterel.aa.ui.fragments.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.entry.HomeDataStatistics;
import com.briterel.aa.entry.ServiceBtn;
import com.briterel.aa.entry.ServiceBtn.ToolModules;
import com.briterel.aa.entry.User2;
import com.briterel.aa.entry.Withdraw;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.ViewBindingFragment;
import com.briterel.aa.ui.activities.SettingActivity;
import com.briterel.aa.ui.activities.SettlementInComeListActivity;
import com.briterel.aa.ui.activities.SettlementWaitActivity;
import com.briterel.aa.ui.activities.UserInfoDetailActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiEndpoints;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;
import com.gyf.immersionbar.ImmersionBar;
import unnamed.DensityUtils;
import unnamed.HttpManager;
import unnamed.ImageLoader;
import unnamed.AppUtils;
import unnamed.BaseQuickAdapter;
import unnamed.DrawableRes;
import unnamed.BaseViewHolder;
import unnamed.JsonHelper;
import unnamed.LayoutRes;
import unnamed.Router;
import unnamed.SpanFactory;
import unnamed.UserFragmentBinding;
import unnamed.ViewIds;

public class UserFragment extends ViewBindingFragment<UserFragmentBinding> implements OnClickListener {

    /**
     * Chooses the stats bean the team card shows: true reads alternateStats, false reads
     * defaultStats. It starts false and only the tab clicks in onClick change it.
     */
    public Boolean useAlternateStats = false;

    /**
     * Filled by loadGroupLeaderData and possibly null; refreshStatsTexts shows zeros while it is
     * null.
     */
    public HomeDataStatistics.DataBean alternateStats = null;

    /**
     * Filled from the performance response in loadPerformanceStats; null when that response
     * carries no data.
     */
    public HomeDataStatistics.DataBean defaultStats = null;

    /**
     * The last settle profile received; onClick reads only its url, so the withdraw button does
     * nothing until a response with a url arrives.
     */
    public Withdraw withdraw = null;

    /**
     * Latest vertical scroll position, written by the scroll listener and read by
     * updateTitleBarColor.
     */
    public int scrollOffset = 0;

    /**
     * Created in onViewCreated with pattern "0.00", so loadWithdrawInfo can only format amounts
     * after the view exists; 12.5 becomes "12.50".
     */
    public DecimalFormat moneyFormat;

    /**
     * Formatted amounts cached here are applied by the refresh methods, which lets the eye toggle
     * re-show them without another request.
     */
    public CharSequence sendAmountText;

    public CharSequence waitSettleAmountText;

    public CharSequence policyCountText;

    public CharSequence sumFeeText;

    public CharSequence totalFybText;

    public ColorStateList defaultTextColor = ColorStateList.valueOf(Color.parseColor("#727C8E"));

    /**
     * Interpolates colors for the title bar fade in updateTitleBarColor.
     */
    public ArgbEvaluator argbEvaluator = ArgbEvaluator.getInstance();

    public ToolModuleAdapter toolAdapter;

    public ToolModuleAdapter toolAdapter2;

    /**
     * Runs on every visit, so each one repeats all the requests below and overwrites whatever the
     * previous visit showed.
     */
    @Override
    public void onUserVisible() {
        super.onUserVisible();

        showLoading(true);
        // Both cards start hidden and are re-shown at the end of this method from the stored
        // user's leader flag. loadRankName may later flip them again using the server's flag.
        getBinding().userTeamCard.setVisibility(View.GONE);
        getBinding().userPerfCard.setVisibility(View.GONE);
        User2 user = UserManager.getInstance().loadUser();
        String title;
        if (user != null) {
            title = user.getOrgName();
            getBinding().userNickname.setText(user.getNickName());
            loadRankName();
            // Picks one of three drawable resources from the sex code: "1", "2", or anything else,
            // including null, which keeps the first.
            int vipRes = DrawableRes.i;
            String sex = user.getSex();
            if (TextUtils.equals("1", sex)) {
                vipRes = DrawableRes.j;
            } else if (TextUtils.equals("2", sex)) {
                vipRes = DrawableRes.k;
            }
            ImageLoader.load(requireContext(), user.getIcon(), getBinding().userAvatar, vipRes);

            // This cast assumes the background of userCertBadge is a GradientDrawable; any other drawable type
            // throws here.
            GradientDrawable drawable = (GradientDrawable) getBinding().userCertBadge.getBackground();
            // Flag "1" and flag "0" both show the badge in different text, icon and background
            // styles. Any other value, including null, hides the badge and leaves its styling
            // untouched.
            if (TextUtils.equals("1", user.getQualificationFlag())) {
                getBinding().userCertBadge.setVisibility(View.VISIBLE);
                getBinding().userCertText.setTextColor(Color.parseColor("#4B85FA"));
                getBinding().userCertText.setText("已认证");
                // Clearing the filter matters because the "0" branch sets one on the same icon,
                // and a later visit may show the certified state.
                getBinding().userCertIcon.setColorFilter(null);
                drawable.setColor(Color.parseColor("#D9E6FF"));
            } else if (TextUtils.equals("0", user.getQualificationFlag())) {
                getBinding().userCertBadge.setVisibility(View.VISIBLE);
                getBinding().userCertText.setTextColor(Color.parseColor("#888888"));
                getBinding().userCertText.setText("未认证");

                getBinding().userCertIcon.setColorFilter(Color.parseColor("#F8F8F8"));
                drawable.setColor(Color.parseColor("#DEDEDE"));
            } else {
                getBinding().userCertBadge.setVisibility(View.GONE);
            }
        } else {
            title = "个人中心";
        }

        getBinding().userWithdraw.setVisibility(View.VISIBLE);
        // The five loads run concurrently, and each callback updates only its own views, so their
        // completion order does not matter.
        loadDailyCounts();
        loadServiceButtons();
        loadWithdrawInfo();
        loadPerformanceStats();
        loadKefuVisibility();

        getBinding().userTitle.setText(title);
        // A leader also has loadGroupLeaderData called again from loadRankName once the server
        // confirms, so the team figures can arrive twice.
        if (user != null && user.isGroupLeader()) {
            loadGroupLeaderData();
            getBinding().userPerfCard.setVisibility(View.GONE);
            getBinding().userTeamCard.setVisibility(View.VISIBLE);
        } else {
            getBinding().userPerfCard.setVisibility(View.VISIBLE);
            getBinding().userTeamCard.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the settle profile, formats send and waitSettle through moneyFormat, and caches the
     * results before refreshWithdrawAmounts decides whether to show them. On error only a toast
     * appears, and any previous amounts stay as they were.
     */
    public final void loadWithdrawInfo() {
        HttpManager.getInstance().get(ApiEndpoints.settleProfileUrl, null, new RequestCallback<Withdraw>(this) {
            @Override
            public void onSuccess(Withdraw withdraw) {
                super.onSuccess(withdraw);
                // formatAmount uses the TextView only for a null check; the returned text is
                // written to the view later by refreshWithdrawAmounts.
                sendAmountText = formatAmount(getBinding().userSendAmount, moneyFormat.format(withdraw.send));
                waitSettleAmountText = formatAmount(getBinding().userWaitAmount, moneyFormat.format(withdraw.waitSettle));
                UserFragment.this.withdraw = withdraw;
                refreshWithdrawAmounts();
            }

            @Override
            public void onError(int error, int type, String msg, String errorMessage) {
                super.onError(error, type, msg, errorMessage);
                showToastSafely(msg);
            }
        });
    }

    public final void refreshWithdrawAmounts() {
        // The selected state of userEye is the single show/hide switch. When it is off, cached amounts
        // are replaced by a mask and never written to the views.
        if (getBinding().userEye.isSelected()) {
            getBinding().userSendAmount.setText(sendAmountText);
            getBinding().userWaitAmount.setText(waitSettleAmountText);
        } else {
            getBinding().userSendAmount.setText("****");
            getBinding().userWaitAmount.setText("****");
        }
    }

    /**
     * Shows the support entry only when the response body is exactly "true". Any other body hides
     * it, and an error leaves its current visibility unchanged.
     */
    public final void loadKefuVisibility() {
        HttpManager.getInstance().post(ApiEndpoints.serverQuestionUrl, null, new RequestCallback<String>(this) {
            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                if (TextUtils.equals(str, "true")) {
                    getBinding().userKefu.setVisibility(View.VISIBLE);
                } else {
                    getBinding().userKefu.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int error, int type, String msg, String errorMessage) {
                super.onError(error, type, msg, errorMessage);
            }
        });
    }

    /**
     * Fetches today's new customer and visitor counts and highlights each number inside its
     * sentence. It also binds the two rows to the list URLs from the same response.
     */
    public final void loadDailyCounts() {
        Map<String, Object> params = new HashMap<>();
        HttpManager.getInstance().get(ApiEndpoints.todayNewUrl, params, new RequestCallback<String>(this) {

            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject json = new JSONObject(t);
                    String policyerCount = json.optString("policyerCount");
                    SpannableStringBuilder builder1 = new SpannableStringBuilder();
                    builder1.append("今日新增 ").append(policyerCount).append(" 位客户");
                    // The prefix "今日新增 " is 5 characters, four plus a space, so the count starts
                    // at index 5. A count of "12" gets colored over 5..7. Changing the prefix text
                    // requires changing this offset too.
                    builder1.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5426")), 5, 5 + policyerCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    getBinding().userCustomers.setText(builder1);

                    // optString returns "" for a missing key, which gives an empty span at 5..5
                    // rather than an exception.
                    String visitorCount = json.optString("visitorCount");
                    SpannableStringBuilder builder2 = new SpannableStringBuilder();
                    builder2.append("今日新增 ").append(visitorCount).append(" 位访客");
                    builder2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5426")), 5, 5 + visitorCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    getBinding().userVisitors.setText(builder2);

                    String customerListUrl = json.optString("customerListUrl");
                    // Listeners are replaced on every successful response, so the rows always open
                    // the most recent URLs. Until the first response they have no listener from
                    // this code.
                    getBinding().userCustomersRow.setOnClickListener((v) -> openCustomerList(customerListUrl, v));

                    String visitorListUrl = json.optString("visitorListUrl");
                    getBinding().userVisitorsRow.setOnClickListener((v) -> openVisitorList(visitorListUrl, v));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void openCustomerList(String customerListUrl, View v) {
                Router.getInstance().open(getActivity(), customerListUrl);
            }

            private void openVisitorList(String visitorListUrl, View v) {
                Router.getInstance().open(getActivity(), visitorListUrl);
            }
        });
    }

    /**
     * Configures the title bar through ImmersionBar, using dark status-bar font when visible is
     * true; onUserVisible always passes true.
     */
    public final void showLoading(boolean visible) {
        ImmersionBar.with(this)
                .titleBar(ViewIds.Rb)
                .statusBarDarkFont(visible)
                .fitsSystemWindows(false)
                .init();
    }

    /**
     * The permission suffix is appended to the URL string before it is handed to
     * HttpManager.request.
     */
    public final void loadPerformanceStats() {
        String url = ApiEndpoints.achievementUrl + "@@apiPermissionCode:APP_MY_LOOKUP_PERFORMANCE";
        HttpManager.getInstance().request(url, null, new BaseResponseCallback<DataResponse<HomeDataStatistics>>(this) {

            @Override
            public void onSuccess(DataResponse<HomeDataStatistics> response) {
                super.onSuccess(response);
                // showStatistics fills the personal card, and the same bean is then kept as
                // defaultStats for the team card's personal tab. Both come from response.data, so
                // a missing payload gives zeros in both.
                showStatistics(response.data);
                UserFragment.this.defaultStats = response.data == null ? null : response.data.getData();
                refreshStatsTexts();
            }

        });
    }

    /**
     * With data present, the count, sumFee and totalFyb go through formatAmount and the card opens
     * the bean's url when tapped. Without data, fixed zero strings are cached and the existing
     * click listener, if any, is kept.
     */
    public final void showStatistics(HomeDataStatistics statistics) {
        if (statistics != null && statistics.getData() != null) {
            this.policyCountText = this.formatAmount(getBinding().userPerfCount, String.valueOf(statistics.getData().policyNum));
            this.sumFeeText = this.formatAmount(getBinding().userPerfFee, statistics.getData().sumFee);
            this.totalFybText = this.formatAmount(getBinding().userPerfFyb, statistics.getData().totalFyb);
            this.refreshAmountVisibility();
            getBinding().userPerfCard.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (statistics.getData().url != null) {
                        Router.getInstance().open(getActivity(), statistics.getData().url);
                    }

                }
            });
        } else {
            this.policyCountText = this.formatAmount(getBinding().userPerfCount, "0");
            this.sumFeeText = this.formatAmount(getBinding().userPerfFee, "0.00");
            this.totalFybText = this.formatAmount(getBinding().userPerfFyb, "0.00");
            this.refreshAmountVisibility();
        }
    }

    /**
     * Same eye rule as refreshWithdrawAmounts, applied to the personal performance card.
     */
    public final void refreshAmountVisibility() {
        if (getBinding().userEye.isSelected()) {
            getBinding().userPerfCount.setText(this.policyCountText);
            getBinding().userPerfFee.setText(this.sumFeeText);
            getBinding().userPerfFyb.setText(this.totalFybText);
        } else {
            getBinding().userPerfCount.setText("****");
            getBinding().userPerfFee.setText("****");
            getBinding().userPerfFyb.setText("****");
        }
    }

    /**
     * The team card reads a different fee field per tab: totalFee from alternateStats but sumFee
     * from defaultStats. The count and FYB fields are the same in both beans. Unlike the personal
     * card, the text is built and applied immediately rather than cached.
     */
    public final void refreshStatsTexts() {
        if (getBinding().userEye.isSelected()) {
            if (this.useAlternateStats) {
                if (this.alternateStats == null) {
                    this.setSpannedText(getBinding().userTeamCount, "0");
                    this.setSpannedText(getBinding().userTeamFee, "0.00");
                    this.setSpannedText(getBinding().userTeamFyb, "0.00");
                } else {
                    this.setSpannedText(getBinding().userTeamCount, String.valueOf(this.alternateStats.policyNum));
                    this.setSpannedText(getBinding().userTeamFee, this.alternateStats.totalFee);
                    this.setSpannedText(getBinding().userTeamFyb, this.alternateStats.totalFyb);
                }
            } else if (this.defaultStats == null) {
                this.setSpannedText(getBinding().userTeamCount, "0");
                this.setSpannedText(getBinding().userTeamFee, "0.00");
                this.setSpannedText(getBinding().userTeamFyb, "0.00");
            } else {
                this.setSpannedText(getBinding().userTeamCount, String.valueOf(this.defaultStats.policyNum));
                this.setSpannedText(getBinding().userTeamFee, this.defaultStats.sumFee);
                this.setSpannedText(getBinding().userTeamFyb, this.defaultStats.totalFyb);
            }
        } else {
            getBinding().userTeamCount.setText("****");
            getBinding().userTeamFee.setText("****");
            getBinding().userTeamFyb.setText("****");
        }

    }

    /**
     * Applies the formatted amount straight to the view; formatAmount builds the same spans but
     * returns them instead. Empty input clears the view.
     */
    public final void setSpannedText(TextView text, String moneybt) {
        if (AppUtils.isEmpty(moneybt)) {
            text.setText("");
            return;
        }
        // The fractional part, everything after the first dot, gets the size span from
        // SpanFactory. For "12.50" the dot is at 2, so the span covers 3..5, which is "50".
        int index = moneybt.indexOf(".");
        SpannableString spannedStr = new SpannableString(moneybt);
        if (index != -1) {
            RelativeSizeSpan sizeSpan = SpanFactory.createSizeSpan();
            spannedStr.setSpan(sizeSpan, index + 1, moneybt.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // Long strings shrink the whole text so it fits: "123456789.00" is 12 characters, so the
        // scale is 10/12 ≈ 0.83. Anything of 10 characters or fewer is capped at 1.0. Because the
        // string is non-empty at this point, the division never divides by zero.
        float scale = 10.0f / moneybt.length();
        scale = scale > 1.0f ? 1.0f : scale;
        RelativeSizeSpan sizeSpan1 =  new RelativeSizeSpan(scale);
        spannedStr.setSpan(sizeSpan1, 0, moneybt.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        text.setText(spannedStr);
    }

    /**
     * Returns "" when the view is null or the amount is empty; otherwise it returns the same
     * spanned text setSpannedText would apply, leaving the caller to store it.
     */
    public final CharSequence formatAmount(TextView textView, String moneybt) {
        if (textView == null || AppUtils.isEmpty(moneybt)) {
            return "";
        }
        int index = moneybt.indexOf(".");
        SpannableString spannedStr = new SpannableString(moneybt);
        if (index != -1) {
            RelativeSizeSpan sizeSpan = SpanFactory.createSizeSpan();
            spannedStr.setSpan(sizeSpan, index + 1, moneybt.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        float scale = 10.0f / moneybt.length();
        scale = scale > 1.0f ? 1.0f : scale;
        RelativeSizeSpan sizeSpan1 =  new RelativeSizeSpan(scale);
        spannedStr.setSpan(sizeSpan1, 0, moneybt.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannedStr;
    }

    /**
     * Stores the team statistics, which may be null, as alternateStats and redraws the team card.
     * Nothing else changes, so a response arriving while the personal tab is selected only takes
     * effect once the user switches tabs.
     */
    public final void loadGroupLeaderData() {
        HttpManager.getInstance().post(ApiEndpoints.groupStatisticsUrl, null, new BaseResponseCallback<DataResponse<HomeDataStatistics.DataBean>>(this) {

            @Override
            public void onSuccess(DataResponse<HomeDataStatistics.DataBean> response) {
                super.onSuccess(response);

                UserFragment.this.alternateStats = response.data;
                refreshStatsTexts();
            }
        });
    }

    /**
     * Shows the rank name and, from the server's isGroupLeader flag, chooses between the team and
     * personal cards. That choice overrides the one onUserVisible made from the stored user.
     */
    public final void loadRankName() {
        HttpManager.getInstance().post(ApiEndpoints.userInfoUrl, null, new RequestCallback<String>(this) {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject json = new JSONObject(t);
                    getBinding().userRank.setText(json.optString("rankName"));
                    // optBoolean yields false when the key is missing, so a response without the
                    // flag shows the personal card.
                    boolean isGroupLeader = json.optBoolean("isGroupLeader");
                    if (isGroupLeader) {
                        loadGroupLeaderData();
                        getBinding().userPerfCard.setVisibility(View.GONE);
                        getBinding().userTeamCard.setVisibility(View.VISIBLE);
                    } else {
                        getBinding().userPerfCard.setVisibility(View.VISIBLE);
                        getBinding().userTeamCard.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int error, int type, String msg, String errorMessage) {
                super.onError(error, type, msg, errorMessage);
            }
        });
    }

    /**
     * Returns "" when the key has never been written, which onViewCreated then hands to the JSON
     * parser.
     */
    public final String getStringPref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(getContext())
                .getString(key, "");
    }

    /**
     * Splits the modules by toolType, sending "1" to the first grid and "2" to the second; a
     * section is hidden when its list is null or empty. If several entries share a type, the last
     * one wins. A null response or a null toolModules list hides both sections. Both adapters must
     * already exist, which onViewCreated ensures before its first call.
     */
    public final void applyServiceButtons(ServiceBtn response) {
        if (response != null) {
            List<ToolModules> data = response.toolModules;

            if (data != null) {

                List<ToolModules.ModulesBean> dataSelfTools = null;
                List<ToolModules.ModulesBean> dataWetutor = null;
                for (ToolModules tool : data) {
                    String toolType = tool.toolType;
                    if (TextUtils.equals(toolType, "1")) {
                        dataSelfTools = tool.modules;
                    } else if (TextUtils.equals(toolType, "2")) {
                        dataWetutor = tool.modules;
                    }
                }

                if (dataSelfTools == null || dataSelfTools.size() == 0) {
                    getBinding().userToolsSection.setVisibility(View.GONE);
                } else {
                    toolAdapter.setNewData(dataSelfTools);
                    getBinding().userToolsSection.setVisibility(View.VISIBLE);
                }

                if (dataWetutor == null || dataWetutor.size() == 0) {
                    getBinding().userTools2Section.setVisibility(View.GONE);
                } else {
                    toolAdapter2.setNewData(dataWetutor);
                    getBinding().userTools2Section.setVisibility(View.VISIBLE);
                }

                // The early return keeps the fallthrough below, which hides both sections, limited
                // to the cases where there is no response or no module list.
                return;
            }
        }
        getBinding().userToolsSection.setVisibility(View.GONE);
        getBinding().userTools2Section.setVisibility(View.GONE);
    }

    /**
     * commit writes synchronously, so the cache is on disk before this returns and onViewCreated
     * can read it on the next view creation.
     */
    public final void saveStringPref(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .edit()
                .putString(key, value)
                .commit();
    }

    /**
     * Requests the module groups for the SELF_TOOLBAR code and applies the first returned group.
     * Only a non-empty result is cached, so an empty reply hides the grids but leaves the previous
     * cache in place for the next onViewCreated.
     */
    public final void loadServiceButtons() {
        // 加载工具栏
        Map<String, Object> params = new HashMap<>();
        params.put("source", "2");
        List<String> codes = new ArrayList<>();
        codes.add("SELF_TOOLBAR");
        params.put("codes", codes);

        // The null second argument and the params map are passed as given to HttpManager.post; the
        // callback is bound to this fragment.
        HttpManager.getInstance().post(ApiEndpoints.modulesUrl, null, params, new RequestCallback<List<ServiceBtn>>(UserFragment.this) {
            @Override
            public void onSuccess(List<ServiceBtn> serviceBtns) {
                super.onSuccess(serviceBtns);
                if (serviceBtns.size() == 0) {
                    applyServiceButtons(null);
                } else {
                    applyServiceButtons(serviceBtns.get(0));
                    String json = JsonHelper.getInstance().toJson(serviceBtns);
                    // The whole list is cached, and onViewCreated reads this key back as a list
                    // and shows its first ServiceBtn.
                    saveStringPref("ServiceBtn2", json);
                }
            }

            @Override
            public void onError(int error, int type, String msg, String errorMessage) {
                super.onError(error, type, msg, errorMessage);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x1234) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity();
            }

        }
    }

    /**
     * Dispatches on the clicked view. The two tab pairs, the tab view and its text, behave alike:
     * a tap on the inactive tab switches to it, swaps the tab background and redraws, while a tap
     * on the tab already active opens that tab's url, if one is present.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.bd) {
            Intent intent = new Intent(requireActivity(), UserInfoDetailActivity.class);
            this.startActivity(intent);
        } else if (getBinding().userWithdraw == v) {
            // Nothing opens until loadWithdrawInfo has stored a profile with a url.
            if (this.withdraw != null && this.withdraw.url != null) {
                Router.getInstance().open(getActivity(), this.withdraw.url);
            }
        } else if (getBinding().userWait == v) {
            Intent intent = new Intent(requireContext(), SettlementWaitActivity.class);
            startActivity(intent);
        } else if (getBinding().userUnpaid == v) {
            Intent intent = new Intent(requireContext(), SettlementInComeListActivity.class);
            // STATUS 1 is the only extra the income list receives from here.
            intent.putExtra("STATUS", 1);
            startActivity(intent);
        } else if (getBinding().userKefu == v) {
            Router.getInstance().open(getActivity(), ApiEndpoints.baseUrl + "/apps/kefu");
        } else if (getBinding().userSetting == v) {
            Intent intent = new Intent(requireActivity(), SettingActivity.class);
            // Launched for a result with request code 0x1234, the code that onActivityResult
            // checks.
            startActivityForResult(intent, 0x1234);
        } else if (getBinding().userTeamLink == v) {
            // The team link follows the same stats bean as the selected tab, so it opens the group
            // url or the personal url accordingly.
            if (this.useAlternateStats) {
                if (this.alternateStats != null && this.alternateStats.url != null) {
                    Router.getInstance().open(getActivity(), this.alternateStats.url);
                }
            } else if (this.defaultStats != null && this.defaultStats.url != null) {
                Router.getInstance().open(getActivity(), this.defaultStats.url);
            }
        } else if (getBinding().userTabTeam == v || getBinding().userTabTeamText == v) {
            if (!this.useAlternateStats) {
                getBinding().userTeamTabs.setBackgroundResource(DrawableRes.s);
                this.useAlternateStats = true;
                this.refreshStatsTexts();
            } else if (this.alternateStats != null && this.alternateStats.url != null) {
                Router.getInstance().open(getActivity(), this.alternateStats.url);
            }
        } else if (getBinding().userTabSelf == v || getBinding().userTabSelfText == v) {
            if (this.useAlternateStats) {
                getBinding().userTeamTabs.setBackgroundResource(DrawableRes.t);
                this.useAlternateStats = false;
                this.refreshStatsTexts();
            } else if (this.defaultStats != null && this.defaultStats.url != null) {
                Router.getInstance().open(getActivity(), this.defaultStats.url);
            }
        }

    }

    /**
     * Order matters here: moneyFormat must exist before any withdraw response is formatted, and
     * both adapters must exist before the cached buttons are applied.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        moneyFormat = new DecimalFormat("0.00");
        View header = view.findViewById(ViewIds.bd);
        header.setOnClickListener(this);
        getBinding().userKefu.setOnClickListener(this);
        getBinding().userSetting.setOnClickListener(this);
        getBinding().userWithdraw.setOnClickListener(this);
        getBinding().userTabSelfText.setOnClickListener(this);
        getBinding().userTabTeamText.setOnClickListener(this);
        getBinding().userTeamLink.setOnClickListener(this);
        getBinding().userTabTeam.setOnClickListener(this);
        getBinding().userTabSelf.setOnClickListener(this);
        getBinding().userWait.setOnClickListener(this);
        getBinding().userUnpaid.setOnClickListener(this);
        // Top padding scales with the screen width and leaves room for the status bar
        header.setPadding(0, (int) (DensityUtils.getScreenWidth(getActivity()) * 0.15733333F + DensityUtils.getStatusBarHeight(getContext())), 0, header.getPaddingBottom());
        toolAdapter = new ToolModuleAdapter();
        getBinding().userTools.setAdapter(toolAdapter);
        // Both tool grids use four columns.
        getBinding().userTools.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        toolAdapter2 = new ToolModuleAdapter();
        getBinding().userTools2.setAdapter(toolAdapter2);
        getBinding().userTools2.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        try {
            // Reads back the whole cached list but shows only its first group, matching what
            // loadServiceButtons applies live. Any parse failure, including an empty cache string,
            // is caught and the grids keep their layout defaults.
            ServiceBtn[] cached = JsonHelper.getInstance().fromJson(getStringPref("ServiceBtn2"), ServiceBtn[].class);
            applyServiceButtons(cached == null || cached.length == 0 ? null : cached[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Toggles between showing and masking the amounts
        getBinding().userEye.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the selection state is flipped, all three refresh methods redraw from the
                // cached texts, so no request is needed to reveal or mask the amounts.
                getBinding().userEye.setSelected(!getBinding().userEye.isSelected());
                refreshWithdrawAmounts();
                refreshAmountVisibility();
                refreshStatsTexts();
            }
        });
        getBinding().userScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                scrollOffset = scrollY;
                updateTitleBarColor();
            }
        });
    }

    // Fades the title bar from transparent to white while the content scrolls under it
    public final void updateTitleBarColor() {
        // The color is interpolated by how far the content has scrolled under the bar. With a
        // height of 100 and an offset of 40, remaining is 60 and the fraction is 0.4, giving 40%
        // of the way from transparent to white. An offset at or past the height gives solid white.
        int height = getBinding().titleBar.getHeight();
        int remaining = height - Math.abs(scrollOffset);
        Integer white = Color.WHITE;
        if (remaining > 0) {
            float fraction = 1.0F - remaining * 1.0F / height;
            int color = (Integer) this.argbEvaluator.evaluate(fraction, Color.parseColor("#00FFFFFF"), white);
            ((Integer) this.argbEvaluator.evaluate(fraction, white, Color.BLACK)).intValue();
            getBinding().titleBar.setBackgroundColor(color);
        } else {
            getBinding().titleBar.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Binds each tool module to a grid cell showing its name and image; tapping the cell opens the
     * module's url through Router.
     */
    public static class ToolModuleAdapter extends BaseQuickAdapter<ToolModules.ModulesBean, BaseViewHolder> {

        public ToolModuleAdapter() {
            super(LayoutRes.x3);
        }

        @Override
        public void convert(BaseViewHolder helper, ToolModules.ModulesBean item) {
            helper.setText(ViewIds.Qb, item.name);
            ImageView img = (ImageView) helper.getView(ViewIds.r4);
            Context context = img.getContext();
            ImageLoader.load(context, item.img, img, DrawableRes.l);
            // The listener is reset on every bind, so recycled cells always open the url of the
            // item they currently show.
            helper.itemView.setOnClickListener((v) -> openModuleUrl(img, item, v));
        }

        private static void openModuleUrl(ImageView img, ToolModules.ModulesBean item, View v) {
            Context context = img.getContext();
            // Uses the image view's context, because the adapter is static and holds no fragment
            // reference.
            Router.getInstance().open(context, item.url);
        }
    }
}
