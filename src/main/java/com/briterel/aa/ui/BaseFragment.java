/*
 * Base class for fragments with header helpers, toasts, keyboard hiding and disposable cleanup,
 * similar to the activity base. It also drives visibility hooks from the lifecycle: onResume calls
 * onFirstUserVisible once per instance and then onUserVisible, and every onPause calls
 * onUserInvisible. Because the fragment has its own root view, the header methods take contentView
 * from the caller.
 */
package com.briterel.aa.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.briterel.aa.ui.widget.HeaderLayout;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseFragment extends Fragment {
    public HeaderLayout.HeaderLayoutBuilder headerHelper;
    public CompositeDisposable compositeDisposable;

    /**
     * Always finishes the host activity; unlike the activity base, there is no isBackEnabled
     * check.
     */
    public final View.OnClickListener onClickListener = v -> onBackClick(v);

    private void onBackClick(View v) {
        finishHost();
    }

    /**
     * Set after the first onResume and never reset, so onFirstUserVisible fires once per fragment
     * instance.
     */
    public boolean firstVisibleHandled;

    private void showToast(CharSequence message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void hideSoftInput(View editText) {
        // requireActivity() throws IllegalStateException if the fragment is not attached.
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && editText != null) {
            if (editText.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void showPermissionDialog(View contentView, String title, int[] menus, HeaderLayout.OnRightActionListener listener) {
        getHeader().setupWithIntMenu(contentView, onClickListener, title, null, true, menus, listener);
    }

    public void setHeaderTitle(View contentView, String title) {
        getHeader().setupSimple(contentView, onClickListener, title, null, true);
    }

    public void setHeaderBar(View contentView, String title) {
        getHeader().setupTitle(contentView, title, true);
    }

    /**
     * Passes null instead of onClickListener, so no back action is wired to the header.
     */
    public void showPermissionDialogNoListener(View contentView, String title, int[] menus, HeaderLayout.OnRightActionListener listener) {
        getHeader().setupWithIntMenu(contentView, null, title, null, true, menus, listener);
    }

    /**
     * The builder is created from getContext(), so the first call should come while the fragment
     * is attached.
     */
    public HeaderLayout.HeaderLayoutBuilder getHeader() {
        if (headerHelper == null) {
            headerHelper = HeaderLayout.HeaderLayoutBuilder.create(getContext());
        }
        return headerHelper;
    }

    public void finishHost() {
        requireActivity().finish();
    }

    public void onFirstUserVisible() {
        Log.d("BaseFragment", "onFirstUserVisible: " + getClass().getSimpleName() + " tag: " + getTag());
    }

    public void onUserInvisible() {
        Log.d("BaseFragment", "onUserInvisible: " + getClass().getSimpleName() + " tag: " + getTag());
    }

    public void onUserVisible() {
        Log.d("BaseFragment", "onUserVisible: " + getClass().getSimpleName() + " tag: " + getTag());
    }

    /**
     * Skips the toast while the host is finishing. requireActivity() still throws if the fragment
     * is detached.
     */
    public void showToastSafely(CharSequence txt) {
        if (!requireActivity().isFinishing()) {
            requireActivity().runOnUiThread(() -> showToast(txt));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != compositeDisposable) {
            compositeDisposable.clear();
            compositeDisposable = null;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        onUserInvisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The order is onFirstUserVisible, then onUserVisible. The first resume logs both, and
        // each later resume logs only onUserVisible.
        if (!firstVisibleHandled) {
            onFirstUserVisible();
            firstVisibleHandled = true;
        }

        onUserVisible();
    }
}
