/*
 * Builds a fixed table that maps lower-case "scheme:host" keys to Route records, which callers use
 * to decide whether a URI belongs to the app and which screen class handles it. The constructor
 * creates the map and fills it once through registerRoutes. getRoute and get hand back a clone of
 * the stored Route, not the stored object. isRouteUri checks a URI's scheme against getSchemes,
 * lower-cases scheme and host, and then asks hasRoute whether that key exists.
 */
package com.briterel.router;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.briterel.aa.ui.activities.ChangePhoneActivity;
import com.briterel.aa.ui.activities.CheckUpgradeActivity;
import com.briterel.aa.ui.activities.ContactServiceRouterProxyActivity;
import com.briterel.aa.ui.activities.FeedbackActivity;
import com.briterel.aa.ui.activities.LoginActivity;
import com.briterel.aa.ui.activities.LogoutActivity;
import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.ui.activities.MessageActivity;
import com.briterel.aa.ui.activities.MessageSettingActivity;
import com.briterel.aa.ui.activities.OpenProxyActivity;
import com.briterel.aa.ui.activities.OrderDetailsActivity;
import com.briterel.aa.ui.activities.PDFViewActivity;
import com.briterel.aa.ui.activities.ServiceAuthActivity;
import com.briterel.aa.ui.activities.SettingActivity;
import com.briterel.aa.ui.activities.SharePopupWindow;
import com.briterel.aa.ui.activities.ShowGalleryActivity;
import com.briterel.aa.ui.activities.StaffManagementActivity;
import com.briterel.aa.ui.activities.UserInfoDetailActivity;
import com.briterel.aa.ui.activities.VideoPlayerActivity;
import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.aa.ui.activities.WebsiteHomeActivity;
import com.briterel.aa.ui.fragments.fans.FansFragment;
import com.briterel.aa.ui.fragments.fans.PoolFragment;

import java.io.Serializable;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Set;

import unnamed.IntPreference;
import unnamed.RouteEntry;
import unnamed.Route;
import unnamed.RouteLookup;

/**
 * Holds one LinkedHashMap, so keySet and any iteration follow the order in which registerRoutes
 * inserted the entries.
 */
public final class RouteTree implements Cloneable,Serializable,RouteLookup{
    // Keys are "scheme:host" in lower case.
    public transient LinkedHashMap<String,Route> routes;

    public RouteTree() {
        // A requested capacity of 34 is rounded up to a table of 64, which gives a resize
        // threshold of 48 at the default 0.75 load factor. The 34 entries below therefore fit
        // without a rehash.
        this.routes = new LinkedHashMap<>(34);
        // Must run after the map is assigned, because every registration writes straight into it.
        registerRoutes();
    }

    @Override
    public Route getRoute(String scheme,String host){
        // Nothing is lower-cased here, so callers must pass lower-case parts. ("fqtd",
        // "orderDetail") builds "fqtd:orderDetail" and misses the stored "fqtd:orderdetail". A
        // null scheme just becomes the text "null".
        Route route = routes.get(scheme + ":" +host);
        if (null != route){
            // Hands out a clone, so a caller that edits its copy leaves the registered entry as it
            // was.
            return route.clone();
        }
        return null;
    }


