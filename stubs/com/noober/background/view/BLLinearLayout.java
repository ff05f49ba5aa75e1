/*
 * Stand-in for the BackgroundLibrary view BLLinearLayout (com.noober.background, not served on Maven Central): a linear layout whose
 * background the layout gives in the usual way (the library's bl_* attributes are not read).
 */
package com.noober.background.view;

import android.content.Context;
import android.util.AttributeSet;

public class BLLinearLayout extends android.widget.LinearLayout {
    public BLLinearLayout(Context context) {
        super(context);
    }

    public BLLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
