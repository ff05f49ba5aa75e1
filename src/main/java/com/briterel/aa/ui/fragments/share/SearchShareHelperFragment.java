/*
 * Runs the search screen: a keyword box, chips for hot words and recent searches, and a two-level
 * tab tree of result pages built from the server's category list. Text edits, the keyboard search
 * key and chip taps all end in searchRunnable, which reads the box and calls performSearch; a new
 * query goes on to searchTabs, which rebuilds the tab tree. Result pages pull the current sort
 * type and query through getSearchParams, and sort changes reach the visible page through
 * onSearchChanged. Hot words and history are kept as JSON lists in one private preferences file
 * shared with the static helpers.
 */
package com.briterel.aa.ui.fragments.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.chip.ChipGroup;
import com.briterel.aa.entry.ShareHelperTab;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingFragment;
import com.briterel.tab.RootFragment;
import com.briterel.tab.TabHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

import unnamed.ApiEndpoints;
import com.gyf.immersionbar.ImmersionBar;
import unnamed.DimenRes;
import com.google.gson.reflect.TypeToken;
import unnamed.HttpManager;
import unnamed.JsonHelper;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.PreferenceStore2;
import unnamed.ParentCallback;
import unnamed.SearchShareHelperBinding;
import unnamed.SortHeaderBinding;
import unnamed.SortPopupBinding;
import unnamed.StatusBarUtils;
import unnamed.StringResources;
import unnamed.TabEventListener;
import unnamed.TabInfo;
import unnamed.ViewIds;

/**
 * Search screen with a debounced keyword box, hot-word and history chips, and a two-level tab tree
 * of results. It hands the current sort type and query to the result pages through getSearchParams().
 */
public class SearchShareHelperFragment extends ViewBindingFragment<SearchShareHelperBinding> implements TextWatcher, TextView.OnEditorActionListener, RootFragment.TabCallbacks, TabEventListener, TabHost, ParentCallback {


