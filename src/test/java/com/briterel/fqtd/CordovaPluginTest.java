/*
 * Checks the plug-in that the web page in the 展业 tab calls. After a real login, the test takes the
 * Cordova web view shown in that tab, gets the plug-in registered there as GeneralPlugin, and
 * calls its getUserInfo action directly. It then compares the JSON the plug-in sends back with the
 * token and user id that the login stored in UserManager.
 */
package com.briterel.fqtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.User2;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONObject;
import org.junit.Test;

/** The H5 pages' plug-in (B3): a page in the 展业 tab asks for the user's info and gets the logged-in user's token. */
public class CordovaPluginTest extends AppTestBase {

    @Test
    public void theBusinessTabPageGetsTheLoggedInUsersToken() throws Exception {
        loginAs("agent01", "Abc123456");
        app.tap("home_ads_close").tap("展业");
        CordovaWebView cordovaWebView = app.shownView(SystemWebView.class).getCordovaWebView();
        CordovaPlugin plugin = cordovaWebView.getPluginManager().getPlugin("GeneralPlugin");
        assertNotNull(plugin);
        // A one-slot array lets the anonymous callback hand its result back to the test; if the
        // plug-in never answers, the slot stays null.
        PluginResult[] results = new PluginResult[1];
        plugin.execute("getUserInfo", "[]", new CallbackContext("GeneralPlugin1", cordovaWebView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                results[0] = result;
            }
        });
        // PluginResult.getStatus returns an int, so the expected status is compared by its
        // ordinal.
        assertEquals(PluginResult.Status.OK.ordinal(), results[0].getStatus());
        JSONObject info = new JSONObject(results[0].getMessage());
        User2 user = UserManager.getInstance().loadUser();
        assertEquals(user.getToken(), info.getString("token"));
        assertEquals(user.userId, info.getJSONObject("data").getString("userId"));
    }
}