    @Override
    public boolean isRouteUri(URI uri) {
        // A null URI counts as not routable instead of throwing.
        if (null == uri){
            return false;
        }
        // Only one scheme is returned, so the loop runs once.
        String[] schemes = getSchemes();
        for(String scheme : schemes){
            // A relative URI has a null scheme, and equalsIgnoreCase returns false for null, so
            // such URIs fall through to false.
            if (scheme.equalsIgnoreCase(uri.getScheme())){
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host) && hasRoute(scheme.toLowerCase(),host.toLowerCase())){
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasRoute(String scheme, String host) {
        // Exact, case-sensitive key test. isRouteUri lower-cases its arguments before calling it,
        // but direct callers must do so themselves.
        return routes.containsKey(scheme + ":" + host);
    }

    public String[] getSchemes() {
        // Builds a new array on every call, so a caller that changes it cannot affect later calls.
        return new String[]{"fqtd"};
    }

    @Override
    public Route get(String key){
        // Takes the whole stored key, for example "fqtd:web", rather than separate scheme and
        // host.
        Route route = routes.get(key);
        if (null != route){
            return route.clone();
        }
        return null;
    }
    @Override
    public Set<String> keySet() {
        // Returns the map's own key view, not a copy. Removing a key through it removes that route
        // from this table.
        return routes.keySet();
    }

    /**
     * Each key is the lower-cased form of the RouteEntry's scheme and host, while the entry keeps
     * the mixed-case host, such as "checkUpgrade" under "fqtd:checkupgrade". Several hosts share
     * one class; for example, five keys point at MainActivity. Running this again overwrites the
     * same keys and adds no duplicates.
     */
    public final void registerRoutes() {
        this.routes.put("fqtd:changephone",new RouteEntry("fqtd","changePhone","",ChangePhoneActivity.class.getName(),"com.briterel.aa.ui.activities.ChangePhoneActivity",null,false,null));
        this.routes.put("fqtd:checkupgrade",new RouteEntry("fqtd","checkUpgrade","",CheckUpgradeActivity.class.getName(),"com.briterel.aa.ui.activities.CheckUpgradeActivity",null,false,null));
        this.routes.put("fqtd:contactservice",new RouteEntry("fqtd","contactService","",ContactServiceRouterProxyActivity.class.getName(),"com.briterel.aa.ui.activities.ContactServiceRouterProxyActivity",null,false,null));
        this.routes.put("fqtd:feedback",new RouteEntry("fqtd","feedBack","",FeedbackActivity.class.getName(),"com.briterel.aa.ui.activities.FeedbackActivity",null,false,null));
        this.routes.put("fqtd:login",new RouteEntry("fqtd","login","",LoginActivity.class.getName(),"com.briterel.aa.ui.activities.LoginActivity",null,false,null));
        this.routes.put("fqtd:accountlogin",new RouteEntry("fqtd","accountLogin","",LoginActivity.class.getName(),"com.briterel.aa.ui.activities.LoginActivity",null,false,null));
        this.routes.put("fqtd:logout",new RouteEntry("fqtd","logout","",LogoutActivity.class.getName(),"com.briterel.aa.ui.activities.LogoutActivity",null,false,null));
        this.routes.put("fqtd:home",new RouteEntry("fqtd","home","",MainActivity.class.getName(),"com.briterel.aa.ui.activities.MainActivity",null,false,null));
        this.routes.put("fqtd:product",new RouteEntry("fqtd","product","",MainActivity.class.getName(),"com.briterel.aa.ui.activities.MainActivity",null,false,null));
        this.routes.put("fqtd:order",new RouteEntry("fqtd","order","",MainActivity.class.getName(),"com.briterel.aa.ui.activities.MainActivity",null,false,null));
        this.routes.put("fqtd:funeng",new RouteEntry("fqtd","funeng","",MainActivity.class.getName(),"com.briterel.aa.ui.activities.MainActivity",null,false,null));
        this.routes.put("fqtd:usercenter",new RouteEntry("fqtd","userCenter","",MainActivity.class.getName(),"com.briterel.aa.ui.activities.MainActivity",null,false,null));
        this.routes.put("fqtd:message",new RouteEntry("fqtd","message","",MessageActivity.class.getName(),"com.briterel.aa.ui.activities.MessageActivity",null,false,null));
        this.routes.put("fqtd:messagesetting",new RouteEntry("fqtd","messageSetting","",MessageSettingActivity.class.getName(),"com.briterel.aa.ui.activities.MessageSettingActivity",null,false,null));
        // Each parameter map pairs one parameter name with IntPreference's class name and goes in
        // the last RouteEntry argument. Entries without parameters pass null there.
        ArrayMap<String, String> xcxParams = new ArrayMap<>(1);
        xcxParams.put("type", IntPreference.class.getName());
        // The third argument "#=xcx" is used only by this entry. Most other entries pass an empty
        // string.
        this.routes.put("fqtd:xcx",new RouteEntry("fqtd","xcx","#=xcx",OpenProxyActivity.class.getName(),"com.briterel.aa.ui.activities.OpenProxyActivity",null,false,xcxParams));
        ArrayMap<String, String> orderDetailParams = new ArrayMap<>(1);
        orderDetailParams.put("activityType", IntPreference.class.getName());
        // orderdetail and policydetail both open OrderDetailsActivity and each gets its own
        // "activityType" parameter map rather than sharing one instance.
        this.routes.put("fqtd:orderdetail",new RouteEntry("fqtd","orderDetail","",OrderDetailsActivity.class.getName(),"com.briterel.aa.ui.activities.OrderDetailsActivity",null,false,orderDetailParams));
        ArrayMap<String, String> policyDetailParams = new ArrayMap<>(1);
        policyDetailParams.put("activityType", IntPreference.class.getName());
        this.routes.put("fqtd:policydetail",new RouteEntry("fqtd","policyDetail","",OrderDetailsActivity.class.getName(),"com.briterel.aa.ui.activities.OrderDetailsActivity",null,false,policyDetailParams));
        this.routes.put("fqtd:pdf",new RouteEntry("fqtd","pdf","",PDFViewActivity.class.getName(),"com.briterel.aa.ui.activities.PDFViewActivity",null,false,null));
        this.routes.put("fqtd:servicesetting",new RouteEntry("fqtd","serviceSetting","",ServiceAuthActivity.class.getName(),"com.briterel.aa.ui.activities.ServiceAuthActivity",null,false,null));
        this.routes.put("fqtd:systemsetting",new RouteEntry("fqtd","systemSetting","",SettingActivity.class.getName(),"com.briterel.aa.ui.activities.SettingActivity",null,false,null));
        this.routes.put("fqtd:share",new RouteEntry("fqtd","share","",SharePopupWindow.class.getName(),"com.briterel.aa.ui.activities.SharePopupWindow",null,false,null));
        ArrayMap<String, String> browseParams = new ArrayMap<>(1);
        browseParams.put("position", IntPreference.class.getName());
        // The gallery route declares a single "position" parameter.
        this.routes.put("fqtd:browse",new RouteEntry("fqtd","browse","",ShowGalleryActivity.class.getName(),"com.briterel.aa.ui.activities.ShowGalleryActivity",null,false,browseParams));
        this.routes.put("fqtd:employmaneger",new RouteEntry("fqtd","employManeger","",StaffManagementActivity.class.getName(),"com.briterel.aa.ui.activities.StaffManagementActivity",null,false,null));
        this.routes.put("fqtd:personalinfo",new RouteEntry("fqtd","personalInfo","",UserInfoDetailActivity.class.getName(),"com.briterel.aa.ui.activities.UserInfoDetailActivity",null,false,null));
        this.routes.put("fqtd:videoplayer",new RouteEntry("fqtd","videoPlayer","",VideoPlayerActivity.class.getName(),"com.briterel.aa.ui.activities.VideoPlayerActivity",null,false,null));
        this.routes.put("fqtd:web",new RouteEntry("fqtd","web","",WebActivity.class.getName(),"com.briterel.aa.ui.activities.WebActivity",null,false,null));
        this.routes.put("fqtd:specialweb",new RouteEntry("fqtd","specialWeb","",WebActivity.class.getName(),"com.briterel.aa.ui.activities.WebActivity",null,false,null));
        this.routes.put("fqtd:websitemanager",new RouteEntry("fqtd","websiteManager","",WebsiteHomeActivity.class.getName(),"com.briterel.aa.ui.activities.WebsiteHomeActivity",null,false,null));
        // Fans-group entries put a fragment class name in the fourth argument and an activity name
        // string in the fifth. The int array is {0} for the FansFragment entries and {1} for the
        // PoolFragment entries.
        this.routes.put("fqtd:fans",new RouteEntry("fqtd","fans","#=fans",FansFragment.class.getName(),"com.briterel.aa.ui.activities.FansActivity",new int[]{0},false,null));
        this.routes.put("fqtd:chatting",new RouteEntry("fqtd","chatting","#=fans",FansFragment.class.getName(),"com.briterel.aa.ui.activities.FansActivity",new int[]{0},false,null));
        this.routes.put("fqtd:missing",new RouteEntry("fqtd","missing","#=fans",FansFragment.class.getName(),"com.briterel.aa.ui.activities.FansActivity",new int[]{0},false,null));
        // Unlike fans, chatting and missing, this entry passes an empty third argument instead of
        // "#=fans".
        this.routes.put("fqtd:peer",new RouteEntry("fqtd","peer","",FansFragment.class.getName(),"com.briterel.aa.ui.activities.FansActivity",new int[]{0},false,null));
        // fanspool and fanspool2 carry identical arguments apart from their host, so both resolve
        // to PoolFragment with {1}.
        this.routes.put("fqtd:fanspool",new RouteEntry("fqtd","fansPool","#=fans",PoolFragment.class.getName(),"com.briterel.aa.ui.activities.FansActivity",new int[]{1},false,null));
        this.routes.put("fqtd:fanspool2",new RouteEntry("fqtd","fansPool2","#=fans",PoolFragment.class.getName(),"com.briterel.aa.ui.activities.FansActivity",new int[]{1},false,null));
    }

}
