/*
 * Lets the user edit a website's two-level product categories: reorder, delete, add and rename
 * top-level tabs and their children, pick one of two navigation styles, and see the result in two
 * preview strips. The top-level list lives in tabAdapter's data and each tab's children sit in
 * childrenLists at the same index; selectedIndex ties the editable grids to the strips rebuilt by
 * refreshAdapters. The edit button toggles between a browse state, where a nameless placeholderTab
 * shows as an add tile, and an edit state (adding or renaming) with the placeholder removed.
 * Saving goes through saveOrAddTab, which posts the lists and then calls loadTabs to reload from
 * the server, rebuild all state and post a copy of the preview on EventBus.
 */
package com.briterel.aa.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.WebsiteBus;
import com.briterel.aa.entry.WebsiteInfo.Tabbar;
import com.briterel.aa.entry.WebsitePreview;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.DataWrapperCallback;
import com.briterel.aa.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import unnamed.JsonHelper;
import unnamed.BaseViewHolder;
import unnamed.StringResources;
import unnamed.LoadingDialog;
import unnamed.HttpManager;
import unnamed.Drawables;
import unnamed.GuideHelper;
import unnamed.ItemProvider;
import unnamed.PictureTheme;
import unnamed.LayoutRes;
import unnamed.ColorResources;
import unnamed.ApiEndpoints;
import unnamed.ViewIds;
import unnamed.BaseQuickAdapter;
import unnamed.CommonDialog;
import org.greenrobot.eventbus.EventBus;
import unnamed.MultiTypeAdapter;
import unnamed.DimenRes;

/**
 * Implements View.OnClickListener only for the two style buttons; every other listener here is an
 * anonymous class or a lambda.
 */
