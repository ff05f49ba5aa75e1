/*
 * Builds the search box in code: a single-line EditText filling the row, then a "×" TextView. A
 * TextWatcher on the field sets the button's visibility from the text length, so the button's
 * click, which empties the field, also hides the button through the same watcher.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briterel.fqtd.R;

/**
 * A search box: the text field and, while it holds text, a clear button that empties it.
 */
public class ClearEditText extends LinearLayout {
    /**
     * The field itself; getEditText hands it out, and text set through it still passes the watcher
     * below.
     */
    private final EditText editText;
    private final TextView clearButton;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        // With an id, the EditText can save and restore its text along with the view hierarchy.
        editText.setId(R.id.clear_edit_input);
        editText.setBackground(null);
        editText.setSingleLine(true);
        editText.setTextSize(14);
        // Width 0 with weight 1 gives the field all the width the button leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clearButton = new TextView(context);
        clearButton.setText("×");
        clearButton.setTextSize(18);
        clearButton.setPadding(16, 0, 16, 0);
        // Hidden at first because the new field is empty.
        clearButton.setVisibility(GONE);
        clearButton.setOnClickListener(v -> editText.setText(""));
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, typed or set in code: "abc" shows the button and "" hides
                // it.
                clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }
}
