/*
 * Builds the home screen: a collapsing header with a banner carousel, quick tools, top messages,
 * new-product reminders and a schedule card, above a tab strip whose tabs each back a
 * HomeListFragment in a ViewPager. onViewCreated first paints whatever JSON was cached in
 * PreferenceStore2 and then calls loadHomeData, which fires five independent requests; each
 * success redraws its section and, once the main queue is idle, writes its data back under the
 * same cache key. The AppBarLayout offset listener drives doAppbarOffset, which fades the toolbar
 * over mAppbarHeight, a value that only setBanner assigns. onUserVisible and onRefresh reload the
 * per-visit data such as unread count and schedule.
 */
package com.briterel.aa.ui.fragments.home;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.CalendarRecord;
import com.briterel.aa.entry.HomeAllTabNoDataBus;
import com.briterel.aa.entry.HomeInfo;
import com.briterel.aa.entry.HomeNew;
import com.briterel.aa.entry.HotProductType;
import com.briterel.aa.entry.NewProductBean;
import com.briterel.aa.entry.ServiceBtn;
import com.briterel.aa.entry.SilentAuth;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingFragment;
import com.briterel.aa.ui.activities.LoginProxyActivity;
import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.ui.activities.MessageActivity;
import com.briterel.aa.ui.activities.NewProductPreviewActivity;
import com.briterel.aa.ui.activities.scheduleassistant.ScheduleAssistantActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ProductFilterViewModel;
import unnamed.JsonHelper;
import unnamed.StatusBarUtils;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;
import com.gyf.immersionbar.ImmersionBar;
import unnamed.StringResources;
import org.greenrobot.eventbus.Subscribe;
import unnamed.LoadingDialog;
import unnamed.FragmentHomeBinding;
import unnamed.BannerTransformer;
import unnamed.HttpManager;
import unnamed.HomeViews;
import unnamed.Drawables;
import unnamed.TabLayoutUtils;
import androidx.lifecycle.ViewModelProvider;
import unnamed.OnLoad;
import com.youth.banner.listener.OnBannerListener;
import unnamed.ApiEndpoints;
import unnamed.Router;
import unnamed.PreferenceStore2;
import unnamed.DensityUtils;
import unnamed.ViewIds;
import unnamed.DrawableRes;
import unnamed.BannerImageLoader;
import unnamed.BaseQuickAdapter;
import org.greenrobot.eventbus.EventBus;
import com.google.gson.reflect.TypeToken;
import unnamed.TabSelectionListener;
import unnamed.NewProductAdapter;
import com.google.gson.Gson;

