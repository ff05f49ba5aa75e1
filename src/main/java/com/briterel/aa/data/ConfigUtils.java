/*
 * Static helpers that build public page URLs from the API base URL, pick a screen-size label from
 * the display's aspect ratio, and fetch the remote configuration dictionary into a preference
 * store named after this class.
 */
package com.briterel.aa.data;

import com.briterel.aa.WtsApp;
import com.briterel.aa.http.RequestCallback;

import java.util.Map;
import java.util.Set;

import unnamed.ApiEndpoints;
import unnamed.DensityUtils;
import unnamed.HttpManager;
import unnamed.JsonHelper;
import unnamed.PreferenceStore2;

public class ConfigUtils {
  public final static String AGREEMENT_URL = ApiEndpoints.baseUrl + "/apps/public/agreement.html";
  public final static String PRIVACY_URL = ApiEndpoints.baseUrl + "/apps/public/app/privacy.html";
  public final static String SDK_URL = ApiEndpoints.baseUrl + "/apps/public/app/sdk.html";
  public final static String OUT_URL = ApiEndpoints.baseUrl + "/apps/public/app/out.html";

  public static String getScreenSizeSpec() {
    int screenHeight = DensityUtils.getScreenHeight(WtsApp.getApplication());
    int screenWidth = DensityUtils.getScreenWidth(WtsApp.getApplication());
    // The thresholds are 1280/720 and 1360/720. A 1080x2340 screen gives about 2.17, which exceeds
    // both and yields "720x1480px".
    double ratio = screenHeight * 1.0f / screenWidth;
    String sizeSpec;
    if (ratio <= 1.7777778) {
      sizeSpec = "720x1280px";
    }
    else if (ratio <= 1.8888889) {
      sizeSpec = "720x1360px";
    }
    else {
      sizeSpec = "720x1480px";
    }
    return sizeSpec;
  }

  public static void fetchRemoteConfig() {
    HttpManager.getInstance().request(ApiEndpoints.dicReadAllUrl, null, new RequestCallback<Object>() {
      @Override
      public void onSuccess(Object response) {
        super.onSuccess(response);
        // Responses that are not maps are ignored. The whole map is stored under ALL_CONFIG, then
        // each non-empty sub-map is stored under its own key, and null or empty entries are
        // skipped.
        if (response instanceof Map) {
          Map<String, Map> confMap = (Map<String, Map>)response;
          PreferenceStore2.getStore(ConfigUtils.class.getSimpleName()).put("ALL_CONFIG", JsonHelper.getInstance().toJson(confMap));
          Set<String> keys = confMap.keySet();
          for (String key : keys) {
            Map subMap = confMap.get(key);
            if (subMap == null || subMap.size() <= 0) {
              continue;
            }
            PreferenceStore2.getStore(ConfigUtils.class.getSimpleName()).put(key, JsonHelper.getInstance().toJson(subMap));
          }
        }
      }
    });
  }
}
