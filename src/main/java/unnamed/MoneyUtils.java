package unnamed;

import java.text.DecimalFormat;

/** Money amounts as shown to the user. */
public final class MoneyUtils {
    private MoneyUtils() {
    }

    /** Two decimal places with thousands grouping, e.g. 12345.6 as "12,345.60". */
    public static String format(double amount) {
        // Created per call, as a DecimalFormat must not be shared across threads.
        return new DecimalFormat("#,##0.00").format(amount);
    }
}
