// Stands for the haibin calendar view library (com.haibin.calendarview, not served on Maven Central): the layout that
// holds a CalendarView above the content it scrolls with. Its content may tell whether it is scrolled to the top (j).
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {
    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Never collapses to a week, unlike the library.
        setOrientation(VERTICAL);
    }

    /** Content that tells whether it is scrolled to its top. */
    public interface j {
        boolean a();
    }
}
