/*
 * An HttpRequestSender subclass that finishes each request just before it is sent. Constructing an
 * instance installs a JVM-wide cookie manager. execute handles callbacks of three app callback
 * types: it adds common headers, an optional permission code and a user token, plus common body
 * parameters, and then delegates to super.execute. Any other callback passes through unchanged. In
 * debug builds, execute also sets an SSL socket factory and hostname verifier and logs cookies
 * with their values masked. Outside debug it forces a direct connection with no proxy. The static
 * block fills the token-exempt API set and builds the trust managers and verifier once, when the
 * class loads.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.briterel.aa.WtsApp;
import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.DataWrapperCallback;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.request.AbstractHttpCallback;
import com.briterel.request.HttpClient;
import com.briterel.request.HttpRequestSender;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.Proxy;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

//请求预备器
//作用:通过cookie设置、SSL证书校验（使用系统默认的证书和主机名校验）、请求头设置（添加token和平台信息）、设计环境参数(设置设备类型、三方设备报等基本信息)
// 来为请求做准备
public class RequestPreparer extends HttpRequestSender {
    /**
     * Holds the API methods that are sent without a token, compared against the method after any
     * permission-code suffix has been removed. The static block fills it with four endpoints.
     */
    public static final Set<String> NO_TOKEN_APIS = new HashSet(3);
    public static final TrustManager[] TRUST_ALL_MANAGERS;
    public static final HostnameVerifier ANY_HOST_VERIFIER;

    public RequestPreparer() {
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);  //接受原始服务器返回的cookie
        // setDefault is process-wide, so every new instance replaces the default handler with a
        // new CookieManager and an empty cookie store.
        CookieHandler.setDefault(cookieManager);
    }


    private static TrustManager[] loadDefaultTrustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust anchors. On
            // failure this returns null, and that null becomes TRUST_ALL_MANAGERS.
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static SSLSocketFactory createTrustAllSocketFactory() {
        try {
            SSLContext sslContext= SSLContext.getInstance("TLS");
            // A new TLS context is built on every call, so each debug request gets its own socket
            // factory. If anything throws, the factory returned is null.
            sslContext.init(null,TRUST_ALL_MANAGERS,new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 打印cookie（不打印cookie的值）
     */
    public static void logCookies(CookieStore cookieStore) {
        // Every cookie attribute except the value is logged. The value is shown only as ***. The
        // store's hashCode lets the logs tell different stores apart.
        List<HttpCookie> httpCookies = cookieStore.getCookies();
        Log.d("MyRequest", "cookieStore hashcode: " + cookieStore.hashCode());
        for (HttpCookie httpCookie : httpCookies) {
            Log.d("MyRequest", "class      : " + httpCookie.getClass());
            Log.d("MyRequest", "comment    : " + httpCookie.getComment());
            Log.d("MyRequest", "commentURL : " + httpCookie.getCommentURL());
            Log.d("MyRequest", "discard    : " + httpCookie.getDiscard());
            Log.d("MyRequest", "domain     : " + httpCookie.getDomain());
            Log.d("MyRequest", "maxAge     : " + httpCookie.getMaxAge());
            Log.d("MyRequest", "name       : " + httpCookie.getName());
            Log.d("MyRequest", "path       : " + httpCookie.getPath());
            Log.d("MyRequest", "portlist   : " + httpCookie.getPortlist());
            Log.d("MyRequest", "secure     : " + httpCookie.getSecure());
            Log.d("MyRequest", "value      : ***");
            Log.d("MyRequest", "version    : " + httpCookie.getVersion());
            Log.d("MyRequest", "httpCookie : " + httpCookie.getName() + "=***");
        }
    }

    //请求发送前的最后一次配置修改
    @Override
    public void execute(HttpClient sender, String method, Map<String, Object> params, Map<String, Object> headers, Map<String, File> files, RequestConfig requestConfig, AbstractHttpCallback callback) {
        // Only these three callback types get the extra headers and parameters. All others go
        // straight to the else branch with their arguments untouched.
        if (callback instanceof RequestCallback || callback instanceof DataWrapperCallback || callback instanceof BaseResponseCallback) {
            Map<String, Object> newRequestHeaders = new HashMap<>(7);
            newRequestHeaders.put("timestamp", "" + System.currentTimeMillis());
            newRequestHeaders.put("version", "1.1.8");
            newRequestHeaders.put("Accept", "application/json");
            newRequestHeaders.put("deviceType", DeviceInfo.getDeviceType());
            newRequestHeaders.put("deviceNo", DeviceNumber.getDeviceNo());
            newRequestHeaders.put("versionCode", "1010800");
            newRequestHeaders.put("pkg", "com.briterel.fqtd");
            // A method string may carry a suffix. For example, "a/b@@apiPermissionCode:42" sends
            // the header apiPermissionCode=42, and the method becomes "a/b". This stripping must
            // happen before the token check, so that exemptions match the bare method.
            if (method.contains("@@apiPermissionCode:")) {
                String[] methodAr = method.split("@@apiPermissionCode:");
                newRequestHeaders.put("apiPermissionCode", methodAr[1]);
                method = methodAr[0];
            }
            newRequestHeaders.put("platform", "android");
            // A token is added only for non-exempt methods, and only when a user is loaded.
            // Otherwise the request goes out with no token header.
            if (!NO_TOKEN_APIS.contains(method)) {
                User2 user = UserManager.getInstance().loadUser();
                if (user != null) {
                    newRequestHeaders.put("token", user.getToken());
                }
            }

            // A content type the caller has already set is kept. Only an empty one is replaced by
            // JSON.
            if (TextUtils.isEmpty(requestConfig.getContentType())) {
                requestConfig.setContentType("application/json;charset=UTF-8");
            }

            // The new headers go through requestConfig. The headers map passed in reaches
            // super.execute unchanged.
            requestConfig.addHeaders(newRequestHeaders);
            // In debug builds, the SSL socket factory and verifier still use the platform
            // defaults, because of loadDefaultTrustManagers and verifyAnyHost.
            if (!WtsApp.getInstance().isDebug()) {
                requestConfig.setProxy(Proxy.NO_PROXY);
            } else {
                SSLSocketFactory trustAllSocketFactory =createTrustAllSocketFactory();
                requestConfig.setSslSocketFactory(trustAllSocketFactory);
                requestConfig.setHostnameVerifier(ANY_HOST_VERIFIER);
                CookieHandler cookieHandler = CookieHandler.getDefault();
                if (cookieHandler instanceof CookieManager) {
                    CookieStore cookieStore = ((CookieManager) cookieHandler).getCookieStore();
                    RequestPreparer.logCookies(cookieStore);
                }
            }

            Map<String, Object> newParams;
            // A null params map is replaced by an empty one. A non-null map is the caller's own
            // map, so it gains these three keys in place.
            if (params == null) {
                newParams = new HashMap<>();
            } else {
                newParams = params;
            }
            newParams.put("deviceTools", "app");
            newParams.put("appVersion", "1.1.8");
            // osVersion is stored as an Integer SDK level, not a string.
            newParams.put("osVersion", Build.VERSION.SDK_INT);

            //执行super.execute()  将处理后的结果作为新参数传入方法。
            super.execute(sender, method, newParams, headers, files, requestConfig, callback);
        } else {
            super.execute(sender, method, params, headers, files, requestConfig, callback);
        }
    }

    //使用系统默认的主机名校验
    public static boolean verifyAnyHost(String hostname, SSLSession session) {
        // This delegates to the platform's default HTTPS hostname verifier, so it returns whatever
        // that verifier decides.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    static {
        NO_TOKEN_APIS.add(ApiEndpoints.accountMobileUrl);
        NO_TOKEN_APIS.add(ApiEndpoints.twoFactorLoginUrl);
        NO_TOKEN_APIS.add(ApiEndpoints.loginUrl);
        NO_TOKEN_APIS.add(ApiEndpoints.loginByCodeUrl);
        // This must run before any call to createTrustAllSocketFactory, which reads
        // TRUST_ALL_MANAGERS.
        TRUST_ALL_MANAGERS = loadDefaultTrustManagers();
        ANY_HOST_VERIFIER = (hostname, session) -> verifyAnyHost(hostname, session);
    }
}