    /**
     * Index of the chosen sort option: 0 is set by the "最热" choice and 1 by the "最新" choice. It is
     * also used as a child index into the popup's option list, so it must stay within that list.
     */
    public int sortType;
    /**
     * Chosen tab position for level 0 and level 1, updated by onTabLongClick and passed to
     * RootFragment.attachTo when the tree is rebuilt; a level other than 0 or 1 would overflow
     * this array.
     */
    public final int[] selectedPositions = new int[]{0, 0};
    public RootFragment tabRoot;
    /**
     * Shared search task posted by the debounce and also run directly; it trims the box text
     * before handing it on.
     */
    public final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            String query = getBinding().keywordInput.getText().toString().trim();
            performSearch(query);
        }
    };
    /**
     * Last query that was sent to searchTabs; callers set it to "" to force the same text to be
     * searched again.
     */
    public String lastQuery;

    public final Handler handler = new Handler();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets dark status-bar icons without fitting system windows; fitStatusBar then adjusts the
        // root view for the status bar.
        ImmersionBar.with(this).statusBarDarkFont(true).fitsSystemWindows(false).init();
        StatusBarUtils.fitStatusBar(requireContext(), view);
        getBinding().keywordInput.addTextChangedListener(this);
        getBinding().keywordInput.setOnEditorActionListener(this);
        getBinding().keywordInput.setFocusable(true);
        getBinding().keywordInput.setFocusableInTouchMode(true);
        getBinding().keywordInput.requestFocus();
        getBinding().clearButton.setOnClickListener(this::onClearClicked);
        // Starts the network request first, then shows cached hot words, so old words appear at
        // once and a nonempty response replaces them.
        loadHotWords();
        List<String> hotWords = getCachedHotWords();
        if (hotWords != null && hotWords.size() > 0) {
            getBinding().hotTitle.setVisibility(View.VISIBLE);
            getBinding().hotGroup.setVisibility(View.VISIBLE);
            fillChips(getBinding().hotGroup, hotWords);
        }
        List<String> searchHistory = getSearchHistory();
        if (searchHistory != null && searchHistory.size() > 0) {
            getBinding().historyGroup.setVisibility(View.VISIBLE);
            getBinding().historyTitle.setVisibility(View.VISIBLE);
            fillChips(getBinding().historyGroup, searchHistory);
        }
        getBinding().clearHistoryButton.setOnClickListener(this::onHistoryClearClicked);
    }

    /**
     * Reads the hot-word cache; the "[]" default gives an empty list when nothing has been cached
     * yet.
     */
    public List<String> getCachedHotWords() {
        SharedPreferences sp = getPreferences(requireContext());
        String json = sp.getString("cache_search_hot", "[]");
        return JsonHelper.getInstance().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * Stores the list as JSON with commit, which writes synchronously before returning.
     */
    public void cacheHotWords(List<String> list) {
        SharedPreferences sp = getPreferences(requireContext());
        sp.edit().putString("cache_search_hot", JsonHelper.getInstance().toJson(list)).commit();
    }

    /**
     * Chooses the V2 or older endpoint from the "isV2" flag. Only a nonempty response is cached
     * and shown, so an empty reply keeps the cached chips on screen.
     */
    public final void loadHotWords() {
        String url = PreferenceStore2.getInstance().getBoolean("isV2", false) ? ApiEndpoints.assistantsHotSearchV2Url : ApiEndpoints.assistantsHotSearchUrl;
        HttpManager.getInstance().get(url, null, new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                super.onSuccess(data);
                if (data.size() > 0) {
                    cacheHotWords(data);
                    getBinding().hotGroup.setVisibility(View.VISIBLE);
                    getBinding().hotTitle.setVisibility(View.VISIBLE);
                    fillChips(getBinding().hotGroup, data);
                }
            }
        });
    }

    /**
     * Only an empty box schedules a search; ordinary typing never does, so results come from the
     * search key or a chip. Clearing the box leads to performSearch("") and the default layout.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
            scheduleSearch(s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Asks the server for result categories matching the keyword and turns them into a tab tree.
     * The loading dialog covers resultContainer and is tagged with "reqTabs" and the keyword; an
     * error replaces it with the error message.
     */
    @OnLoad(identity = "reqTabs")
    public final void searchTabs(String keyword) {
        final LoadingDialog loadingDialog = new LoadingDialog(getActivity(), getBinding().resultContainer, this);
        loadingDialog.setRequestTag("reqTabs", keyword);
        loadingDialog.showLoading(getResources().getString(StringResources.loading));
        Map<String, Object> map = new HashMap<>();
        map.put("platCode", "102");
        map.put("queryKey", keyword);
        String url = PreferenceStore2.getInstance().getBoolean("isV2", false) ? ApiEndpoints.assistantsTypeSearchV2Url : ApiEndpoints.assistantsTypeSearchUrl;
        HttpManager.getInstance().post(url, map, new RequestCallback<List<ShareHelperTab>>() {
            @Override
            public void onError(int reqId, int code, String msg, String response) {
                super.onError(reqId, code, msg, response);
                loadingDialog.showError(msg);
            }


            @Override
            public void onSuccess(List<ShareHelperTab> tabs) {
                super.onSuccess(tabs);
                loadingDialog.dismiss();
                if (tabs.size() > 0) {
                    getBinding().emptyState.getRoot().setVisibility(View.GONE);
                    getBinding().tabContainer.setVisibility(View.VISIBLE);
                    ArrayList<TabInfo> tabInfos = new ArrayList<>();
                    for (ShareHelperTab tab : tabs) {
                        TabInfo tabInfo;
                        // A category with children becomes a level-0 tab whose first child is a
                        // copy of the category itself, renamed "全部". For example, a category with
                        // two children yields three level-1 pages, all showing
                        // SearchShareHelperResultFragment.
                        if (tab.children != null && tab.children.size() > 0) {
                            ArrayList<TabInfo> children = new ArrayList<>();
                            Bundle bundle = new Bundle();
                            ShareHelperTab allTab = tab.clone();
                            allTab.name = "全部";
                            bundle.putParcelable("tab", allTab);
                            children.add(new TabInfo(allTab, SearchShareHelperResultFragment.class, bundle));
                            for (ShareHelperTab item : tab.children) {
                                bundle = new Bundle();
                                bundle.putParcelable("tab", item);
                                children.add(new TabInfo(item, SearchShareHelperResultFragment.class, bundle));
                            }
                            tabInfo = new TabInfo(tab, children);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("tab", tab);
                            tabInfo = new TabInfo(tab, SearchShareHelperResultFragment.class, bundle);
                        }
                        tabInfos.add(tabInfo);
                    }

                    // Removes the old tree, found by its "tabRoot" tag, right away, before
                    // attaching a new one into the same container; on the first search tabRoot is
                    // null and nothing is removed.
                    if (tabRoot != null) {
                        FragmentManager fm = getChildFragmentManager();
                        Fragment oldTabRoot = fm.findFragmentByTag("tabRoot");
                        if (oldTabRoot != null) {
                            fm.beginTransaction().remove(oldTabRoot).commitNowAllowingStateLoss();
                        }
                    }

                    tabRoot = RootFragment.attachTo(getChildFragmentManager(), getBinding().tabContainer, tabInfos, null, selectedPositions);
                    // Tells the page now showing to reload, since the query has changed.
                    if (tabRoot.getCurrentFragment() instanceof ParentCallback) {
                        ((ParentCallback) tabRoot.getCurrentFragment()).onSearchChanged();
                    }
                } else {
                    // An empty category list shows the empty state and hides the tab area.
                    getBinding().emptyState.getRoot().setVisibility(View.VISIBLE);
                    getBinding().tabContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Replaces every view in the group with one styled TextView per word; a tap on a chip searches
     * that word. The corner radius uses the vertical padding dimension.
     */
    public final void fillChips(ChipGroup group, List<String> hotWords) {
        group.removeAllViews();
        for (String hotWord : hotWords) {
            TextView chip = new TextView(requireContext());
            chip.setOnClickListener(v -> onChipClicked(hotWord, v));
            chip.setText(hotWord);
            chip.setPadding(
                    getResources().getDimensionPixelOffset(DimenRes.chipHorizontalPadding),
                    getResources().getDimensionPixelOffset(DimenRes.chipVerticalPadding),
                    getResources().getDimensionPixelOffset(DimenRes.chipHorizontalPadding),
                    getResources().getDimensionPixelOffset(DimenRes.chipVerticalPadding));
            chip.setTextColor(Color.parseColor("#8A9095"));
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(getResources().getDimensionPixelOffset(DimenRes.chipVerticalPadding));
            background.setColor(Color.parseColor("#F5F7FA"));
            chip.setBackground(background);
            group.addView(chip);
        }
    }

    /**
     * Puts the word in the box with the cursor at its end, drops any pending debounced run, and
     * clears lastQuery so the word is searched at once even if it equals the last query.
     */
    private void onChipClicked(String hotWord, View view) {
        getBinding().keywordInput.setText(hotWord);
        getBinding().keywordInput.setSelection(hotWord.length());
        handler.removeCallbacks(searchRunnable);
        lastQuery = "";
        searchRunnable.run();
        hideSoftInput(getBinding().keywordInput);
    }

    /**
     * Hides the history section and wipes the stored data.
     */
    private void onHistoryClearClicked(View view) {
        getBinding().historyGroup.setVisibility(View.GONE);
        getBinding().historyTitle.setVisibility(View.GONE);
        clearSearchHistory();
    }

    /**
     * Clears every key in the preferences file, which holds the hot-word cache as well as
     * "search_key".
     */
    public final void clearSearchHistory() {
        getPreferences(requireContext()).edit().clear().commit();
    }

    /**
     * With text in the box, it only empties it, which goes through onTextChanged; with an empty
     * box it closes the activity.
     */
    private void onClearClicked(View view) {
        if (getBinding().keywordInput.length() > 0) {
            getBinding().keywordInput.setText("");
        } else {
            requireActivity().finish();
        }
    }

    /**
     * Records the position for its level and styles the tab as chosen: blue, larger and bold with
     * the view selected for level 0, only blue for level 1. It returns true only for level 0.
     */
    @Override
    public boolean onTabLongClick(int level, View view, int position) {
        selectedPositions[level] = position;
        if (level == 0) {
            TextView tabTitle = view.findViewById(ViewIds.tab_name);
            tabTitle.setTextColor(Color.parseColor("#236DFF"));
            tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenRes.tabSelectedTextSize));
            tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            view.setSelected(true);
            return true;
        } else if (level == 1) {
            TextView tabTitle = view.findViewById(ViewIds.tab_name);
            tabTitle.setTextColor(Color.parseColor("#236DFF"));
        }
        return false;
    }

    /**
     * Restores the unchosen style at each level, the reverse of onTabLongClick, without touching
     * selectedPositions. It also returns true only for level 0.
     */
    @Override
    public boolean onTabDoubleClick(int level, View view, int position) {
        if (level == 0) {
            TextView tabTitle = view.findViewById(ViewIds.tab_name);
            tabTitle.setTextColor(Color.parseColor("#3C464F"));
            tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenRes.tabTextSize));
            tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            view.setSelected(false);
            return true;
        } else if (level == 1) {
            TextView tabTitle = view.findViewById(ViewIds.tab_name);
            tabTitle.setTextColor(Color.parseColor("#3C464F"));
        }
        return false;
    }

    /**
     * Level 0 gets the panel layout and every deeper level the content layout; onLayerViewCreated
     * expects the level-1 view to contain the sort header.
     */
    @Override
    public View onLayerCreateView(int level, int tabIndex, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (level == 0) {
            // 一级
            return inflater.inflate(LayoutRes.tabPanelLayout, container, false);
        } else {
            // 二级
            return inflater.inflate(LayoutRes.tabContentLayout, container, false);
        }
    }

    @Override
    public void onLayerViewCreated(int level, View view, Bundle savedInstanceState) {
        // Only level-1 layers carry the sort button, so the popup is wired there.
        if (level == 1) {
            SortHeaderBinding sortHeaderBinding = SortHeaderBinding.bind(view);
            sortHeaderBinding.sortButton.setOnClickListener(v -> showSortPopup(sortHeaderBinding, v));
        }

    }

    /**
     * Builds tab labels from each TabInfo's ShareHelperTab name. Level 0 uses RootFragment's
     * selected-tab view. Level 1 uses a plain TextView, and only the first one gets an extra left
     * margin. Any other level gets null.
     */
    @Override
    public View createTabView(int level, LayoutInflater inflater, ViewGroup parent, List<TabInfo> tabs, int position) {
        if (level == 0) {
            View view = RootFragment.createSelectedTabView(inflater, parent, tabs, position);
            TextView tabTitle = view.findViewById(ViewIds.tab_name);
            tabTitle.setText(((ShareHelperTab) tabs.get(position).getData()).name);
            tabTitle.setTextColor(Color.parseColor("#3C464F"));
            return view;
        } else if (level == 1) {
            TextView textView = (TextView) inflater.inflate(LayoutRes.tabTextItem, parent, false);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            if (position == 0) {
                params.leftMargin = getResources().getDimensionPixelOffset(DimenRes.tabFirstMarginLeft);
            }
            textView.setText(((ShareHelperTab) tabs.get(position).getData()).name);
            textView.setTextColor(Color.parseColor("#3C464D"));
            return textView;
        }
        return null;
    }

    /**
     * Inflates a new popup on each tap and highlights the option at index sortType. Outside
     * touches dismiss it, and the ColorDrawable(0) background gives it a transparent backing.
     * Clicks are wired after showing, and each choice dismisses this same window.
     */
    private void showSortPopup(SortHeaderBinding sortHeaderBinding, View view) {
        SortPopupBinding popupBinding = SortPopupBinding.inflate(getLayoutInflater());
        TextView tv = (TextView) popupBinding.optionsContainer.getChildAt(sortType);
        tv.setTextColor(Color.parseColor("#236DFF"));
        tv.setBackgroundColor(Color.parseColor("#F3F6FB"));
        PopupWindow popupWindow = new PopupWindow(requireContext());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setContentView(popupBinding.getRoot());
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(sortHeaderBinding.sortButton, 0, 0, Gravity.START);

        popupBinding.hotOption.setOnClickListener(v -> onSortHotSelected(sortHeaderBinding, popupWindow, v));
        popupBinding.newestOption.setOnClickListener(v -> onSortNewestSelected(sortHeaderBinding, popupWindow, v));
    }

    /**
     * Sets sort type 0, updates the header label, and asks the visible page to reload with the new
     * sort.
     */
    private void onSortHotSelected(SortHeaderBinding sortHeaderBinding, PopupWindow popupWindow, View view) {
        sortType = 0;
        sortHeaderBinding.sortLabel.setText("最热");
        popupWindow.dismiss();
        if (tabRoot.getCurrentFragment() instanceof ParentCallback) {
            ((ParentCallback) tabRoot.getCurrentFragment()).onSearchChanged();
        }
    }

    private void onSortNewestSelected(SortHeaderBinding sortHeaderBinding, PopupWindow popupWindow, View view) {
        sortType = 1;
        sortHeaderBinding.sortLabel.setText("最新");
        popupWindow.dismiss();
        if (tabRoot.getCurrentFragment() instanceof ParentCallback) {
            ((ParentCallback) tabRoot.getCurrentFragment()).onSearchChanged();
        }
    }

    /**
     * Debounce: cancelling the pending run before posting means only the last call within 500 ms
     * runs searchRunnable. For example, calls at 0 ms and 300 ms give a single run at 800 ms.
     */
    public final void scheduleSearch(CharSequence s) {
        handler.removeCallbacks(searchRunnable);
        handler.postDelayed(searchRunnable, 500);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles both the IME search action and a hardware search key; event can be null for IME
        // actions, hence the check.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
            handler.removeCallbacks(searchRunnable);
            lastQuery = "";
            searchRunnable.run();
            hideSoftInput(getBinding().keywordInput);
            return true;
        }
        return false;
    }

    /**
     * An empty query, or one equal to lastQuery, shows the default layout and sends no request.
     * Any other query is stored in lastQuery before searchTabs runs, so getSearchParams already
     * returns it when the pages reload.
     */
    public final void performSearch(String query) {
        if ("".equals(query) || TextUtils.equals(lastQuery, query)) {
            getBinding().defaultLayout.setVisibility(View.VISIBLE);
            getBinding().resultContainer.setVisibility(View.GONE);
        } else {
            lastQuery = query;
            getBinding().defaultLayout.setVisibility(View.GONE);
            getBinding().resultContainer.setVisibility(View.VISIBLE);
            searchTabs(query);
        }
    }

    public final List<String> getSearchHistory() {
        SharedPreferences prefs = getPreferences(requireContext());
        String json = prefs.getString("search_key", "[]");
        return JsonHelper.getInstance().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * Puts searchKey first and follows it with older entries in order, dropping duplicates and
     * stopping at 10. For example, with ["b","a"] stored, saving "a" gives ["a","b"]. A missing
     * value reads as "", which fails to parse and starts an empty array; entries that cannot be
     * read as strings are skipped.
     */
    public static void saveSearchKey(Context context, String searchKey) {
        SharedPreferences prefs = getPreferences(context);
        String json = prefs.getString("search_key", "");
        JSONArray oldKeys;
        try {
            oldKeys = new JSONArray(json);
        } catch (Exception e) {
            oldKeys = new JSONArray();
        }
        Set<String> keys = new LinkedHashSet<>();
        keys.add(searchKey);
        for (int i = 0; i < oldKeys.length(); i++) {
            try {
                String item = oldKeys.getString(i);
                if (keys.size() < 10) {
                    keys.add(item);
                }
            } catch (Exception e) {
            }
        }
        JSONArray newKeys = new JSONArray();
        for (String item : keys) {
            newKeys.put(item);
        }
        prefs.edit().putString("search_key", newKeys.toString()).commit();
    }

    /**
     * Every helper here uses this one private file, named after the class.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SearchShareHelperFragment.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    // Current sort type and query, read by the result pages
    @Override
    public Object getSearchParams() {
        return new Object[]{sortType, lastQuery};
    }

    /**
     * This fragment serves as its own tab callbacks and tab adapter for the RootFragment tree.
     */
    @Override
    public RootFragment.TabCallbacks getCallbacks() {
        return this;
    }

    @Override
    public TabEventListener getTabAdapter() {
        return this;
    }

}
