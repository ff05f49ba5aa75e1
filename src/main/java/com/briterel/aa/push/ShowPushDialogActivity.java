/*
 * Shows the pushed title and content in a CommonDialog; the positive button dismisses it, and any
 * dismissal finishes the activity without a transition.
 */
package com.briterel.aa.push;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import unnamed.ColorResources;
import unnamed.CommonDialog;
import unnamed.Drawables;
import unnamed.StringResources;

public class ShowPushDialogActivity extends Activity {

    /**
     * Static so it can serve as the button's click listener by method reference.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Finishing here keeps an empty activity from remaining once the dialog is gone.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        finish();
    }

    public final void showDialog(String title, String message) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(title).setMessage(message);
        builder.setPositiveButton(getString(StringResources.positiveText), ShowPushDialogActivity::dismissDialog);
        builder.setStyle(Drawables.dialogBackground, ColorResources.dialogAccent);
        Dialog dialog = builder.create();
        dialog.setOnDismissListener(this::onDialogDismissed);
        dialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDialog(getIntent().getStringExtra("title"), getIntent().getStringExtra("content"));
    }
}
