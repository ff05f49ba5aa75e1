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
        long millis = parseMillis(time, "yyyy-MM-dd HH:mm:ss");
        if (millis == 0L) {
            return time;
        }
        String day = format(millis, "yyyy-MM-dd");
        long now = System.currentTimeMillis();
        if (day.equals(format(now, "yyyy-MM-dd"))) {
            return format(millis, "HH:mm");
        }
        if (day.startsWith(format(now, "yyyy"))) {
            return format(millis, "MM-dd");
        }
        return day;
    }
}
