/*
 * Static helpers for debug output: they report where a call came from, turn resource ids into
 * readable names, and log part of the current call stack. The name lookups catch any failure and
 * return a fallback string instead of throwing, except getLayoutResourceName.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.constraintlayout.motion.widget.MotionLayout;

/**
 * This class provides some basic utility methods for logging layout files
 */
public class LogUtil {

    public static String getCallerLocation() {
        StackTraceElement stackTrace[] = new Throwable().getStackTrace();
        // Frame 0 is this method, where the Throwable was made, so frame 1 is whoever called
        // getCallerLocation.
        StackTraceElement ste = stackTrace[1];
        return ".(" + ste.getFileName()
                + ":" + ste.getLineNumber() + ")";
    }

    public static String getResourceName(Context context, int id) {
        try {
            return (id != -1) ? context.getResources().getResourceEntryName(id) : "UNKNOWN";
        } catch (Exception e) {

        }
        // Reached only when the lookup throws; an id of -1 gives "UNKNOWN" above instead.
        return "?" + id;
    }

    public static String getViewIdName(View view) {
        try {
            return view.getContext().getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {

        }
        return "UNKNOWN";
    }

    public static String getLayoutResourceName(MotionLayout view, int state) {
        return (state == -1)
                ? "UNDEFINED"
                : view.getContext().getResources().getResourceEntryName(state);
    }

    public static void logStackTrace(String TAG, String msg, int count) {
        StackTraceElement stackTrace[] = new Throwable().getStackTrace();
        // Clamps count to the frames that exist after skipping frame 0, this method; with 4 frames
        // and count 10, frames 1 to 3 are logged.
        count = Math.min(count, stackTrace.length - 1);
        String out = " ";
        for (int i = 1; i <= count; i++) {
            String word = ".(" + stackTrace[i].getFileName()
                    + ":" + stackTrace[i].getLineNumber() + ") " + stackTrace[i].getMethodName();
            // out gains one space per frame, so each later line is indented one step deeper.
            out += " ";
            Log.v(TAG, msg + out + word + out);
        }
    }
}
