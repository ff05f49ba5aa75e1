package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Locale;

/**
 * Reads the in-app link (fqtd://host) a screen was opened with and finds its tab positions in the route table.
 * A link is taken once: parsing removes it from the intent, so it is not applied again on the next resume.
 */
public final class RouteParser {
    private static final RouteParser instance = new RouteParser();

    public static RouteParser getInstance() {
        return instance;
    }

    /** The route of the intent's link, or null when the intent carries none the route table knows. */
    public RouteInfo parse(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return null;
        }
        Uri uri = intent.getData();
        if (uri.getScheme() == null || uri.getHost() == null) {
            return null;
        }
        // Scheme and host are lower-cased with the root locale, so the match does not depend on
        // the device language (for example the Turkish dotless i).
        Route route = Router.getInstance().getRoute(uri.getScheme().toLowerCase(Locale.ROOT),
                uri.getHost().toLowerCase(Locale.ROOT));
        if (route == null || route.positions == null) {
            return null;
        }
        // The extras go into a new Bundle, so later changes to the intent's extras don't reach the
        // route.
        Bundle extras = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
        // Clearing the data is what stops the link from being applied again. It happens only once
        // a known route was found.
        intent.setData(null);
        return new RouteInfo(route.positions, extras);
    }
}
