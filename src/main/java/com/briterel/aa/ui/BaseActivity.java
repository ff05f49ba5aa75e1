/*
 * Base class for activities that gathers shared UI helpers. One lazily built HeaderLayout builder
 * is attached to the window's decor view, and onClickListener serves as the header's back action.
 * Each time content is set, onContentChanged styles the status bar from the theme color, runs
 * window and view setup, and optionally registers with EventBus. onDestroy undoes that
 * registration and clears any CompositeDisposable. Incoming intents are kept: onNewIntent stores
 * the latest one, and onActivityReenter stores one in a single-slot cache that takeCachedIntent
 * empties.
 */
package com.briterel.aa.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.briterel.aa.ui.widget.HeaderLayout;

import io.reactivex.disposables.CompositeDisposable;
import org.greenrobot.eventbus.EventBus;

import unnamed.ResourceWrapper;
import unnamed.StatusBarUtils;
import unnamed.ThemeAttrs;
import unnamed.ViewUtils;
import unnamed.WindowUtils;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Handed to every header setup as the back action, so all header back clicks go through
     * onBackClick.
     */
    public final View.OnClickListener onClickListener = v -> onBackClick(v);
    /**
     * Null until onNewIntent runs, then holds the most recent intent from it; getIntent() is not
     * changed here.
     */
    public Intent lastIntent;
    /**
     * Not created in this class; if a subclass sets it, onDestroy clears it and sets it back to
     * null.
     */
    public CompositeDisposable compositeDisposable;


    /**
     * Created on first use by getHeader and then reused by every header method.
     */
    public HeaderLayout.HeaderLayoutBuilder headerHelper;
    /**
     * Holds at most one entry, because onActivityReenter clears it before appending and
     * takeCachedIntent clears it after reading.
     */
    public final SparseArray<Intent> intentCache = new SparseArray<>(3);

    /**
     * Returning true makes the header back click do nothing instead of finishing the activity.
     */
    public boolean isBackEnabled() {
        return false;
    }

    /**
     * Read both in onContentChanged and in onDestroy, so it should return the same value each time
     * or registration and unregistration will not pair up.
     */
    public boolean isEventBusEnabled() {
        return false;
    }

    /**
     * Finishes only while isBackEnabled() is false; otherwise the click is ignored.
     */
    private void onBackClick(View view) {
        if (!isBackEnabled()) {
            finish();
        }
    }

    /**
     * The true flag makes resolveAttribute follow a reference to its final value, so tv.data holds
     * the color int itself.
     */
    public final int getThemeColor() {
        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(ThemeAttrs.themeColor, tv, true);
        return tv.data;
    }

    /**
     * Builds a Toast directly, so it must run on the UI thread; showToastOnUiThread wraps it for
     * other threads.
     */
    public void showToast(CharSequence message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public final HeaderLayout.HeaderLayoutBuilder getHeader() {
        if (headerHelper == null) {
            headerHelper = HeaderLayout.HeaderLayoutBuilder.create(this);
        }
        return headerHelper;
    }

    public final Intent getLastIntent() {
        return lastIntent;
    }

    /**
     * The key is the unknown result code, so keyAt(0) reads the single entry. For example, after a
     * reenter with result code 5 this returns that intent, and any later call returns null until
     * the next reenter.
     */
    public Intent takeCachedIntent() {
        if (intentCache.size() == 0) {
            return null;
        }
        int key = intentCache.keyAt(0);
        Intent intent = intentCache.get(key);
        intentCache.clear();
        return intent;
    }

    /**
     * Hides the keyboard for whichever view currently has focus. It does nothing if no view is
     * focused or the focused view has no window token.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * These three methods differ only in the menu type passed (int ids, views or strings). Each
     * one maps to the matching setupWith*Menu call on the shared builder, with the decor view as
     * the root.
     */
    public void showPermissionDialog(String title, int[] menus, HeaderLayout.OnRightActionListener listener) {
        View contentView = getWindow().getDecorView();
        getHeader().setupWithIntMenu(contentView, onClickListener, title, null, true, menus, listener);
    }

    public void showPermissionDialogForViews(String title, View[] menus, HeaderLayout.OnRightActionListener listener) {
        View contentView = getWindow().getDecorView();
        getHeader().setupWithViewMenu(contentView, onClickListener, title, null, true, menus, listener);
    }

    public void showPermissionDialogForNames(String title, String[] menus, HeaderLayout.OnRightActionListener listener) {
        View contentView = getWindow().getDecorView();
        getHeader().setupWithStringMenu(contentView, onClickListener, title, null, true, menus, listener);
    }

    /**
     * Same header as the menu variants but with no right-side menu.
     */
    public void setSimpleHeader(String title) {
        View contentView = getWindow().getDecorView();
        getHeader().setupSimple(contentView, onClickListener, title, null, true);
    }

    /**
     * Sets only the title; unlike setSimpleHeader, no back listener is passed.
     */
    public void setHeaderBar(String title) {
        View contentView = getWindow().getDecorView();
        getHeader().setupTitle(contentView, title, true);
    }

    /**
     * Posts to the UI thread, so network callbacks on other threads can call it.
     */
    public void showToastOnUiThread(CharSequence msg) {
        runOnUiThread(() -> showToast(msg));
    }


    /**
     * Every resource lookup on this activity goes through ResourceWrapper.wrap, which is called
     * again on each getResources() call.
     */
    @Override
    public Resources getResources() {
        return ResourceWrapper.wrap(super.getResources());
    }

    /**
     * Unlike hideKeyboard, this uses the given view's token and HIDE_NOT_ALWAYS; a null or
     * detached view is a no-op.
     */
    public void hideSoftInput(View editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && editText != null) {
            if (editText.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Clearing first keeps the cache to one entry keyed by resultCode, so an older intent is
        // never returned by takeCachedIntent.
        intentCache.clear();
        intentCache.append(resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // onContentChanged runs after each setContentView, so all of this setup is repeated if the
        // content is replaced.
        StatusBarUtils.setColor(this, getThemeColor());
        View contentView = findViewById(android.R.id.content);
        StatusBarUtils.fitContent(this, contentView);
        WindowUtils.init(this);
        ViewUtils.init(contentView);

        // The isRegistered check avoids registering twice when content changes again, which
        // EventBus would reject with an exception.
        if (isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null after clear() means a later onDestroy skips this block.
        if (null != compositeDisposable) {
            compositeDisposable.clear();
            compositeDisposable = null;
        }

        if (isEventBusEnabled() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        lastIntent = intent;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
