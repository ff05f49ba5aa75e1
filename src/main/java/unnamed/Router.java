package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.router.RouteTree;

import java.util.Locale;

/** Opens links inside the app: http(s) pages in WebActivity, fqtd:// links in their screens. Also carries a pending route's extras along. */
public final class Router {
    public static final Router instance = new Router();

    public static Router getInstance() {
        return instance;
    }

    /** The in-app link table (fqtd://host routes). */
    public final RouteLookup routes = new RouteTree();
    /** The other route table, for the hosts that RouteTree lacks (shareCard, shareHelper, posterCenter). */
    public final RouteLookup moreRoutes = RouteLookup.Factory.create();

    /** The route of a lower-case scheme and host: RouteTree's, else the other table's; null if neither has one. */
    public Route getRoute(String scheme, String host) {
        // RouteTree is asked first, so a host known to both tables takes RouteTree's route.
        Route route = routes.getRoute(scheme, host);
        return route != null ? route : moreRoutes.getRoute(scheme, host);
    }

    /**
     * Opens http(s) pages in WebActivity and in-app links {@code fqtd://host?name=value} in the
     * screen the route table names for the host, with the query parameters as extras. Returns true
     * when the link was handled.
     */
    public boolean open(Context context, String url) {
        Intent intent = intentFor(context, url);
        if (intent == null) {
            return false;
        }
        // Starting an activity from a context that is not an activity needs a new task, or Android
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Opens the link a push message or notification carries, adding {@code flags} to the intent.
     * A link the app cannot open starts the app instead.
     */
    public void openAction(Activity activity, String action, int flags) {
        Intent intent = intentFor(activity, action);
        if (intent == null) {
            // This is null when the package has no launcher activity; then nothing is started.
            intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            if (intent == null) {
                return;
            }
        }
        intent.addFlags(flags);
        activity.startActivity(intent);
    }

    /** The intent that opens {@code url}, or null when it is empty or no screen opens it. */
    public Intent intentFor(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", url);
            return intent;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // A URI without a host, such as "mailto:x", is rejected here.
        if (scheme == null || TextUtils.isEmpty(host)) {
            return null;
        }
        Route route = getRoute(scheme.toLowerCase(Locale.ROOT), host.toLowerCase(Locale.ROOT));
        if (route == null) {
            return null;
        }
        Intent intent = new Intent();
        intent.setClassName(context, route.activityClassName);
        intent.setData(uri);
        // Default extras are written in query form, e.g. "#=xcx".
        for (String pair : route.defaultParams.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                putParam(intent, route, pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // Query parameters are put after the defaults, so a link parameter overrides the default
        // of the same name.
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                putParam(intent, route, name, uri.getQueryParameter(name));
            }
        }
        return intent;
    }

    /** Parameters the route types as int (IntPreference) go in as int extras, the rest as strings. */
    public static void putParam(Intent intent, Route route, String name, String value) {
        // For example, "12" becomes the int extra 12, while "12a", an empty value or a null value
        // stays a string extra.
        if (route.paramTypes != null && IntPreference.class.getName().equals(route.paramTypes.get(name))) {
            try {
                intent.putExtra(name, Integer.parseInt(value));
                return;
            } catch (NumberFormatException e) {
                // not a number: passed on as text
            }
        }
        intent.putExtra(name, value);
    }

    /** Copies the extras of the intent that started a screen onto the next screen's intent. */
    public void copyExtras(Intent from, Intent to) {
        // putExtras merges, so keys already on {@code to} are overwritten by {@code from}'s. The
        // data is replaced only when {@code from} has some.
        if (from != null && from.getExtras() != null) {
            to.putExtras(from.getExtras());
        }
        if (from != null && from.getData() != null) {
            to.setData(from.getData());
        }
    }
}
