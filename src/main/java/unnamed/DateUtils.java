package unnamed;

import java.text.ParseException;
import java.util.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Date parsing and formatting in the default locale. */
public final class DateUtils {
    private DateUtils() {
    }

    /** The time in millis, or 0 when the text does not match the pattern. */
    public static long parseMillis(String text, String pattern) {
        try {
            // A new SimpleDateFormat per call, since instances are not thread-safe. parse reads
            // from the start and ignores trailing text. Null text throws NullPointerException,
            // which is caught here.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0L;
        }
    }

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * A server time ("yyyy-MM-dd HH:mm:ss") in short form: the time of day for today, month and day
     * for this year, the full date otherwise. Text in another form is shown as it is.
     */
    public static String formatDate(String time) {
        return formatRelative(time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "MM-dd", "HH:mm");
    }

    /**
     * A time in the input pattern, in the today pattern for today, the same-year pattern for this
     * year and the other-year pattern otherwise. Text in another form is shown as it is.
     */
    public static String formatRelative(String time, String inputPattern, String otherYearPattern, String sameYearPattern, String todayPattern) {
        long millis = parseMillis(time, inputPattern);
        // The epoch instant itself also parses to 0 and so is shown as the raw text.
        if (millis == 0L) {
            return time;
        }
        long now = System.currentTimeMillis();
        // Days are compared as formatted strings in the default time zone.
        if (format(millis, "yyyy-MM-dd").equals(format(now, "yyyy-MM-dd"))) {
            return format(millis, todayPattern);
        }
        if (format(millis, "yyyy").equals(format(now, "yyyy"))) {
            return format(millis, sameYearPattern);
        }
        return format(millis, otherYearPattern);
    }
}