public class WebsiteCategoryActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView categoryRecycler;//一级分类
    private RecyclerView childRecycler;//二级分类

    private View tabPanel;
    private TextView editButton;

    private TextView firstModeButton;
    private TextView secondModeButton;
    private WebsitePreview preview;

    private CategoryAdapter categoryAdapter;
    private ChildAdapter childAdapter;
    private TabListAdapter moreTabAdapter;
    private TabListAdapter tabAdapter;

    /**
     * Set by the second choice of the edit dialog; shows the rename icon on each tab whose isAll
     * is not "1"; cleared by any reload.
     */
    boolean renaming=false;
    /**
     * Set by the first choice ("删除/排序", delete/sort); enables dragging in both grids and shows the
     * delete icon on tabs whose isAll is not "1".
     */
    boolean adding=false;
    /**
     * Index into tabAdapter's data and childrenLists of the top-level tab whose children the
     * second grid shows; drags and deletions keep it pointing at the same tab.
     */
    private int selectedIndex=0;

    /**
     * Children of each top-level tab, index-aligned with tabAdapter's data; the trailing
     * placeholder has no entry, and getChildrenAt answers that index with a fresh empty list.
     */
    private ArrayList<ArrayList<Tabbar>> childrenLists=new ArrayList<>();
    /**
     * This and visibleCategories hold only the named entries shown in the read-only strips; both
     * are cleared and refilled on each refresh.
     */
    private ArrayList<Tabbar> visibleChildren =new ArrayList<>();
    private ArrayList<Tabbar> visibleCategories=new ArrayList<>();
    /**
     * One shared Tabbar with no name set here; TabListAdapter draws any nameless item as the add
     * tile, and removePlaceholder finds it by reference.
     */
    private Tabbar placeholderTab =new Tabbar();
    /**
     * true maps to navBtnStyle 1 and false to 2; sent with every save.
     */
    private boolean firstStyle=true;

    /**
     * Concatenated names captured by snapshotNames; hasUnsavedChanges compares fresh
     * concatenations against this and originalChildNames.
     */
    private String originalNames ="";
    private String originalChildNames ="";
    /**
     * Throttles the "该项不可排序" (cannot be sorted) toast during a drag: set when shown, cleared 2000
     * ms later.
     */
    private boolean moveRejected=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_website_category);
        String title = getIntent().getStringExtra("title");
        setSimpleHeader(title);
        // preview must be present: its header and tabs are read below without null checks.
        preview = getIntent().getParcelableExtra("preview");
        categoryRecycler=findViewById(ViewIds.rv_category);
        childRecycler=findViewById(ViewIds.rv_child);
        tabPanel=findViewById(ViewIds.layout_tab_panel);
        firstModeButton=findViewById(ViewIds.tv_style_first);
        firstModeButton.setOnClickListener(this);
        firstModeButton.setSelected(true);
        secondModeButton=findViewById(ViewIds.tv_style_second);
        secondModeButton.setOnClickListener(this);
        // navBtnStyle 1 selects the first style; any other value selects the second.
        firstStyle=preview.header.navBtnStyle==1;
        applyNavStyle(firstStyle);

        // The child grid gets the moreTabDragCallback helper and a non-primary adapter; the top
        // grid below gets tabDragCallback and a primary one.
        RecyclerView categoryRecycler2 =findViewById(ViewIds.rv_more_tab);
        categoryTouchHelper.attachToRecyclerView(categoryRecycler2);
        moreTabAdapter=new TabListAdapter(false);
        categoryRecycler2.setAdapter(moreTabAdapter);
        RecyclerView tabRecycler =findViewById(ViewIds.rv_tab);
        tabTouchHelper.attachToRecyclerView(tabRecycler);
        tabAdapter=new TabListAdapter(true);
        // Builds childrenLists in the same order as tabs, using an empty list when children is
        // null so every real tab has a slot.
        ArrayList<Tabbar> tabs = preview.tabs;
        for (int i = 0, size = tabs.size(); i < size; i++) {
            Tabbar tabbar = tabs.get(i);
            ArrayList<Tabbar> children = tabbar.children;
            if (children==null) {
                children=new ArrayList<>();
            }
            childrenLists.add(children);
        }
        // The placeholder is appended after the loop, so it gets no children slot and the add tile
        // appears last.
        tabs.add(placeholderTab);
        tabAdapter.setNewData(tabs);
        tabRecycler.setAdapter(tabAdapter);
        // updateMoreTabs reads the selected tab's isAll, so tabAdapter needs its data before this
        // call.
        updateMoreTabs();
        refreshAdapters();

        editButton = findViewById(ViewIds.tv_edit);
        // Snapshot of the loaded names; leaving edit state with no difference from it skips the
        // server round-trip.
        snapshotNames();
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text doubles as the mode flag: "完成" (done) means edit state is on,
                // anything else means browse state.
                if (TextUtils.equals("完成",editButton.getText())){
                    // With no changed names, leaving edit state is local only: the placeholder
                    // returns to the end of the top list and, unless already there or the selected
                    // tab has isAll "1", to the end of the child list.
                    if (hasUnsavedChanges()){
                        // The flags and button text are reset by loadTabs once the save and reload
                        // complete.
                        saveOrAddTab(false,null, null);
                    }else {
                        adding=false;
                        renaming=false;
                        tabAdapter.getData().add(placeholderTab);
                        if (!moreTabAdapter.getData().contains(placeholderTab)
                                &&(tabAdapter.getData().get(selectedIndex).isAll==null
                                ||!tabAdapter.getData().get(selectedIndex).isAll.equals("1"))){
                            moreTabAdapter.getData().add(placeholderTab);
                        }
                        tabAdapter.notifyDataSetChanged();
                        moreTabAdapter.notifyDataSetChanged();
                        editButton.setText("编辑");
                    }
                } else {
                    // Option 0 sets adding and shows a guide anchored to guide_anchor; option 1
                    // sets renaming. Either way the placeholder leaves both lists, so the add tile
                    // is gone while editing.
                    showChoiceDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == 0) {
                                adding=true;
                                GuideHelper.show(WebsiteCategoryActivity.this, findViewById(ViewIds.guide_anchor));
                            } else if (which == 1) {
                                renaming=true;
                            }
                            tabAdapter.getData().remove(placeholderTab);
                            tabAdapter.notifyDataSetChanged();
                            moreTabAdapter.getData().remove(placeholderTab);
                            moreTabAdapter.notifyDataSetChanged();
                            editButton.setText("完成");
                        }
                    }, "删除/排序", "重命名");
                }
            }
        });
    }
    /**
     * Returns its argument; the delayed Handler lambda in tabDragCallback uses it to clear the
     * flag.
     */
    private boolean setMoveRejected(boolean rejected) {
        moveRejected = rejected;
        return rejected;
    }
    private TabListAdapter getTabAdapter() {
        return tabAdapter;
    }
    private TabListAdapter getMoreTabAdapter() {
        return moreTabAdapter;
    }
    private int getSelectedIndex() {
        return selectedIndex;
    }
    private int setSelectedIndex(int value) {
        selectedIndex = value;
        return selectedIndex;
    }
    /**
     * Post-increment: returns the value before the change; callers here ignore the result, as they
     * do for decrementSelectedIndex.
     */
    private int incrementSelectedIndex() {
        int result = selectedIndex;
        selectedIndex++;
        return result;
    }
    private int decrementSelectedIndex() {
        int result = selectedIndex;
        selectedIndex--;
        return result;
    }
    /**
     * Points the child grid at the selected tab's list from childrenLists. In edit state the
     * placeholder is taken out of that list; otherwise it is appended once, unless the selected
     * tab has isAll "1", whose children get no add tile. An index past childrenLists' end yields a
     * detached empty list.
     */
    private void updateMoreTabs() {
        ArrayList<Tabbar> tabbars = getChildrenAt(selectedIndex);
        if (adding || renaming) {
            tabbars.remove(placeholderTab);
        } else {
            if (tabAdapter.getData().get(selectedIndex).isAll == null || !tabAdapter.getData().get(selectedIndex).isAll.equals("1")){
                if (!tabbars.contains(placeholderTab)){
                    tabbars.add(placeholderTab);
                }
            }
        }
        moreTabAdapter.setNewData(tabbars);
    }
    private RecyclerView getCategoryRecycler() {
        return categoryRecycler;
    }
    /**
     * Scrolls so the item's centre lands at the screen's horizontal centre. Example: left 300,
     * right 500, width 1080 gives offset 540 and scrollX 400 − 540 = −140, a 140 px scroll back.
     * Positions not currently laid out are logged and ignored.
     */
    private void scrollToCenter(int position, RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View view = layoutManager.findViewByPosition(position);
        if (view == null) {
            System.out.println("moveToMiddle  view == null   " + position);
            return;
        }
        int left = view.getLeft();
        int right = view.getRight();
        int offset = getResources().getDisplayMetrics().widthPixels / 2;
        int scrollX = (left + right) / 2 - offset;
        recyclerView.smoothScrollBy(scrollX, 0);
    }
    /**
     * Returns the stored list itself, so callers that edit it change childrenLists; an empty store
     * or out-of-range index gets a new list that is not kept.
     */
    private ArrayList<Tabbar> getChildrenAt(int index) {
        int size = childrenLists.size();
        if (size == 0 || index >= size) {
            return new ArrayList<>();
        }
        return childrenLists.get(index);
    }
    /**
     * Removes by identity (==), so other tabs with empty names stay; the iterator makes removal
     * during traversal legal.
     */
    private void removePlaceholder(List<Tabbar> children) {
        Iterator<Tabbar> iterator = children.iterator();

        while (iterator.hasNext()) {
            Tabbar next = iterator.next();
            if (next == placeholderTab) {
                iterator.remove();
            }
        }

    }
    /**
     * Builds a new list of Tabbar.clone() results, so the broadcast preview does not hold this
     * screen's list object.
     */
    private ArrayList<Tabbar> cloneTabs(ArrayList<Tabbar> tabs) {
        ArrayList<Tabbar> clone = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            Tabbar tabbar = tabs.get(i);
            clone.add(tabbar.clone());
        }
        return clone;
    }
    /**
     * Reloads tabs from the server with no parameters and rebuilds all screen state; the dialog,
     * when given, is dismissed on success or shows the error text on failure.
     */
    private void loadTabs(LoadingDialog dialog) {
        Map<String ,Object>params=new HashMap<>();
        HttpManager.getInstance().request(ApiEndpoints.customProductTypeQueryUrl, params, new DataWrapperCallback<ArrayList<Tabbar>>(this) {
            @Override
            public void onError(int i, int i1, String s, String s1) {
                super.onError(i, i1, s, s1);
                if (dialog!=null) {
                    dialog.showError(s);
                }
            }

            @Override
            public void onSuccess(ArrayList<Tabbar> tabbars) {
                super.onSuccess(tabbars);
                if (dialog!=null) {
                    dialog.dismiss();
                }
                // Posts a cloned preview carrying the current style and the cloned tabs, tagged 5,
                // for EventBus subscribers.
                WebsitePreview clone = preview.clone();
                clone.header.navBtnStyle=firstStyle?1:2;
                clone.tabs= cloneTabs( tabbars);
                EventBus.getDefault().post(new WebsiteBus(clone,5));
                applyNavStyle(firstStyle);
                // Every successful reload ends edit state and sets the button back to "编辑" (edit).
                if (adding) {
                    adding=false;
                }
                if (renaming) {
                    renaming=false;
                }
                editButton.setText("编辑");
                // Same rebuild as onCreate: index-aligned children slots, placeholder appended
                // last, then a fresh snapshot so the reloaded names count as unchanged.
                childrenLists.clear();
                for (int i = 0, size = tabbars.size(); i < size; i++) {
                    Tabbar tabbar = tabbars.get(i);
                    ArrayList<Tabbar> children = tabbar.children;
                    if (children==null) {
                        children=new ArrayList<>();
                    }
                    childrenLists.add(children);
                }
                tabbars.add(placeholderTab);
                tabAdapter.setNewData(tabbars);
                updateMoreTabs();
                refreshAdapters();
                snapshotNames();
            }
        });
    }
    /**
     * Two paths. With isAddingTab false it saves the current lists and reloads. With true it first
     * re-queries the server tabs, rebuilds state from them, appends a tab named tabName to the
     * given adapter's data and then calls itself with false to save it.
     */
    private void saveOrAddTab(boolean isAddingTab, String tabName, TabListAdapter adapter) {
        if (isAddingTab) {
            // The new tab carries only its name; adapter is required on this path.
            Tabbar offlineTab = new Tabbar();
            offlineTab.name = tabName;
            Map<String, Object> params = new HashMap<>();
            HttpManager.getInstance().request(ApiEndpoints.customProductTypeQueryUrl, params, new DataWrapperCallback<ArrayList<Tabbar>>(this) {
                @Override
                public void onError(int code, int subCode, String msg, String url) {
                    super.onError(code, subCode, msg, url);
                }

                @Override
                public void onSuccess(ArrayList<Tabbar> serverTabs) {
                    super.onSuccess(serverTabs);
                    applyNavStyle(firstStyle);
                    if (adding) {
                        adding = false;
                    }
                    if (renaming) {
                        renaming = false;
                    }
                    editButton.setText("编辑");
                    childrenLists.clear();
                    int serverSize = serverTabs.size();
                    for (int i = 0; i < serverSize; i++) {
                        Tabbar serverTab = serverTabs.get(i);
                        ArrayList<Tabbar> children = serverTab.children;
                        if (children == null) {
                            children = new ArrayList<>();
                        }
                        childrenLists.add(children);
                    }
                    // No placeholder is appended here before the follow-up save.
                    tabAdapter.setNewData(serverTabs);
                    updateMoreTabs();
                    refreshAdapters();
                    snapshotNames();
                    // An extra empty children slot is appended so a tab added at the end of
                    // tabAdapter's data has a matching childrenLists entry.
                    childrenLists.add(new ArrayList<>());
                    adapter.getData().add(offlineTab);
                    saveOrAddTab(false, null, null);
                }
            });
            return;
        }
        // buildSaveList edits tabAdapter's data in place; if serialisation throws, the stack trace
        // is printed and an empty JSONArray is sent.
        ArrayList<Tabbar> saveTabs = buildSaveList();
        JSONArray jsonArray = new JSONArray();
        try {
            String json = JsonHelper.getInstance().toJson(saveTabs);
            jsonArray = new JSONArray(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show(getString(StringResources.loading_tip));
        Map<String, Object> params = new HashMap<>();
        params.put("websiteId", preview.header.id);
        params.put("navBtnStyle", firstStyle ? 1 : 2);
        params.put("data", jsonArray);
        // The permission code is appended to the endpoint string after "@@".
        HttpManager.getInstance().request(ApiEndpoints.updateCustomProductTypeAltUrl + "@@apiPermissionCode:APP_MICROSTORE_DECORATE", params,
                new RequestCallback<ArrayList<Tabbar>>(this) {
                    // On failure the dialog is closed, the message shown, and the lists reloaded
                    // from the server, which discards local edits and leaves edit state.
                    @Override
                    public void onError(int code, int subCode, String msg, String url) {
                        super.onError(code, subCode, msg, url);
                        loadingDialog.dismiss();
                        showToastOnUiThread(msg);
                        loadTabs(loadingDialog);
                    }

                    // On success the same dialog is passed on, so loadTabs closes it once the
                    // reload finishes.
                    @Override
                    public void onSuccess(ArrayList<Tabbar> response) {
                        showToastOnUiThread("保存成功");
                        loadTabs(loadingDialog);
                    }
                });
    }
    /**
     * Compares concatenated names, so changes show only when the joined strings differ. Example:
     * swapping tabs "A" and "B" turns "AB" into "BA" and counts; reordering two tabs with equal
     * names does not.
     */
    private boolean hasUnsavedChanges() {
        StringBuilder currentNames = new StringBuilder();
        for (Tabbar tab : tabAdapter.getData()) {
            currentNames.append(tab.name);
        }
        StringBuilder currentChildNames = new StringBuilder();
        for (ArrayList<Tabbar> childList : childrenLists) {
            for (Tabbar child : childList) {
                currentChildNames.append(child.name);
            }
        }
        return !currentNames.toString().equals(originalNames) ||
                !currentChildNames.toString().equals(originalChildNames);
    }
    /**
     * Builds names the same way hasUnsavedChanges does; called at the end of each rebuild.
     */
    private void snapshotNames() {
        StringBuilder names = new StringBuilder();
        for (Tabbar tab : tabAdapter.getData()) {
            names.append(tab.name);
        }
        StringBuilder childNames = new StringBuilder();
        for (ArrayList<Tabbar> childList : childrenLists) {
            for (Tabbar child : childList) {
                childNames.append(child.name);
            }
        }
        originalNames = names.toString();
        originalChildNames = childNames.toString();
    }
    /**
     * Returns tabAdapter's own list after stripping placeholders from it and from each child list
     * and attaching each tab's children by index; the cast fails if the adapter does not hold an
     * ArrayList.
     */
    private ArrayList<Tabbar> buildSaveList() {
        ArrayList<Tabbar> topLevelTabs = (ArrayList<Tabbar>) tabAdapter.getData();
        removePlaceholder(topLevelTabs);
        for (int i = 0; i < topLevelTabs.size(); i++) {
            ArrayList<Tabbar> children = getChildrenAt(i);
            removePlaceholder(children);
            topLevelTabs.get(i).children = children;
        }
        return topLevelTabs;
    }
    /**
     * Creates the two strip adapters on the first call only, then refills them: visibleCategories
     * gets every named top-level tab, visibleChildren every named child of the selected tab. While
     * only the trailing placeholder is nameless, strip positions equal tabAdapter positions, which
     * the category click relies on when it copies position into selectedIndex.
     */
    private void refreshAdapters() {
        if (categoryRecycler.getAdapter()==null){
            categoryAdapter =new CategoryAdapter();
            categoryRecycler.setAdapter(categoryAdapter);
            categoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Switching category redraws highlights in both lists and repoints the child
                    // grid before the child strip is refilled.
                    if (selectedIndex !=position){
                        selectedIndex =position;
                        categoryAdapter.notifyDataSetChanged();
                        tabAdapter.notifyDataSetChanged();
                        updateMoreTabs();
                    }
                    scrollToCenter(position, categoryRecycler);

                    ArrayList<Tabbar> tabbars = getChildrenAt(selectedIndex);
                    visibleChildren.clear();
                    for (int i = 0; i < tabbars.size(); i++) {
                        if (TextUtils.isEmpty(tabbars.get(i).name)) continue;
                        visibleChildren.add(tabbars.get(i));
                    }
                    childAdapter.setNewData(visibleChildren);
                }
            });
        }
        if (childRecycler.getAdapter()==null){
            childAdapter =new ChildAdapter();
            childRecycler.setAdapter(childAdapter);
            childAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The selected child position lives in the adapter; setNewData resets it to 0.
                    if (childAdapter.getSelectedPosition() !=position){
                        childAdapter.setSelectedPosition(position);
                    }
                    scrollToCenter(position, childRecycler);
                }
            });
        }
        List<Tabbar> tabbars = tabAdapter.getData();
        visibleCategories.clear();
        for (int i = 0; i < tabbars.size(); i++) {
            if (TextUtils.isEmpty(tabbars.get(i).name)) continue;
            visibleCategories.add(tabbars.get(i));
        }
        // The child strip shows only in the first style and only when at least one named category
        // exists.
        if (visibleCategories.size() > 0&&firstModeButton.isSelected()) {
            childRecycler.setVisibility(View.VISIBLE);
        } else {
            childRecycler.setVisibility(View.GONE);
        }
        categoryAdapter.setNewData(visibleCategories);

        ArrayList<Tabbar> tabbars1 = getChildrenAt(selectedIndex);
        visibleChildren.clear();
        for (int i = 0; i < tabbars1.size(); i++) {
            if (TextUtils.isEmpty(tabbars1.get(i).name)) continue;
            visibleChildren.add(tabbars1.get(i));
        }
        childAdapter.setNewData(visibleChildren);
    }
    /**
     * Drag handling for the top-level grid: long-press drags in any direction only while adding is
     * set; swiping is never enabled.
     */
    private final ItemTouchHelper.Callback tabDragCallback = new ItemTouchHelper.Callback() {
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (!adding) {
                return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
            }
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                    ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            int swipeFlags = 0;
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        }
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
            View currentView = current.itemView;
            List<Tabbar> tabs = tabAdapter.getData();
            int fromPos = current.getAdapterPosition();
            int toPos = target.getAdapterPosition();
            // Position 0 is pinned: it can't be dragged or displaced. Example: dragging from 2
            // onto 0 is refused, with the toast shown at most once per 2 s.
            if (fromPos == 0 || toPos == 0) {
                if (!moveRejected) {
                    setMoveRejected(true);
                    Toast toast = Toast.makeText(WebsiteCategoryActivity.this, "该项不可排序", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Handler handler = new Handler();
                    handler.postDelayed(() -> setMoveRejected(false), 2000);
                }
                return false;
            }
            // Moves by adjacent swaps, so the item lands at toPos and those between shift by one;
            // childrenLists gets the identical swaps to stay aligned. Example: from 1 to 3 swaps
            // (1,2) then (2,3).
            if (fromPos < toPos) {
                for (int i = fromPos; i < toPos; i++) {
                    Collections.swap(tabs, i, i + 1);
                    Collections.swap(childrenLists, i, i + 1);
                }
            } else {
                for (int i = fromPos; i > toPos; i--) {
                    Collections.swap(tabs, i, i - 1);
                    Collections.swap(childrenLists, i, i - 1);
                }
            }
            // Keeps selectedIndex on the same tab: if it moved, follow it; if it was passed over,
            // shift by one. Example: selected 2, drag 1→3, the selected tab slides to 1, so it is
            // decremented.
            if (fromPos == getSelectedIndex()) {
                setSelectedIndex(toPos);
            } else if (fromPos < getSelectedIndex() && toPos >= getSelectedIndex()) {
                decrementSelectedIndex();
            } else if (fromPos > getSelectedIndex() && toPos <= getSelectedIndex()) {
                incrementSelectedIndex();
            }
            getTabAdapter().notifyItemMoved(fromPos, toPos);
            refreshAdapters();
            return true;
        }
        // Vibrates for 70 ms whenever an item leaves the idle state, i.e. when a drag starts.
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState != 0) {
                ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(70);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
        }
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    };
    /**
     * Same gestures for the child grid, also gated on adding, but with no pinned position and no
     * childrenLists swaps; it reorders whatever list moreTabAdapter holds.
     */
    private final ItemTouchHelper.Callback moreTabDragCallback = new ItemTouchHelper.Callback() {
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (!adding) {
                return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
            }
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                    ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            int swipeFlags = 0;
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        }
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
            List<Tabbar> tabs = moreTabAdapter.getData();
            int fromPos = current.getAdapterPosition();
            int toPos = target.getAdapterPosition();
            if (fromPos < toPos) {
                for (int i = fromPos; i < toPos; i++) {
                    Collections.swap(tabs, i, i + 1);
                }
            } else {
                for (int i = fromPos; i > toPos; i--) {
                    Collections.swap(tabs, i, i - 1);
                }
            }
            moreTabAdapter.notifyItemMoved(fromPos, toPos);
            refreshAdapters();
            return true;
        }
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState != 0) {
                ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(70);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
        }
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    };
    /**
     * These initialisers must stay below the callback fields: fields initialise in textual order,
     * so moving them up would hand ItemTouchHelper null callbacks.
     */
    private final ItemTouchHelper tabTouchHelper = new ItemTouchHelper(tabDragCallback);
    private final ItemTouchHelper categoryTouchHelper = new ItemTouchHelper(moreTabDragCallback);
    /**
     * Opens the name dialog for the item at position in adapter; add picks the title ("新增" add or
     * "重命名" rename) and whether confirming creates a tab or renames this one. An empty adapter
     * returns without a dialog.
     */
    public void showRenameDialog(final boolean add, final TabListAdapter adapter, final int position) {
        if (adapter.getData().size() == 0) {
            return;
        }
        final Tabbar tabbar = adapter.getData().get(position);
        View layout = View.inflate(this, LayoutRes.dialog_category_name, null);
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setStyle(PictureTheme.dialog_theme);
        builder.setView(layout);
        final CommonDialog dialog = builder.create();
        dialog.show();
        ((TextView) layout.findViewById(ViewIds.tv_dialog_title)).setText(add ? "新增" : "重命名");
        final TextView counter = layout.findViewById(ViewIds.tv_name_count);
        // The counter shows the current length over 5 and is refreshed on every text change.
        counter.setText(String.format("%s/5", tabbar.name.length()));
        EditText editText = layout.findViewById(ViewIds.et_name);
        editText.setText(tabbar.name);
        editText.setSelection(tabbar.name.length());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                counter.setText(String.format("%s/5", s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        layout.findViewById(ViewIds.iv_delete).setOnClickListener(v -> clearText(editText, v));

        View viewById = layout.findViewById(ViewIds.tv_cancel);
        View confirmBtn = layout.findViewById(ViewIds.tv_confirm);
        // Cancel hides the keyboard and closes the dialog without touching any data.
        viewById.setOnClickListener(v -> WebsiteCategoryActivity.this.hideAndDismiss(editText, viewById, dialog, v));

        confirmBtn.setOnClickListener(v -> WebsiteCategoryActivity.this.confirmRename(editText, confirmBtn, dialog, tabbar, add, adapter, position, v));
    }
    /**
     * Mirrors the style onto both buttons' selected state, background and text colour, and shows
     * the tab panel and child strip only for the first style.
     */
    private void applyNavStyle(boolean first) {
        firstModeButton.setSelected(first);
        secondModeButton.setSelected(!first);
        firstModeButton.setBackgroundResource(first ? Drawables.bg_style_selected : Drawables.bg_style_normal);
        firstModeButton.setTextColor(getResources().getColor(first ? ColorResources.style_text_selected : ColorResources.style_text_normal));
        secondModeButton.setBackgroundResource(first ? Drawables.bg_style_normal : Drawables.bg_style_selected);
        secondModeButton.setTextColor(getResources().getColor(first ? ColorResources.style_text_normal : ColorResources.style_text_selected));
        tabPanel.setVisibility(first ? View.VISIBLE : View.GONE);
        childRecycler.setVisibility(first ? View.VISIBLE : View.GONE);
    }
    /**
     * Dismisses 150 ms after asking the keyboard to hide, posting the delay on the clicked view.
     */
    private void hideAndDismiss(EditText editText, View viewById, CommonDialog dialog, View v) {
        hideSoftInput(editText);
        viewById.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 150);
    }
    /**
     * Empty or whitespace-only names are refused with a toast and the dialog stays open.
     * Otherwise, after the same 150 ms delay, an unchanged name does nothing; add runs the
     * fetch-append-save path, and rename edits the Tabbar in place and redraws, leaving the save
     * to the done button.
     */
    private void confirmRename(EditText editText, View confirmBtn, CommonDialog dialog, Tabbar tabbar, boolean add, TabListAdapter adapter, int position, View v) {
        final String newName = editText.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
           showToastOnUiThread("分类名不能为空");
            return;
        }
        hideSoftInput(editText);
        confirmBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                        if (TextUtils.equals(newName, tabbar.name)) {
                            return;
                        }
                        if (add) {
                            saveOrAddTab(true, newName, adapter);
                        } else {
                            tabbar.name = newName;
                            adapter.notifyItemChanged(position);
                            refreshAdapters();
                        }
            }
        }, 150);

    }
    private static void clearText(EditText editText, View v) {
        editText.setText("");
    }
    /**
     * Needs at least two option strings; tapping the first or second row calls listener with which
     * 0 or 1, and dismissal is left to the listener, while only the cancel row dismisses here. The
     * window becomes a full-width transparent sheet at the bottom.
     */
    private void showChoiceDialog(final DialogInterface.OnClickListener listener, String... options) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(LayoutRes.dialog_bottom_choice, null);
        final AlertDialog dialog = builder
                .setView(dialogView)
                .setCancelable(true)
                .create();

        View v = dialogView.findViewById(ViewIds.tv_choice_cancel);
        v.setOnClickListener(v1 -> dialog.dismiss());

        ViewGroup viewByIdFirst = dialogView.findViewById(ViewIds.layout_option_first);
        TextView firstOp = (TextView) viewByIdFirst.getChildAt(0);
        firstOp.setText(options[0]);
        viewByIdFirst.setOnClickListener(v2 -> {
            if (listener != null) {
                listener.onClick(dialog, 0);
            }
        });

        ViewGroup viewById2 = dialogView.findViewById(ViewIds.layout_option_second);
        TextView secondOp = (TextView) viewById2.getChildAt(0);
        secondOp.setText(options[1]);
        viewById2.setOnClickListener(v3 -> {
            if (listener != null) {
                listener.onClick(dialog, 1);
            }
        });

        Window dialogWindow = dialog.getWindow();
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.windowAnimations = PictureTheme.bottom_dialog_animation;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();

    }
    @Override
    public void finish() {
        super.finish();
    }
    /**
     * Choosing the style already selected does nothing; otherwise the new style is saved at once
     * with the current lists, and the buttons are restyled only after the reload succeeds.
     */
    @Override
    public void onClick(View v) {
        if (v == firstModeButton) {
            if (firstModeButton.isSelected()) {
                return;
            }
            firstStyle = true;
            saveOrAddTab(false, null, null);
        } else if (v == secondModeButton) {
            if (secondModeButton.isSelected()) {
                return;
            }
            firstStyle = false;
            saveOrAddTab(false, null, null);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Item provider for named tabs (view type 1) in both grids; primary marks the top-level grid,
     * which alone highlights the selected index and reacts to taps on the tab body.
     */
    private class EditableTabAdapter extends ItemProvider<Tabbar,BaseViewHolder> {

        private boolean primary;
        public EditableTabAdapter(boolean primary) {
            this.primary=primary;
        }

        @Override
        public void convert(BaseViewHolder holder, final Tabbar data, int position) {
            holder.setText(ViewIds.tv_tab_name,data.name);
            holder.setVisible(ViewIds.iv_rename,renaming&&(data.isAll==null||!data.isAll.equals("1")));
            holder.setVisible(ViewIds.iv_delete,adding&&(data.isAll==null||!data.isAll.equals("1")));
            if (primary){
                // The selected index gets the selected background and blue text; all other tabs,
                // and every child tab, use the normal background and grey text.
                holder.setBackgroundRes(ViewIds.layout_tab,selectedIndex==holder.getAbsoluteAdapterPosition()? Drawables.bg_tab_selected :Drawables.bg_tab_normal);
                holder.setTextColor(ViewIds.tv_tab_name,selectedIndex==holder.getAbsoluteAdapterPosition()?Color.parseColor("#236DFF"):Color.parseColor("#666666"));
            }else {
                holder.setBackgroundRes(ViewIds.layout_tab, Drawables.bg_tab_normal);
                holder.setTextColor(ViewIds.tv_tab_name,Color.parseColor("#666666"));
            }
            holder.getView(ViewIds.iv_rename).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRenameDialog(false,primary?getTabAdapter():getMoreTabAdapter(),holder.getAbsoluteAdapterPosition());
                }
            });
            holder.getView(ViewIds.iv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Top-level delete: refused when one item is left; otherwise the children slot
                    // goes first, selectedIndex is adjusted, then the tab. Example: 4 tabs,
                    // selected 3, delete 3 → selected becomes 0; delete 1 while selected is 3 →
                    // selected becomes 2.
                    if (primary){
                        int itemCount = getTabAdapter().getData().size();
                        if (itemCount==1){
                            showToastOnUiThread("产品分类不可全部删除");
                            return;
                        }
                        int adapterPosition = holder.getAdapterPosition();
                        childrenLists.remove(adapterPosition);
                        if (adapterPosition == selectedIndex) {
                            if (selectedIndex==itemCount-1) {
                                setSelectedIndex(0);
                            }
                        } else if (adapterPosition < selectedIndex) {
                            decrementSelectedIndex();
                        }
                        getTabAdapter().getData().remove(data);
                        getTabAdapter().notifyDataSetChanged();
                        updateMoreTabs();
                        refreshAdapters();
                    }else {
                        getMoreTabAdapter().getData().remove(data);
                        getMoreTabAdapter().notifyDataSetChanged();
                        refreshAdapters();
                    }

                }
            });
            // Tapping a top-level tab selects it and scrolls the category strip to the same index;
            // taps in the child grid do nothing.
            holder.getView(ViewIds.layout_tab).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!primary) return;
                    int adapterPosition = holder.getAbsoluteAdapterPosition();
                    if (selectedIndex==adapterPosition) return;
                    selectedIndex =adapterPosition;
                    getTabAdapter().notifyDataSetChanged();
                    updateMoreTabs();
                    refreshAdapters();
                    getCategoryRecycler().smoothScrollToPosition(getSelectedIndex());
                    scrollToCenter(getSelectedIndex(),getCategoryRecycler());
                }
            });
        }

        @Override
        public int layout() {
            return LayoutRes.item_tab_edit;
        }

        @Override
        public int viewType() {
            return 1;
        }
    }
    /**
     * Provider for the add tile (view type 2); the tile's position is passed on, so the dialog
     * opens for the placeholder at that spot.
     */
    private class AddTabAdapter extends ItemProvider<Tabbar,BaseViewHolder> {
        private boolean primary;
        public AddTabAdapter(boolean primary) {
            this.primary=primary;
        }
        @Override
        public void convert(BaseViewHolder holder, Tabbar data, int position) {
            holder.getView(ViewIds.layout_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRenameDialog(true,primary?getTabAdapter():getMoreTabAdapter(),holder.getAbsoluteAdapterPosition());
                }
            });
        }

        @Override
        public int layout() {
            return LayoutRes.item_tab_add;
        }

        @Override
        public int viewType() {
            return 2;
        }
    }
    /**
     * Two-type grid adapter: null or nameless items render as the add tile (type 2), named ones as
     * editable tabs (type 1).
     */
    private class TabListAdapter extends MultiTypeAdapter<Tabbar,BaseViewHolder> {
        private boolean primary;
        public TabListAdapter(boolean primary) {
            super(null);this.primary=primary;
            finishInitialize();
        }
        @Override
        public void registerItemProvider() {
            providerDelegate.registerProvider(new WebsiteCategoryActivity.EditableTabAdapter(primary));
            providerDelegate.registerProvider(new WebsiteCategoryActivity.AddTabAdapter(primary));
        }

        @Override
        public int getViewType(Tabbar item) {
            if (item==null|| TextUtils.isEmpty(item.name)){
                return 2;
            }else {
                return 1;
            }
        }
    }

    /**
     * Child strip adapter keeping one selected position, drawn as the selected state of its text;
     * any new data resets it to 0.
     */
    private class ChildAdapter extends BaseQuickAdapter<Tabbar,BaseViewHolder> {
        private int selectedPosition=0;

        public ChildAdapter() {
            super(LayoutRes.item_website_child);
        }

        public int getSelectedPosition(){
            return selectedPosition;
        }

        public void setSelectedPosition(int position){
            selectedPosition=position;
            notifyDataSetChanged();
        }

        @Override
        public void setNewData(List<Tabbar> data) {
            selectedPosition=0;
            super.setNewData(data);
        }

        @Override
        public void convert(BaseViewHolder holder, final Tabbar item) {
            TextView childTxt = (TextView) holder.getView(ViewIds.tv_child_name);
            childTxt.setText(item.name);
            if (holder.getAdapterPosition() ==selectedPosition){
                childTxt.setSelected(true);
            }else {
                childTxt.setSelected(false);
            }
        }
    }

    /**
     * Category strip item: the entry at selectedIndex gets the larger text size, darker colour and
     * bold face (style 1); the others stay normal.
     */
    private class CategoryAdapter extends BaseQuickAdapter<Tabbar, BaseViewHolder> {
        public CategoryAdapter() {
            super(LayoutRes.item_website_category);
        }

        @Override
        public void convert(BaseViewHolder holder, Tabbar data) {
            TextView nameTxt = (TextView) holder.getView(ViewIds.tv_category_name);
            TextPaint tp = nameTxt.getPaint();
            tp.setTextSize(editButton.getResources().getDimensionPixelSize(getSelectedIndex() ==holder.getAbsoluteAdapterPosition()? DimenRes.category_text_selected :DimenRes.category_text_normal));
            nameTxt.setTextColor(Color.parseColor(getSelectedIndex() ==holder.getAbsoluteAdapterPosition()?"#3C464F":"#666666"));
            nameTxt.setTypeface(Typeface.defaultFromStyle(getSelectedIndex() ==holder.getAbsoluteAdapterPosition()? 1:0));
            nameTxt.setText(data.name);
        }
    }

}