public class HomeFragment extends ViewBindingFragment<FragmentHomeBinding> implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Shared by reference with HomeTabAdapter (handed over in onViewCreated), so setTabs clears
     * and refills this list and then only has to notify the adapter.
     */
    public final List<HomeListFragment> mFragments = new ArrayList<>();
    /**
     * Latest AppBarLayout offset: 0 when fully expanded and negative as the header scrolls up;
     * doAppbarOffset and onUserVisible both read it.
     */
    public int mVerticalOffset = 0;
    /**
     * Pixel distance over which the header fades; stays 0 until setBanner runs, and while 0
     * doAppbarOffset always takes its collapsed branch.
     */
    public int mAppbarHeight = 0;
    /**
     * Set true by onRefresh and back to false by stopRefreshing.
     */
    public boolean mIsRefresh = false;
    /**
     * Id of the user whose home data was last loaded; empty when no user was saved. onUserVisible
     * compares it with the stored user to decide on a reload.
     */
    public String mUserId = "";
    public HomeViews mHomeViews;
    /**
     * Index of the banner dot drawn as selected; setBanner resets it to 0 when it rebuilds the
     * dots.
     */
    public int mCurrentPage = 0;
    /**
     * Last schedule record from loadCalendar; onClick reads its state and begin time when the
     * schedule card is tapped.
     */
    public CalendarRecord mCalendarRecord;
    //首页可见时回调
    public OnHomeResumeListener onHomeResumeListener;

    //商品集合
    public ArrayList<NewProductBean> mNewProductList;
    //热门模块内容
    public ArrayList<HotProductType> mHotProductTypeList;
    //顶部消息内容
    public ArrayList<HomeNew> mTopMessageList;
    //快捷工具
    public ArrayList<ServiceBtn.ToolModules.ModulesBean> mToolModuleList;
    //Banner
    public ArrayList<HomeInfo.DataBean.HomeModuleBean> mBannerList;
    //是否已显示过
    public boolean mIsFirstLoad = false;
    //Toolbar 折叠状态 (true 折叠, false 展开)
    public boolean mIsHeaderCollapsed = false;

    //默认图标颜色
    public ColorStateList mDefaultIconTint = ColorStateList.valueOf(Color.BLACK);
    //上新提醒适配器
    public NewProductAdapter mNewProductAdapter;
    /**
     * Dialog currently on screen; dismissLoading sets it to null, so the many hideLoading calls
     * from the parallel requests dismiss it only once.
     */
    public LoadingDialog mLoadingDialog;
    /**
     * Created in onViewCreated before any setTabs call, because setTabs notifies it directly.
     */
    public HomeTabAdapter mTabAdapter;

    /**
     * Callback run at the start of every onUserVisible, assigned from outside through the public
     * field.
     */
    public interface OnHomeResumeListener {
        void onHomeResumed();
    }

    /**
     * Interpolates the toolbar background and the title and icon colors as the header collapses.
     */
    public ArgbEvaluator mArgbEvaluator = ArgbEvaluator.getInstance();

    /**
     * Moves the selected look from the dot at mCurrentPage to the one at position; for example
     * going from page 0 to 2 shrinks dot 0 to 6dp and widens dot 2 to 12dp through
     * updateIndicator.
     */
    public ViewPager.SimpleOnPageChangeListener mBannerPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            //获取原来页面圆点
            if (mCurrentPage != position) {
                // Returns when getActivity() gives null, so page changes arriving after the fragment has
                // left its host do not touch the views.
                if (getActivity() == null) return;
                //修改当前选中状态
                ImageView lastDot = (ImageView) mHomeViews.indicatorLayout.getChildAt(mCurrentPage);
                // getChildAt gives null for an index with no child, which happens with a single
                // banner because setBanner adds no dots for it.
                if (lastDot != null) {
                    lastDot.setSelected(false);
                    updateIndicator(lastDot);
                }
                ImageView currentDot = (ImageView) mHomeViews.indicatorLayout.getChildAt(position);
                if (currentDot != null) {
                    currentDot.setSelected(true);
                    updateIndicator(currentDot);
                }
                //修改页面标记
                mCurrentPage = position;
            }
        }
    };

    /**
     * 监听AppBarLayout偏移
     */
    public final void bindAppBarListener() {
        // Registered once per view creation through initHomeViews; each offset event is stored and
        // immediately turned into header colors.
        getBinding().appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Kept in a field so onUserVisible can recompute the status bar style later
                // without a new event.
                mVerticalOffset = verticalOffset;
                HomeFragment.this.doAppbarOffset();
            }
        });
    }

    /**
     * 登陆无感授权
     */
    public final void loadSilentAuth() {
        // On success saves the silently authorized user, keeps the share whitelist only when it is
        // non-empty (an empty value leaves the stored one in place), broadcasts the SilentAuth
        // object on EventBus for other subscribers, then switches the whole screen to grayscale or
        // back.
        HttpManager.getInstance().get(ApiEndpoints.baseUrl + "/app/content/slient", null, new RequestCallback<SilentAuth>(HomeFragment.this) {
            @Override
            public void onSuccess(SilentAuth data) {
                super.onSuccess(data);
                //保存无感授权登陆的用户
                UserManager.getInstance().saveUser(data.user);
                if (!TextUtils.isEmpty(data.appShareWhileList)) {
                    PreferenceStore2.getInstance().put("appShareWhileList", data.appShareWhileList);
                }
                EventBus.getDefault().post(data);
                //判断是否开启变灰模式
                if (data.silenceAndGrey.equals("1")) {
                    setViewGrayscale(getBinding().getRoot());//变灰
                } else {
                    getBinding().getRoot().setLayerType(View.LAYER_TYPE_HARDWARE, null);//恢复正常
                }
            }
        });
    }

    /**
     * 停止刷新
     */
    public final void stopRefreshing() {
        // Clears the pull-to-refresh spinner; part of hideLoading, which every home-data callback
        // calls.
        getBinding().refreshLayout.setRefreshing(false);
        mIsRefresh = false;
    }

    /**
     * 关闭加载弹框
     */
    public final void dismissLoading() {
        // The null check makes repeated calls harmless; only the first dismisses.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * Maps the scroll offset to the header look. Example: mAppbarHeight 547 and offset -273 give
     * offSet 274 and a fraction of 1 - 274/547 ≈ 0.5, so the toolbar is about half-opaque white
     * and the title and icons mid-gray. When offSet reaches 0 or there is no banner, the toolbar
     * is solid white with a black title.
     */
    public final void doAppbarOffset() {
        // 当AppBarLayout的Offset为0时，ToolBar完全展开；当AppBarLayout的Offset与其高度相同时，ToolBar完全折叠
        if (mVerticalOffset >= 0) {
            // Pull-to-refresh is enabled only while the header sits fully expanded (offset 0), and
            // each report of that position also clears the refreshing indicator.
            getBinding().refreshLayout.setRefreshing(false);
        }
        getBinding().refreshLayout.setEnabled(mVerticalOffset >= 0);
        //计算顶部栏的渐变
        int offSet = mAppbarHeight - Math.abs(mVerticalOffset);
        // The fade applies only with a banner on screen; without one the header keeps the
        // collapsed look set by setBanner.
        if (offSet > 0 && mBannerList != null && mBannerList.size() > 0) {
            // The fraction runs from 0 when expanded to just under 1 near collapse: the background
            // goes from transparent white to white and the title and icon tint from white to
            // black.
            int percent01 = (Integer) mArgbEvaluator.evaluate(1 - offSet * 1.F / mAppbarHeight, Color.parseColor("#00FFFFFF"), Color.WHITE);
            int percent02 = (Integer) mArgbEvaluator.evaluate(1 - offSet * 1.F / mAppbarHeight, Color.WHITE, Color.BLACK);
            getBinding().toolbar.setBackgroundColor(percent01);
            getBinding().titleView.setTextColor(percent02);
            getBinding().titleView.setVisibility(View.INVISIBLE); // 隐藏标题
            getBinding().serviceIcon.setImageTintList(ColorStateList.valueOf(percent02));
            getBinding().messageIcon.setImageTintList(ColorStateList.valueOf(percent02));
            // mIsHeaderCollapsed remembers the previous state so ImmersionBar is reconfigured only
            // when crossing between expanded and collapsed, not on every offset event.
            if (mIsHeaderCollapsed) {
                setStatusBarLight(false);
            }
            mIsHeaderCollapsed = false;
        } else {
            if (!mIsHeaderCollapsed) {
                setStatusBarLight(true);
            }
            getBinding().toolbar.setBackgroundColor(Color.WHITE);
            getBinding().titleView.setTextColor(Color.BLACK);
            getBinding().titleView.setVisibility(View.VISIBLE);// 显示标题
            getBinding().serviceIcon.setImageTintList(mDefaultIconTint);
            getBinding().messageIcon.setImageTintList(mDefaultIconTint);
            mIsHeaderCollapsed = true;
        }
    }

    /**
     * 刷新主页数据
     */
    @OnLoad
    public final void loadHomeData() {
        //首页数据
        HttpManager.getInstance().get(ApiEndpoints.homePageModulesUrl, null, new RequestCallback<HomeInfo>(HomeFragment.this) {
            // loadHomeData sends five independent requests (banner, toolbar, top messages, new
            // products, hot tabs); every onError and onSuccess calls hideLoading, so whichever
            // finishes first stops the spinner and dismisses the dialog.
            @Override
            public void onError(int errorType, int errorCode, String errorMsg, String responseCode) {
                super.onError(errorType, errorCode, errorMsg, responseCode);
                hideLoading();
            }

            @Override
            public void onSuccess(HomeInfo data) {
                hideLoading();
                // Stored in a field because doAppbarOffset checks it to decide whether the header
                // may fade.
                mBannerList = data.getData().getBanner();
                setBanner(mBannerList);
                // The cache write waits until the main thread's queue is idle so serializing does
                // not delay drawing; returning false removes the handler after one run.
                // onViewCreated reads this key back on the next start.
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        PreferenceStore2.getInstance().put("banner", JsonHelper.getInstance().toJson(mBannerList));
                        return false;
                    }
                });
            }
        });
        //工具栏
        HashMap<String, Object> map = new HashMap<>();
        // Request body asks for source "2" and the single module code "TOOLBAR".
        map.put("source", "2");
        ArrayList<String> list = new ArrayList();
        list.add("TOOLBAR");
        map.put("codes", list);
        HttpManager.getInstance().post(ApiEndpoints.modulesUrl, null, map, new RequestCallback<List<ServiceBtn>>(HomeFragment.this) {
            @Override
            public void onError(int errorType, int errorCode, String errorMsg, String responseCode) {
                super.onError(errorType, errorCode, errorMsg, responseCode);
                hideLoading();
            }

            @Override
            public void onSuccess(List<ServiceBtn> data) {
                super.onSuccess(data);
                // Takes the modules of the first toolModules group whose toolType is "1"; with no
                // such group the list stays empty. An empty response or missing fields throw into
                // the catch, which also yields an empty list that refreshToolModuleView hides.
                try {
                    ArrayList<ServiceBtn.ToolModules> toolModules = data.get(0).toolModules;
                    mToolModuleList = new ArrayList<>();
                    for (int i = 0; i < toolModules.size(); i++) {
                        if (TextUtils.equals(toolModules.get(i).toolType, "1")) {
                            // The field now points at the response's own list, which
                            // refreshToolModuleView then edits in place by removing null entries.
                            mToolModuleList = toolModules.get(i).modules;
                            break;
                        }
                    }
                } catch (Exception e) {
                    mToolModuleList = new ArrayList<>();
                }
                hideLoading();
                refreshToolModuleView(mToolModuleList);
                // Cached under "toolbar2"; onViewCreated uses whether this entry parses to decide
                // between restoring from cache and loading only from the network.
                Looper.myQueue().addIdleHandler(() -> {
                    PreferenceStore2.getInstance().put("toolbar2", JsonHelper.getInstance().toJson(mToolModuleList)
                    );
                    return false;
                });
            }
        });
        //顶部消息
        HashMap<String, Object> map02 = new HashMap<>();
        // Asks for the first page of two messages, the count refreshTopMessageView needs before
        // showing the section.
        map02.put("pageNo", 1);
        map02.put("pageSize", 2);
        HttpManager.getInstance().get(ApiEndpoints.mechanMsgListUrl, map02, new RequestCallback<ArrayList<HomeNew>>(HomeFragment.this) {
            @Override
            public void onError(int errorType, int errorCode, String errorMsg, String responseCode) {
                super.onError(errorType, errorCode, errorMsg, responseCode);
                hideLoading();
            }

            @Override
            public void onSuccess(ArrayList<HomeNew> data) {
                mTopMessageList = data;
                refreshTopMessageView(mTopMessageList);
                hideLoading();
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        PreferenceStore2.getInstance().put("topMsg", JsonHelper.getInstance().toJson(mTopMessageList));
                        return false;
                    }
                });

            }
        });
        //上新提醒
        HttpManager.getInstance().get(ApiEndpoints.newProductUrl, null, new RequestCallback<ArrayList<NewProductBean>>(HomeFragment.this) {
            @Override
            public void onError(int errorType, int errorCode, String errorMsg, String responseCode) {
                super.onError(errorType, errorCode, errorMsg, responseCode);
                hideLoading();
            }

            @Override
            public void onSuccess(ArrayList<NewProductBean> data) {
                // refreshNewProductView trims this list in place to three items, so the view and
                // the cached JSON both hold at most three.
                mNewProductList = data;
                refreshNewProductView(mNewProductList);
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        PreferenceStore2.getInstance().put("newProduct", JsonHelper.getInstance().toJson(mNewProductList));
                        return false;
                    }
                });
                hideLoading();
            }
        });
        //热门
        HttpManager.getInstance().get(ApiEndpoints.themeFirstUrl, null, new RequestCallback<List<HotProductType>>(HomeFragment.this) {
            @Override
            public void onError(int errorType, int errorCode, String errorMsg, String responseCode) {
                super.onError(errorType, errorCode, errorMsg, responseCode);
                hideLoading();
            }

            @Override
            public void onSuccess(List<HotProductType> data) {
                hideLoading();
                // Prepends an "all" tab with an empty id at index 0, so setTabs gets at least one
                // entry from this path; an empty server list leaves only this entry, which setTabs
                // treats as a cue to hide the tab strip.
                data.add(0, new HotProductType("", "全部"));
                setTabs(data);
                Looper.myQueue().addIdleHandler(() -> {
                    // The cached list already contains the prepended tab, so the cache-restore
                    // path in onViewCreated passes it to setTabs without adding it again.
                    PreferenceStore2.getInstance().put("hotProductType", JsonHelper.getInstance().toJson(data));
                    return false;
                });
            }
        });
    }

    public final void setStatusBarLight(boolean isLight) {
        // statusBarDarkFont(true) draws dark status bar icons, used when the toolbar behind them
        // is white.
        ImmersionBar.with(this).statusBarDarkFont(isLight).fitsSystemWindows(false).init();
    }

    @Override
    public void onUserVisible() {
        // Runs each time the page becomes visible: notifies the listener, reloads home data if the
        // logged-in user changed, restores the status bar style and refreshes unread count,
        // customer service, schedule and ads.
        super.onUserVisible();
        if (onHomeResumeListener != null) {
            onHomeResumeListener.onHomeResumed();
        }
        String userId = "";
        User2 lastUser = UserManager.getInstance().loadUser();
        if (lastUser != null) {
            userId = lastUser.getUserId();
        }
        // A reload happens only from the second visibility onward (mIsFirstLoad), since
        // onViewCreated already loads. Example: mUserId "" and a newly saved user "42" after login
        // trigger loadHomeData and record "42".
        boolean isChangeUser = !TextUtils.equals(mUserId, userId);
        if (isChangeUser && mIsFirstLoad) {
            loadHomeData();
            mUserId = userId;
        }
        mIsFirstLoad = true;
        // Dark status bar icons when the header is collapsed, that is when offSet is 0 or less.
        setStatusBarLight(mAppbarHeight - Math.abs(mVerticalOffset) <= 0);
        loadUnreadCount();
        loadCustomerService();
        loadCalendar();
        MainActivity.showHomeAds(getActivity(), 3);
    }

    /**
     * 获取日历
     */
    public final void loadCalendar() {
        // Fills the schedule card from the latest record; on success the content JSON is parsed
        // into a flat string map whose keys depend on calendarType.
        HttpManager.getInstance().get(ApiEndpoints.latestRecordUrl, null, new RequestCallback<CalendarRecord>(HomeFragment.this) {
            @Override
            public void onError(int errorType, int errorCode, String errorMsg, String responseCode) {
                super.onError(errorType, errorCode, errorMsg, responseCode);
                // Only errorType 1 resets the card to its placeholder text with no icon; other
                // error types leave the previous content.
                if (errorType == 1) {
                    mHomeViews.scheduleTitle.setText("日程助理带您全面了解每日待办");
                    mHomeViews.scheduleContent.setText("当前暂无日程~");
                    mHomeViews.scheduleContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }

            @Override
            public void onSuccess(CalendarRecord data) {
                super.onSuccess(data);
                mCalendarRecord = data;
                // 1客户生日，2主题活动，3直播活动，4活动，5客户跟进
                String json = data.getContent();
                HashMap<String, String> jsonMap = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
                }.getType());
                String liveName = "";
                String liveTime = "";
                mHomeViews.scheduleTitle.setLines(1);
                Drawable drawable = null;
                // State "1" or "2" picks an icon; any other state shows none.
                if (data.getCalendarState().equals("1")) {
                    drawable = getResources().getDrawable(DrawableRes.calendarState1);
                } else if (data.getCalendarState().equals("2")) {
                    drawable = getResources().getDrawable(DrawableRes.calendarState2);
                }
                // Type "1" joins the customer's name and birthday into one sentence and drops the
                // state icon; types "2" to "5" read their own name and time keys from the map.
                if (data.getCalendarType().equals("1")) {
                    liveName = "客户生日";
                    liveTime = "客户" + jsonMap.get("name") + jsonMap.get("birthDay") + "过生日,快去送祝福吧";
                    drawable = null;
                } else if (data.getCalendarType().equals("2")) {
                    liveName = jsonMap.get("themeName");
                    liveTime = "时间：" + jsonMap.get("themeTime");
                } else if (data.getCalendarType().equals("3")) {
                    liveName = jsonMap.get("liveName");
                    liveTime = "时间：" + jsonMap.get("liveTime");
                } else if (data.getCalendarType().equals("4")) {
                    liveName = jsonMap.get("actName");
                    liveTime = "时间：" + jsonMap.get("actTime");
                } else if (data.getCalendarType().equals("5")) {
                    liveName = "客户跟进：" + jsonMap.get("cusName");
                    liveTime = "下次沟通时间：" + jsonMap.get("cusTime");
                }

                // An unrecognized type leaves both texts empty.
                mHomeViews.scheduleTitle.setText(liveName);
                mHomeViews.scheduleContent.setText(liveTime);
                mHomeViews.scheduleContent.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                mHomeViews.scheduleContent.setCompoundDrawablePadding(DensityUtils.dp2px(4));
            }
        });
    }

    /**
     * 刷新未读消息数量
     */
    public final void loadUnreadCount() {
        // Example results: 150 shows "99+", 7 shows "7", and 0 or null hides the badge; an error
        // hides it as well.
        HttpManager.getInstance().get(ApiEndpoints.unReadMsgUrl, null, new RequestCallback<Integer>(HomeFragment.this) {
            @Override
            public void onError(int errorType, int errorCode, String errorMsg, String responseCode) {
                super.onError(errorType, errorCode, errorMsg, responseCode);
                getBinding().unreadCount.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(Integer data) {
                if (data != null && data > 0) {
                    getBinding().unreadCount.setVisibility(View.VISIBLE);
                    if (data > 99) {
                        getBinding().unreadCount.setText("99+");
                    } else {
                        getBinding().unreadCount.setText(String.valueOf(data));
                    }
                } else {
                    getBinding().unreadCount.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * 获取客服按钮
     */
    public final void loadCustomerService() {
        // Only the exact response "true" shows the customer service icon, any other value hides
        // it, and an error leaves its visibility unchanged.
        HttpManager.getInstance().get(ApiEndpoints.serverQuestionUrl, null, new RequestCallback<String>(HomeFragment.this) {
            @Override
            public void onError(int errorType, int errorCode, String errorMsg, String responseCode) {
                super.onError(errorType, errorCode, errorMsg, responseCode);

            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                if (TextUtils.equals(data, "true")) {
                    getBinding().serviceIcon.setVisibility(View.VISIBLE);
                } else {
                    getBinding().serviceIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sizes a dot by its selected state, 12x3dp when selected and 6x3dp otherwise, adds a 5dp
     * right margin when the params are LinearLayout ones, and returns the params it applied. A
     * freshly created ImageView has no params, so new wrap-content LinearLayout params are built
     * for it.
     */
    public ViewGroup.LayoutParams updateIndicator(ImageView lastDot) {
        ViewGroup.LayoutParams viewGroup = lastDot.getLayoutParams();
        if (viewGroup == null) {
            viewGroup = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (lastDot.isSelected()) {
            viewGroup.width = (int) DensityUtils.dp2px(getActivity(), 12);
            viewGroup.height = (int) DensityUtils.dp2px(getActivity(), 3);
        } else {
            viewGroup.width = (int) DensityUtils.dp2px(getActivity(), 6);
            viewGroup.height = (int) DensityUtils.dp2px(getActivity(), 3);
        }
        if (viewGroup instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) viewGroup;
            lp2.rightMargin = (int) DensityUtils.dp2px(getActivity(), 5);
        }
        lastDot.setLayoutParams(viewGroup);
        return viewGroup;
    }

    /**
     * Reaches into TabLayout's view tree: child 0 is the tab strip, its child at position is the
     * tab view, whose child 1 is taken as the title. Any cast or index mismatch throws and is
     * swallowed, leaving the text unchanged.
     */
    public final void setTabTextBold(int position, boolean bold) {
        try {
            LinearLayout tabLayout = (LinearLayout) getBinding().tabLayout.getChildAt(0);
            LinearLayout tabContainer = (LinearLayout) tabLayout.getChildAt(position);
            TextView tabTitle = (TextView) tabContainer.getChildAt(1);
            if (tabTitle != null) {
                tabTitle.getPaint().setFakeBoldText(bold);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Zero saturation turns every color gray; applying it as the paint of a hardware layer filters
     * the whole subtree in one pass.
     */
    public void setViewGrayscale(View view) {
        // 置灰处理
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
    }

    /**
     * 设置Banner
     *
     * @param list 轮播列表
     */
    public final void setBanner(ArrayList<HomeInfo.DataBean.HomeModuleBean> list) {
        int toolBarTopMarge = DensityUtils.dp2px(getActivity(), 15);
        int toolBarTopMargeCollapsed = DensityUtils.dp2px(getActivity(), 13);
        int screenWidth = DensityUtils.getScreenWidth(getActivity());
        // The banner listener is detached while dots are rebuilt so a page callback cannot read
        // the old dot indexes; it is attached again at the end of the banner branch.
        mCurrentPage = 0;
        mHomeViews.banner.setOnPageChangeListener(null);
        // 有Banner显示
        if (null != list && list.size() > 0) {
            mHomeViews.indicatorLayout.removeAllViews();
            ArrayList<String> imgUrls = new ArrayList<>();
            int bannerSize = list.size();
            for (int i = 0; i < bannerSize; i++) {
                // Dots are created only when there is more than one banner; the first starts
                // selected.
                if (bannerSize > 1) {
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setImageResource(Drawables.indicatorDot);
                    if (i == 0) {
                        imageView.setSelected(true);
                    }
                    updateIndicator(imageView);
                    mHomeViews.indicatorLayout.addView(imageView);
                }
                // Entries without an image are left out of the URLs given to the banner, while
                // clicks still index the original list by position.
                if (!TextUtils.isEmpty(list.get(i).getImg())) {
                    imgUrls.add(list.get(i).getImg());
                }
            }
            //设置Appbar高度
            mAppbarHeight = (int) (DensityUtils.getScreenWidth(getActivity()) * 0.50666666F);
            mHomeViews.banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    Router.getInstance().open(getActivity(), list.get(position).getUrl());
                }
            });
            // 传入图片
            mHomeViews.banner.update(imgUrls);
            // 有多张图片时显示圆点指示器
            if (bannerSize > 1) {
                mHomeViews.indicatorLayout.setVisibility(View.VISIBLE);
            }
            mHomeViews.banner.setVisibility(View.VISIBLE);
            mHomeViews.noBannerHeader.setVisibility(View.GONE);
            getBinding().toolbar.setBackgroundColor(Color.TRANSPARENT);
            mHomeViews.banner.setOnPageChangeListener(mBannerPageChangeListener);
        } else {
            //无Banner显示, 高度为屏宽的0.35466668
            mHomeViews.indicatorLayout.setVisibility(View.GONE);
            mHomeViews.banner.setVisibility(View.GONE);
            mHomeViews.noBannerHeader.setVisibility(View.VISIBLE);
            //设置Appbar高度
            mAppbarHeight = (int) (DensityUtils.getScreenWidth(getActivity()) * 0.35466668F);
            getBinding().toolbar.setBackgroundColor(Color.parseColor("#236DFF"));
            getBinding().toolbar.setBackgroundColor(Color.WHITE);
            getBinding().titleView.setTextColor(Color.BLACK);
            getBinding().titleView.setVisibility(View.VISIBLE);// 显示标题
            getBinding().serviceIcon.setImageTintList(mDefaultIconTint);
            getBinding().messageIcon.setImageTintList(mDefaultIconTint);
            setStatusBarLight(true);
            // Marked collapsed so later offset events in doAppbarOffset do not call
            // setStatusBarLight again.
            mIsHeaderCollapsed = true;
        }
    }

    /**
     * 设置tab
     */
    public final void setTabs(List<HotProductType> hotProductList) {
        // A null list is treated as empty, which creates no tabs and no fragments.
        if (hotProductList == null) {
            hotProductList = new ArrayList<>();
        }
        JsonHelper.getInstance().toJson(hotProductList);
        // A single entry with an empty id is just the "all" tab, so the strip and its divider are
        // hidden.
        if (hotProductList.size() == 1 && TextUtils.isEmpty(hotProductList.get(0).id)) {
            getBinding().tabLayout.setVisibility(View.GONE);
            getBinding().tabDivider.setVisibility(View.GONE);
        } else {
            getBinding().tabLayout.setVisibility(View.VISIBLE);
            getBinding().tabDivider.setVisibility(View.VISIBLE);
        }
        // The listener is removed before removeAllTabs so clearing tabs does not fire select and
        // unselect callbacks into the old pages.
        getBinding().tabLayout.removeOnTabSelectedListener(tabSelectedListener);//解除监听事件
        getBinding().tabLayout.removeAllTabs();
        mFragments.clear();// 清空Fragment
        getChildFragmentManager().beginTransaction();
        // 循环创建Fragment和Tab选项卡
        for (int i = 0; i < hotProductList.size(); i++) {
            // 创建tab选项卡
            TabLayout.Tab tab = getBinding().tabLayout.newTab();
            tab.setText(hotProductList.get(i).name);
            getBinding().tabLayout.addTab(tab);
            // Long-press and the tooltip are turned off so a long tap on a tab shows nothing.
            tab.view.setLongClickable(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tab.view.setTooltipText(null);
            }
            // 创建Fragment
            HomeListFragment fragment = HomeListFragment.newInstance(hotProductList.get(i).id, hotProductList.get(i).name, i);
            mFragments.add(fragment);
        }
        TabLayoutUtils.apply(getBinding().tabLayout);
        // The first tab is bolded by hand because the selection listener is only added afterwards.
        setTabTextBold(0, true);
        //添加tab切换事件监听
        getBinding().tabLayout.addOnTabSelectedListener(tabSelectedListener);
        //适配器数据更新
        mTabAdapter.notifyDataSetChanged();
        //为viewpager预加载更多界面
        getBinding().viewPager.setOffscreenPageLimit(mFragments.size());
        // Swiping the pager selects the matching tab, which keeps tab and page in step.
        getBinding().viewPager.addOnPageChangeListener(pagerChangeListener);
        if (mFragments.size() > 0) {
            // Without fragments there is no page to select, so the call is skipped.
            getBinding().viewPager.setCurrentItem(0, false);
        }
    }

    /**
     * 刷新新品上市
     *
     * @param mNewProductList 上新数据, 最多3条
     */
    public final void refreshNewProductView(ArrayList<NewProductBean> mNewProductList) {
        // Trims the list in place to its first three items; for five items, those at indexes 3 and
        // 4 are removed through the iterator. indexOf returns the first equal element, so equal
        // items share an index.
        if (mNewProductList != null && mNewProductList.size() > 0) {
            Iterator<NewProductBean> iterator = mNewProductList.iterator();
            while (iterator.hasNext()) {
                NewProductBean item = iterator.next();
                int index = mNewProductList.indexOf(item);
                //最多显示3条上新数据
                if (index >= 3) {
                    iterator.remove();
                }
            }
            mNewProductAdapter.setNewData(mNewProductList);
            mHomeViews.newProductHeader.setVisibility(View.VISIBLE);
            mHomeViews.newProductList.setVisibility(View.VISIBLE);
            // The "more" link and arrow appear only when three items remain after trimming.
            mHomeViews.newProductMore.setVisibility(mNewProductList.size() < 3 ? View.GONE : View.VISIBLE);
            mHomeViews.newProductArrow.setVisibility(mNewProductList.size() < 3 ? View.GONE : View.VISIBLE);

        } else {
            mHomeViews.newProductHeader.setVisibility(View.GONE);
            mHomeViews.newProductList.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新工具模块
     *
     * @param moduleList 工具列表
     */
    public final void refreshToolModuleView(ArrayList<ServiceBtn.ToolModules.ModulesBean> moduleList) {
        // Null entries are removed in place; if nothing remains the tool grid is hidden just like
        // an empty or null list.
        if (moduleList != null && moduleList.size() != 0) {
            Iterator<ServiceBtn.ToolModules.ModulesBean> iterator = moduleList.iterator();
            while (iterator.hasNext()) {
                ServiceBtn.ToolModules.ModulesBean item = iterator.next();
                if (item == null) {
                    iterator.remove();
                }
            }
            if (moduleList.size() == 0) {
                mHomeViews.toolModuleView.setVisibility(View.GONE);
            } else {
                mHomeViews.toolModuleView.setVisibility(View.VISIBLE);
                mHomeViews.toolModuleView.setToolModules(moduleList, 2, 5);
            }

        } else {
            mHomeViews.toolModuleView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新顶部消息
     *
     * @param topMessageList 消息数据, 需至少2条
     */
    public final void refreshTopMessageView(ArrayList<HomeNew> topMessageList) {
        // Needs at least two messages. Types 1 to 6 map to labels through newsType[type - 1], for
        // example type "4" picks index 3; other numbers hide the label, and a non-numeric type
        // makes parseInt throw NumberFormatException out of this method.
        if (topMessageList != null && topMessageList.size() > 1) {
            String[] newsType = new String[]{"商品上架", "商品下架", "商品调整", "系统公告", "活动公告", "直播公告"};
            mHomeViews.messageTitleFirst.setText(topMessageList.get(0).title);
            int type01 = Integer.parseInt(topMessageList.get(0).type);
            int type02 = Integer.parseInt(topMessageList.get(1).type);
            if (0 < type01 && type01 < 7) {
                mHomeViews.messageTypeFirst.setText(newsType[type01 - 1]);
            } else {
                mHomeViews.messageTypeFirst.setVisibility(View.GONE);
            }
            mHomeViews.messageTitleSecond.setText(topMessageList.get(1).title);
            if (0 < type02 && type02 < 7) {
                mHomeViews.messageTypeSecond.setText(newsType[type02 - 1]);
            } else {
                mHomeViews.messageTypeSecond.setVisibility(View.GONE);
            }
            // The click handlers capture this list, so they keep opening its URLs until the method
            // runs again.
            mHomeViews.messageTitleFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.getInstance().open(getActivity(), topMessageList.get(0).url);
                }
            });
            mHomeViews.messageTitleSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.getInstance().open(getActivity(), topMessageList.get(1).url);
                }
            });
            mHomeViews.topMessageLayout.setVisibility(View.VISIBLE);
        } else {
            mHomeViews.topMessageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Tab切换事件, 标题加粗
     */
    public final TabSelectionListener tabSelectedListener = new TabSelectionListener() {
        // Bolds the newly selected tab and jumps the pager to it without animation.
        @Override
        public void onTabSelected(TabLayout.Tab p1) {
            //加粗标题
            setTabTextBold(p1.getPosition(), true);
            getBinding().viewPager.setCurrentItem(p1.getPosition(), false);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab p1) {
            super.onTabUnselected(p1);
            setTabTextBold(p1.getPosition(), false);
        }
    };

    /**
     * viewpager切换事件, 同步选中对应Tab
     */
    public final ViewPager.SimpleOnPageChangeListener pagerChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Selecting the tab here fires tabSelectedListener, whose setCurrentItem targets the
            // page already shown.
            getBinding().tabLayout.selectTab(getBinding().tabLayout.getTabAt(position));
        }
    };

    /**
     * 取消loading显示
     */
    public final void hideLoading() {
        // Called by every home-data callback, so the spinner and dialog go away once any of them
        // finishes.
        stopRefreshing();
        dismissLoading();
    }

    // ========================== 生命周期管理 =============================

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onViewCreated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Pages are read straight from the list given to the constructor, which is the fragment's
     * mFragments. Behavior 1 is FragmentStatePagerAdapter's resume-only-current-fragment mode, so
     * only the visible page is resumed.
     */
    public static class HomeTabAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        public final List<HomeListFragment> fragments;

        public HomeTabAdapter(FragmentManager fm, List<HomeListFragment> data) {
            super(fm, 1);
            fragments = data;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every object as gone makes notifyDataSetChanged drop and recreate all
            // pages, needed because setTabs replaces every fragment.
            return POSITION_NONE;
        }
    }

    // ======================== 接口回调 ===============================

    /**
     * 下拉刷新页面
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads home data, unread count, silent auth and schedule; customer
        // service is reloaded only on visibility.
        mIsRefresh = true;
        loadHomeData();
        loadUnreadCount();
        loadSilentAuth();
        loadCalendar();
    }

    /**
     * Receives HomeAllTabNoDataBus events on the main thread and does nothing with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void homeAllTabNoDataBus(HomeAllTabNoDataBus homeAllTabNoDataBus) {
    }

    @Override
    public void onClick(View v) {
        // The customer service and message entries send users who are not logged in to the login
        // screen first; the schedule card opens the assistant without that check.
        if (v == getBinding().serviceIcon) {
            if (!UserManager.getInstance().isLoggedIn(getActivity())) {
                LoginProxyActivity.launch(getActivity());
                return;
            }
            Router.getInstance().open(getActivity(), ApiEndpoints.baseUrl + "/apps/kefu");
        } else if (v == getBinding().messageLayout) {
            if (!UserManager.getInstance().isLoggedIn(getActivity())) {
                LoginProxyActivity.launch(getActivity());
                return;
            }
            startActivity(new Intent(requireContext(), MessageActivity.class));
        } else if (v.getId() == ViewIds.scheduleLayout) {
            String calendarDate = null;
            // The record's begin time is passed only for state "2"; otherwise the assistant gets
            // null.
            if (mCalendarRecord != null && mCalendarRecord.getCalendarState().equals("2")) {
                calendarDate = mCalendarRecord.getBeginTime();
            }
            ScheduleAssistantActivity.launch(requireContext(), calendarDate);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets up listeners, the shared filter toggle, the tab adapter and the loading dialog,
        // starts silent auth, then restores cached sections or loads from the network.
        setStatusBarLight(false);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getBinding().refreshLayout.setOnRefreshListener(this);
        StatusBarUtils.fitStatusBar(getActivity(), getBinding().toolbar);
        String notice = getString(StringResources.homeTitle);
        // The ViewModel is scoped to the activity, so other fragments see each toggle; the toggle
        // starts selected and pushes its new state on every tap.
        ProductFilterViewModel viewModel = new ViewModelProvider(getActivity()).get(ProductFilterViewModel.class);
        getBinding().filterToggle.setSelected(true);
        getBinding().filterToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBinding().filterToggle.setSelected(!getBinding().filterToggle.isSelected());
                viewModel.errorLiveData.setValue(getBinding().filterToggle.isSelected());
            }
        });
        getBinding().titleView.setVisibility(View.INVISIBLE);
        getBinding().titleView.setText(notice);
        //获取主页列表view
        mHomeViews = getBinding().homeViews;
        //初始化主页列表
        initHomeViews(mHomeViews);
        StatusBarUtils.fitStatusBar(getActivity(), mHomeViews.noBannerHeader);
        //设置客服、消息点击事件
        getBinding().serviceIcon.setOnClickListener(this);
        getBinding().messageLayout.setOnClickListener(this);
        //适配器
        mTabAdapter = new HomeTabAdapter(getChildFragmentManager(), mFragments);
        getBinding().viewPager.setAdapter(mTabAdapter);
        User2 lastUser = UserManager.getInstance().loadUser();
        if (lastUser != null) {
            mUserId = lastUser.getUserId();
        }
        // Shown until the first hideLoading call or the end of a successful cache restore.
        mLoadingDialog = new LoadingDialog(getActivity(), getBinding().loadingContainer, this);
        mLoadingDialog.show(getString(StringResources.loadingText));
        //静默登录授权
        loadSilentAuth();
        //水波纹颜色设置为白色
        getBinding().tabLayout.setTabRippleColor(ColorStateList.valueOf(Color.WHITE));
        //日程点击事件
        mHomeViews.scheduleLayout.setOnClickListener(this);

        // If the cached toolbar entry parses to null, nothing else is restored and only the
        // network load runs; otherwise every section is drawn from its cache first and then
        // refreshed from the network. Any exception during restore falls back to the network load
        // alone.
        try {
            String toolbarCacheStr = PreferenceStore2.getInstance().getString("toolbar2", "");
            mToolModuleList = (ArrayList<ServiceBtn.ToolModules.ModulesBean>) JsonHelper.getInstance().fromJson(toolbarCacheStr, new TypeToken<ArrayList<ServiceBtn.ToolModules.ModulesBean>>() {
            }.getType());
            if (mToolModuleList == null) {
                loadHomeData();
            } else {
                String bannerCacheStr = PreferenceStore2.getInstance().getString("banner", "");
                mBannerList = (ArrayList<HomeInfo.DataBean.HomeModuleBean>) JsonHelper.getInstance().fromJson(bannerCacheStr, new TypeToken<ArrayList<HomeInfo.DataBean.HomeModuleBean>>() {
                }.getType());
                String topMsgCacheStr = PreferenceStore2.getInstance().getString("topMsg", "");
                mTopMessageList = (ArrayList<HomeNew>) JsonHelper.getInstance().fromJson(topMsgCacheStr, new TypeToken<ArrayList<HomeNew>>() {
                }.getType());
                String newProductCacheStr = PreferenceStore2.getInstance().getString("newProduct", "");
                mNewProductList = (ArrayList<NewProductBean>) JsonHelper.getInstance().fromJson(newProductCacheStr, new TypeToken<ArrayList<NewProductBean>>() {
                }.getType());
                String hotProductTypeCacheStr = PreferenceStore2.getInstance().getString("hotProductType", "");
                mHotProductTypeList = (ArrayList<HotProductType>) JsonHelper.getInstance().fromJson(hotProductTypeCacheStr, new TypeToken<ArrayList<HotProductType>>() {
                }.getType());
                setBanner(mBannerList);
                refreshTopMessageView(mTopMessageList);
                refreshToolModuleView(mToolModuleList);
                refreshNewProductView(mNewProductList);
                setTabs(mHotProductTypeList);
                // Cached content is already on screen, so the dialog closes without waiting for
                // the network.
                dismissLoading();
                loadHomeData();
            }
        } catch (Exception ignored) {
            loadHomeData();
        }

    }

    /**
     * 初始化主页列表视图
     */
    public final void initHomeViews(HomeViews homeViews) {
        // Sets up the banner, the new-product list and its urge-to-list action, then starts
        // listening to the app bar offset.
        homeViews.banner.setPageTransformer(true, new BannerTransformer());
        homeViews.banner.setBannerStyle(0).setImageLoader(new BannerImageLoader());
        homeViews.newProductMore.setOnClickListener(v -> openNewProductPreview(v));
        mNewProductAdapter = new NewProductAdapter(getActivity(), true);
        homeViews.newProductList.setAdapter(mNewProductAdapter);
        // Change animations are turned off so notifyItemChanged after a successful urge updates
        // the row without a cross-fade.
        Object animator = homeViews.newProductList.getItemAnimator();
        ((androidx.recyclerview.widget.SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        mNewProductAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a product requires login; null items and ones already urged do nothing.
                // Otherwise a dialog is shown and the product id is sent, and a true reply marks
                // the item urged and redraws only that row.
                if (!UserManager.getInstance().isLoggedIn(getActivity())) {
                    LoginProxyActivity.launch(getActivity());
                    return;
                }
                NewProductBean productBean = mNewProductAdapter.getItem(position);
                if (productBean == null || productBean.isIsUrge()) {
                    return;
                }
                final LoadingDialog urgeDialog = new LoadingDialog(getActivity());
                // Stored in mLoadingDialog as well, so hideLoading from a home-data callback can
                // also dismiss it.
                mLoadingDialog = urgeDialog;
                urgeDialog.show("请求中...");
                HashMap<String, Object> paramsList = new HashMap<>();
                paramsList.put("id", productBean.getProductId());
                HttpManager.getInstance().get(ApiEndpoints.presellUrgeUrl, paramsList, new RequestCallback<Boolean>(getActivity()) {
                    @Override
                    public void onError(int errorType, int errorCode, String errorMsg, String responseCode) {
                        super.onError(errorType, errorCode, errorMsg, responseCode);
                        urgeDialog.dismiss();
                        showToastSafely(errorMsg);
                    }

                    @Override
                    public void onSuccess(Boolean data) {
                        super.onSuccess(data);
                        urgeDialog.dismiss();
                        if (data) {
                            productBean.setUrge(true);
                            mNewProductAdapter.notifyItemChanged(position);
                            showToastSafely("催上架成功");
                        } else {
                            showToastSafely("催上架失败");
                        }
                    }
                });
            }
        });

        // Bound here so it runs once per view creation, after the home views are set up.
        bindAppBarListener();
    }

    /**
     * Opens the full new-product preview screen from the "more" link.
     */
    private void openNewProductPreview(View view) {
        startActivity(new Intent(getActivity(), NewProductPreviewActivity.class));
    }

}
