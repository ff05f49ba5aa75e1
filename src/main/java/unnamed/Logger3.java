/*
 * Declares a logging contract whose level methods take a tag and return an int, plus three toast
 * helpers that need a Context and a method that renders a Throwable's stack trace as a String.
 */
package unnamed;

import android.content.Context;

public interface Logger3 {

    int debug(String tag, String msg);

    int errorWithThrowable(String tag, String message, Throwable throwable);

    int error(String tag, String msg);

    int warn(String tag, String msg);

    int warnWithError(String tag, Throwable throwable);

    int info(String tag, String msg);

    int verbose(String tag, String msg);

    int verboseWithError(String tag, String message, Throwable throwable);

    void showShortToast(Context context, String toastMsg);

    void showToast(Context context, String toastMsg);

    void showLongToast(Context context, String toastMsg);

    String stackTraceToString(Throwable throwable);
}
