/*
 * Lays out one horizontal row in code: a grey label sized to its text, then a darker value that
 * takes the rest of the width and sits at its right edge. When inflated from XML, the row reads
 * both texts from its styleable; in code they are set through setKeyText and setValueText or the
 * public views.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briterel.fqtd.R;

/**
 * One "label : value" line of the order and settlement details: the label on the left, the value
 * right-aligned. In a layout the label and value come from the keyText and valueText attributes.
 */
public class OrderInfoItem extends LinearLayout {
    /**
     * Public so callers can restyle the label and value directly.
     */
    public final TextView keyView;
    public final TextView valueView;

    public OrderInfoItem(Context context) {
        this(context, null);
    }

    public OrderInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        keyView = new TextView(context);
        keyView.setTextColor(Color.parseColor("#999999"));
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(keyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        valueView = new TextView(context);
        valueView.setTextColor(Color.parseColor("#333333"));
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        valueView.setGravity(Gravity.END);
        LayoutParams valueParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        // 16 dp turned into pixels, e.g. 32 px at density 2.0.
        valueParams.leftMargin = (int) (16 * getResources().getDisplayMetrics().density);
        addView(valueView, valueParams);

        // attrs is null only when the row is built in code, and then there is nothing to read.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OrderInfoItem);
            // getText gives null for an attribute that is not set, which leaves the TextView
            // empty.
            keyView.setText(a.getText(R.styleable.OrderInfoItem_keyText));
            valueView.setText(a.getText(R.styleable.OrderInfoItem_valueText));
            // The TypedArray must be handed back after use.
            a.recycle();
        }
    }

    public void setKeyText(CharSequence text) {
        keyView.setText(text);
    }

    public void setValueText(CharSequence text) {
        valueView.setText(text);
    }
}
