/*
 * Stand-in for the BackgroundLibrary view BLEditText (com.noober.background, not served on Maven Central): an edit text whose
 * background the layout gives in the usual way (the library's bl_* attributes are not read).
 */
package com.noober.background.view;

import android.content.Context;
import android.util.AttributeSet;

public class BLEditText extends android.widget.EditText {
    public BLEditText(Context context) {
        super(context);
    }

    public BLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
