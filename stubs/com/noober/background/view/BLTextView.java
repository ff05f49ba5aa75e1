/*
 * Stand-in for the BackgroundLibrary view BLTextView (com.noober.background, not served on Maven Central): a text view whose
 * background the layout gives in the usual way (the library's bl_* attributes are not read).
 */
package com.noober.background.view;

import android.content.Context;
import android.util.AttributeSet;

public class BLTextView extends android.widget.TextView {
    public BLTextView(Context context) {
        super(context);
    }

    public BLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
