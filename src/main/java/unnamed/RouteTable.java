/*
 * Maps routes for the single scheme "fqtd" to activity entries, keyed by lowercase "scheme:host"
 * strings. The constructor fills the table once through registerRoutes, so every lookup sees the
 * same entries in insertion order. isRouteUri lowercases the URI's scheme and host before checking
 * for a key. getRoute and get use their arguments as passed, so callers must supply the lowercase
 * form. Lookups return a clone of the stored Route rather than the entry itself, and null when no
 * key matches.
 */
package unnamed;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.briterel.aa.ui.activities.ChangePhoneActivity;
import com.briterel.aa.ui.activities.CheckUpgradeActivity;
import com.briterel.aa.ui.activities.ContactServiceRouterProxyActivity;
import com.briterel.aa.ui.activities.FeedbackActivity;
import com.briterel.aa.ui.activities.LoginProxyActivity;
import com.briterel.aa.ui.activities.LogoutActivity;
import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.ui.activities.MessageActivity;
import com.briterel.aa.ui.activities.MessageSettingActivity;
import com.briterel.aa.ui.activities.OpenProxyActivity;
import com.briterel.aa.ui.activities.OrderDetailsActivity;
import com.briterel.aa.ui.activities.PDFViewActivity;
import com.briterel.aa.ui.activities.ServiceAuthActivity;
import com.briterel.aa.ui.activities.SettingActivity;
import com.briterel.aa.ui.activities.ShareCardActivity;
import com.briterel.aa.ui.activities.ShareHelperActivity;
import com.briterel.aa.ui.activities.SharePopupWindow;
import com.briterel.aa.ui.activities.ShowGalleryActivity;
import com.briterel.aa.ui.activities.StaffManagementActivity;
import com.briterel.aa.ui.activities.UserInfoDetailActivity;
import com.briterel.aa.ui.activities.VideoPlayerActivity;
import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.aa.ui.activities.WebsiteHomeActivity;
import com.briterel.aa.ui.activities.poster.PosterCenterActivity;

import java.io.Serializable;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Set;

public final class RouteTable implements Cloneable, Serializable, RouteLookup {

    /**
     * Keys are lowercase "scheme:host" strings and values the registered entries; being transient,
     * the map is left out of the serialized form.
     */
    public transient LinkedHashMap<String, Route> routes = new LinkedHashMap<>(31);

    public RouteTable() {
        // Filling the map here means the table is complete before any lookup can run.
        registerRoutes();
    }

    @Override
    public Route getRoute(String key, String value) {
        Route route = routes.get(key + ":" + value);
        // A miss yields null; a hit yields a clone, so this method does not hand out the table's
        // own Route object.
        return (route == null ? null : route.clone());
    }

