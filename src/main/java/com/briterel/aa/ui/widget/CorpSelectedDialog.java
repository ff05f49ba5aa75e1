/*
 * Shows a full-screen dialog listing corps from a JSON array, each row showing its merName, and
 * reports the tapped row's position and merCode to a select listener. The constructor builds the
 * whole dialog at once through initView, so the chained setters only store listeners that are read
 * later, at click or dismiss time. A selected flag, cleared on each show and set on any row tap,
 * decides whether closing the dialog also calls the dismiss listener: it is called only when the
 * dialog closes without a pick. A row tap does not close the dialog; the close view and dismiss()
 * do.
 */
package com.briterel.aa.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import com.gyf.immersionbar.ImmersionBar;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppIds;
import unnamed.AppLayouts;
import unnamed.AppStyles;
import unnamed.DialogCorpSelectedBinding;
import unnamed.BaseQuickAdapter;
import unnamed.BaseViewHolder;
import unnamed.StatusBarUtils;

public class CorpSelectedDialog {
    public Dialog dialog;
    public DialogCorpSelectedBinding binding;
    public Context context;
    /**
     * Set by any row tap and reset in show(); read on dismiss to tell a pick from a plain close.
     */
    public boolean selected = false;
    public CorpAdapter adapter;

    public DismissListener dismissListener;
    public CorpSelectListener corpSelectListener;

    public interface DismissListener {
        void onDismiss();
    }

    public interface CorpSelectListener {
        void onSelected(int position, String merCode);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Marked before the listener check, so a tap still suppresses the dismiss callback even
        // when no select listener is set.
        selected = true;
        if (corpSelectListener == null) return;
        // The adapter's data holds the JSONObjects parsed from the constructor's array, in the
        // same order, so position maps straight to the source element; optString avoids an
        // exception when merCode is absent.
        JSONObject jObj = (JSONObject) adapter.getData().get(position);
        corpSelectListener.onSelected(position, jObj.optString("merCode"));
    }

    private void onCloseClick(View view) {
        dialog.dismiss();
    }

    private void onDialogDismiss(DialogInterface dialog) {
        if (dismissListener == null) return;
        // A close that follows a row tap counts as a selection, so the dismiss listener only hears
        // about closes without one.
        if (selected) return;
        dismissListener.onDismiss();
    }

    public CorpSelectedDialog(Context context, JSONArray corps) {
        this.context = context;
        initView(corps);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Copies elements into a list in array order; the first element that fails the JSONObject cast
     * throws out of the loop, and the caught exception leaves the list holding only the elements
     * read before it.
     */
    public final List<JSONObject> parseCorps(JSONArray corps) {
        List<JSONObject> list = new ArrayList<>();
        try {
            for (int i = 0; i < corps.length(); i++) {
                JSONObject jObj = (JSONObject) corps.get(i);
                list.add(jObj);
            }
        } catch (Exception e) {
        }
        return list;
    }

    public final void initView(JSONArray corps) {
        binding = DialogCorpSelectedBinding.inflate(LayoutInflater.from(context));
        dialog = new Dialog(context, AppStyles.full_screen_dialog);
        dialog.setContentView(binding.getRoot());
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        // Casts context to Activity, so this dialog must be built with an Activity context or the
        // cast throws here in the constructor.
        ImmersionBar.with((Activity) context, dialog).fitsSystemWindows(true).statusBarDarkFont(false).init();

        StatusBarUtils.fitStatusBar(context, binding.closeView);
        binding.recyclerView.setAdapter(adapter = new CorpAdapter());
        adapter.setNewData(parseCorps(corps));
        // The lambdas call the private handlers, which read the listener fields at click time, so
        // listeners set after construction still take effect.
        adapter.setOnItemClickListener((adapter, view, position) -> CorpSelectedDialog.this.onItemClick(adapter, view, position));
        binding.closeView.setOnClickListener(view -> CorpSelectedDialog.this.onCloseClick(view));
        dialog.setOnDismissListener(dialog -> CorpSelectedDialog.this.onDialogDismiss(dialog));
    }

    public CorpSelectedDialog setCorpSelectListener(CorpSelectListener corpSelectListener) {
        this.corpSelectListener = corpSelectListener;
        return this;
    }

    public CorpSelectedDialog setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public CorpSelectedDialog show() {
        dialog.show();
        // Cleared after showing so a reused dialog starts unselected again and reports a plain
        // close to the dismiss listener.
        selected = false;
        return this;
    }


    public class CorpAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
        public CorpAdapter() {
            super(AppLayouts.item_corp);
        }

        @Override
        public void convert(BaseViewHolder holder, JSONObject jObj) {
            // optString keeps a row without merName from throwing during binding.
            String corpName = jObj.optString("merName");
            holder.setText(AppIds.tv_corp_name, corpName);
        }
    }
}