    @Override
    public boolean isRouteUri(URI uri) {
        // A null URI, a scheme not in getSchemes, or an empty host each lead to false.
        if (uri != null) {
            for (String scheme : getSchemes()) {
                if (scheme.equalsIgnoreCase(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost())) {
                    if (hasRoute(scheme.toLowerCase(), uri.getHost().toLowerCase())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public boolean hasRoute(String key, String value) {
        // Exact, case-sensitive key test with no cloning; isRouteUri calls it only after
        // lowercasing both parts.
        boolean has = routes.containsKey(key + ":" + value);
        return has;
    }

    @Override
    public Route get(String uri) {
        // Takes the whole map key, such as "fqtd:web", rather than separate scheme and host, and
        // does no case folding.
        Route route = routes.get(uri);
        return (route == null ? null : route.clone());
    }

    public String[] getSchemes() {
        // A new array is built on each call; "fqtd" is the only scheme isRouteUri accepts.
        return new String[] { "fqtd" };
    }

    /**
     * Each put uses the lowercased host as the key, while the RouteEntry keeps the host in its
     * original case. A second call would put the same keys again, replacing the entries without
     * changing their order. Several hosts share one activity: login and accountLogin, the five
     * MainActivity routes, orderDetail and policyDetail, and web and specialWeb.
     */
    public final void registerRoutes() {
        // route to: //changePhone
        routes.put("fqtd:changephone", new RouteEntry("fqtd", "changePhone", "", ChangePhoneActivity.class.getName(), "com.briterel.aa.ui.activities.ChangePhoneActivity", null, false, null
        ));
        // route to: //checkUpgrade
        routes.put("fqtd:checkupgrade", new RouteEntry("fqtd", "checkUpgrade", "", CheckUpgradeActivity.class.getName(), "com.briterel.aa.ui.activities.CheckUpgradeActivity", null, false, null
        ));
        // route to: //contactService
        routes.put("fqtd:contactservice", new RouteEntry("fqtd", "contactService", "", ContactServiceRouterProxyActivity.class.getName(), "com.briterel.aa.ui.activities.ContactServiceRouterProxyActivity", null, false, null
        ));
        // route to: //feedBack
        routes.put("fqtd:feedback", new RouteEntry("fqtd", "feedBack", "", FeedbackActivity.class.getName(), "com.briterel.aa.ui.activities.FeedbackActivity", null, false, null
        ));

        // route to: //login
        routes.put("fqtd:login", new RouteEntry("fqtd", "login", "", LoginProxyActivity.class.getName(), "com.briterel.aa.ui.activities.LoginProxyActivity", null, false, null
        ));
        // route to: //accountLogin
        routes.put("fqtd:accountlogin", new RouteEntry("fqtd", "accountLogin", "", LoginProxyActivity.class.getName(), "com.briterel.aa.ui.activities.LoginProxyActivity", null, false, null
        ));
        // route to: //logout
        routes.put("fqtd:logout", new RouteEntry("fqtd", "logout", "", LogoutActivity.class.getName(), "com.briterel.aa.ui.activities.LogoutActivity", null, false, null
        ));


        // route to: //home
        routes.put("fqtd:home", new RouteEntry("fqtd", "home", "", MainActivity.class.getName(), "com.briterel.aa.ui.activities.MainActivity", null, false, null
        ));
        // route to: //product
        routes.put("fqtd:product", new RouteEntry("fqtd", "product", "", MainActivity.class.getName(), "com.briterel.aa.ui.activities.MainActivity", null, false, null
        ));
        // route to: //order
        routes.put("fqtd:order", new RouteEntry("fqtd", "order", "", MainActivity.class.getName(), "com.briterel.aa.ui.activities.MainActivity", null, false, null
        ));
        // route to: //funeng
        routes.put("fqtd:funeng", new RouteEntry("fqtd", "funeng", "", MainActivity.class.getName(), "com.briterel.aa.ui.activities.MainActivity", null, false, null
        ));
        // route to: //userCenter
        routes.put("fqtd:usercenter", new RouteEntry("fqtd", "userCenter", "", MainActivity.class.getName(), "com.briterel.aa.ui.activities.MainActivity", null, false, null
        ));

        // route to: //message
        routes.put("fqtd:message", new RouteEntry("fqtd", "message", "", MessageActivity.class.getName(), "com.briterel.aa.ui.activities.MessageActivity", null, false, null
        ));
        // route to: //messageSetting
        routes.put("fqtd:messagesetting", new RouteEntry("fqtd", "messageSetting", "", MessageSettingActivity.class.getName(), "com.briterel.aa.ui.activities.MessageSettingActivity", null, false, null
        ));
        // route to: //xcx
        final ArrayMap<String, String> openProxyParams = new ArrayMap<>(1);
        // Each parameter map holds one entry that pairs a parameter name with the class name of
        // IntPreference, and is passed as the RouteEntry's last argument; routes without
        // parameters pass null there.
        openProxyParams.put("type", IntPreference.class.getName());
        // xcx is the only entry whose third argument is non-empty.
        routes.put("fqtd:xcx", new RouteEntry("fqtd", "xcx", "#=xcx", OpenProxyActivity.class.getName(), "com.briterel.aa.ui.activities.OpenProxyActivity", null, false, openProxyParams
        ));
        // route to: //orderDetail
        final ArrayMap<String, String> orderDetailParams = new ArrayMap<>(1);
        // orderDetail and policyDetail each get their own map, both keyed activityType, and open
        // the same activity.
        orderDetailParams.put("activityType", IntPreference.class.getName());
        routes.put("fqtd:orderdetail", new RouteEntry("fqtd", "orderDetail", "", OrderDetailsActivity.class.getName(), "com.briterel.aa.ui.activities.OrderDetailsActivity", null, false, orderDetailParams
        ));
        // route to: //policyDetail
        final ArrayMap<String, String> policyDetailParams = new ArrayMap<>(1);
        policyDetailParams.put("activityType", IntPreference.class.getName());
        routes.put("fqtd:policydetail", new RouteEntry("fqtd", "policyDetail", "", OrderDetailsActivity.class.getName(), "com.briterel.aa.ui.activities.OrderDetailsActivity", null, false, policyDetailParams
        ));
        // route to: //pdf
        routes.put("fqtd:pdf", new RouteEntry("fqtd", "pdf", "", PDFViewActivity.class.getName(), "com.briterel.aa.ui.activities.PDFViewActivity", null, false, null
        ));
        // route to: //serviceSetting
        routes.put("fqtd:servicesetting", new RouteEntry("fqtd", "serviceSetting", "", ServiceAuthActivity.class.getName(), "com.briterel.aa.ui.activities.ServiceAuthActivity", null, false, null
        ));
        // route to: //systemSetting
        routes.put("fqtd:systemsetting", new RouteEntry("fqtd", "systemSetting", "", SettingActivity.class.getName(), "com.briterel.aa.ui.activities.SettingActivity", null, false, null
        ));
        // route to: //shareCard
        routes.put("fqtd:sharecard", new RouteEntry("fqtd", "shareCard", "", ShareCardActivity.class.getName(), "com.briterel.aa.ui.activities.ShareCardActivity", null, false, null
        ));
        // route to: //shareHelper
        routes.put("fqtd:sharehelper", new RouteEntry("fqtd", "shareHelper", "", ShareHelperActivity.class.getName(), "com.briterel.aa.ui.activities.ShareHelperActivity", null, false, null
        ));
        // route to: //share
        routes.put("fqtd:share", new RouteEntry("fqtd", "share", "", SharePopupWindow.class.getName(), "com.briterel.aa.ui.activities.SharePopupWindow", null, false, null
        ));
        // route to: //browse
        final ArrayMap<String, String> browseGalleryParams = new ArrayMap<>(1);
        // browse declares its position parameter the same way as the other parameterized routes.
        browseGalleryParams.put("position", IntPreference.class.getName());
        routes.put("fqtd:browse", new RouteEntry("fqtd", "browse", "", ShowGalleryActivity.class.getName(), "com.briterel.aa.ui.activities.ShowGalleryActivity", null, false, browseGalleryParams
        ));
        // route to: //employManeger
        routes.put("fqtd:employmaneger", new RouteEntry("fqtd", "employManeger", "", StaffManagementActivity.class.getName(), "com.briterel.aa.ui.activities.StaffManagementActivity", null, false, null
        ));
        // route to: //personalInfo
        routes.put("fqtd:personalinfo", new RouteEntry("fqtd", "personalInfo", "", UserInfoDetailActivity.class.getName(), "com.briterel.aa.ui.activities.UserInfoDetailActivity", null, false, null
        ));
        // route to: //videoPlayer
        routes.put("fqtd:videoplayer", new RouteEntry("fqtd", "videoPlayer", "", VideoPlayerActivity.class.getName(), "com.briterel.aa.ui.activities.VideoPlayerActivity", null, false, null
        ));
        // route to: //web
        routes.put("fqtd:web", new RouteEntry("fqtd", "web", "", WebActivity.class.getName(), "com.briterel.aa.ui.activities.WebActivity", null, false, null
        ));
        // route to: //specialWeb
        routes.put("fqtd:specialweb", new RouteEntry("fqtd", "specialWeb", "", WebActivity.class.getName(), "com.briterel.aa.ui.activities.WebActivity", null, false, null
        ));
        // route to: //websiteManager
        routes.put("fqtd:websitemanager", new RouteEntry("fqtd", "websiteManager", "", WebsiteHomeActivity.class.getName(), "com.briterel.aa.ui.activities.WebsiteHomeActivity", null, false, null
        ));
        // route to: //posterCenter
        routes.put("fqtd:postercenter", new RouteEntry("fqtd", "posterCenter", "", PosterCenterActivity.class.getName(), "com.briterel.aa.ui.activities.poster.PosterCenterActivity", null, false, null
        ));
    }

    @Override
    public Set<String> keySet() {
        // Returns the map's live key view in insertion order rather than a copy, so removing a key
        // through it removes that route from the table.
        return routes.keySet();
    }
}
