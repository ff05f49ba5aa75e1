/*
 * A single shared HttpManager sends every HTTP request. Each request method first calls
 * ensureInitialized, which creates an HttpClient and a RequestProvider, then passes that client,
 * the URL and the maps to a provider method. get, both two-map post helpers (post, postJson),
 * request and sendPostRequest go through provider.post or provider.get. postForm, sendPutRequest
 * and download go through provider.execute with a RequestConfig. A custom provider class can
 * replace the default only through setProviderClass, called on the main thread before any request
 * creates the provider.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.briterel.request.AbstractHttpCallback;
import com.briterel.request.HttpClient;
import com.briterel.request.HttpRequestSender;
import com.briterel.request.HttpUrlExecutor;

import okhttp3.MultipartBody;

import java.io.File;
import java.util.Map;

public final class HttpManager {
    /**
     * The class must have a public no-argument constructor, because ensureInitialized creates it
     * through getConstructor().newInstance().
     */
    public Class<? extends HttpClient> requestClientClass;
    public Class<? extends RequestProvider> providerClass;

    public HttpClient requestClient;
    public RequestProvider provider;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpManager instance;

    //初始化，可以通过此方法更换公共网络代码发送核心
    public void setProviderClass(Class<? extends RequestProvider> providerClass) {
        // Threads without a Looper also fail this check, because their myLooper() is null and so
        // never equals the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException(new Throwable("Create provider methods must be called on the same thread."));
        }
        // Once a provider exists the class can no longer change, so this must run before the first
        // request reaches ensureInitialized.
        if (this.provider != null) {
            throw new RuntimeException(new Throwable("Please on application onCreate call this method."));
        }
        this.providerClass = providerClass;
    }

    //单例对象
    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                // The second check inside the lock means two threads racing past the first check
                // still create only one instance.
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }

        return instance;
    }

    public final void ensureInitialized() {
        // This runs when either object is missing. Inside the lock the client is built again each
        // time this branch is entered, while the provider is created only if it is still null.
        if (this.requestClient == null || provider == null) {
            synchronized (HttpManager.class) {
                if (requestClientClass == null) {
                    requestClient = new HttpUrlExecutor();
                } else {
                    try {
                        this.requestClient = requestClientClass.getConstructor().newInstance();
                    } catch (Exception e) {
                        // Reflection failures, such as a missing public no-argument constructor or
                        // a throwing constructor, are rethrown unchecked, so the calling request
                        // method fails at once.
                        throw new RuntimeException(e);
                    }
                }
                if (provider == null) {
                    // With no custom class set, HttpRequestSender is used, just as
                    // HttpUrlExecutor is used for the client.
                    if (providerClass == null) {
                        provider = new HttpRequestSender();
                    } else {
                        try {
                            this.provider = providerClass.getConstructor().newInstance();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        }
    }


    public void get(String url, Map<String, Object> params, AbstractHttpCallback callback) {
        sendGetRequest(url, params, callback);
    }

    /** The params go into the JSON body. */
    public void post(String url, Map<String, Object> params, AbstractHttpCallback callback) {
        sendPostRequest(url, params, callback);
    }

    /** The query map goes into the URL, the body map into the JSON body. */
    public void post(String url, Map<String, Object> query, Map<String, Object> body, AbstractHttpCallback callback) {
        ensureInitialized();
        provider.post(requestClient, url, query, body, callback);
    }

    public void postJson(String url, Map<String, Object> params, AbstractHttpCallback callback) {
        sendPostRequest(url, params, callback);
    }

    public void postForm(String url, Map<String, Object> params, AbstractHttpCallback callback) {
        ensureInitialized();
        // Builds a POST config with a URL-encoded form content type and passes it to
        // provider.execute with a null first map and no files.
        RequestConfig config = RequestConfig.builder().setMethod("POST");
        config.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
        provider.execute(requestClient, url, null, params, null, config, callback);
    }

    public void request(String url, Map<String, Object> params, AbstractHttpCallback callback) {
        sendPostRequest(url, params, callback);
    }

    public void upload(String url, Map<String, Object> params, Map<String, Object> headers, Map<String, File> files, AbstractHttpCallback callback) {
        sendUploadRequest(url, params, headers, files, callback);
    }

    /**
     * Unlike the other helpers, this one takes its RequestConfig from the caller, so the method
     * and content type come from that config.
     */
    public void download(String url, Map<String, Object> params, Map<String, Object> headers, Map<String, File> files, RequestConfig config, AbstractHttpCallback callback) {
        ensureInitialized();
        provider.execute(requestClient, url, params, headers, files, config, callback);
    }

    public void sendMultipartRequest(String url, Map<String,Object> params, Map<String, Object> headers, Map<String, File> files, MultipartBody multipartBody, AbstractHttpCallback callback){
        ensureInitialized();
        // The prebuilt MultipartBody is passed to the provider along with the files map.
        provider.uploadMultipart(requestClient, url, params, headers, files, multipartBody, callback);
    }

    public void sendGetRequest(String url, Map<String,Object> params, AbstractHttpCallback callback) {
        ensureInitialized();
        provider.get(requestClient, url, params, callback);
    }

    public void sendPostRequest(String url, Map<String, Object> params, AbstractHttpCallback callback) {
        ensureInitialized();
        // The query slot is null, so every param goes in the body map. get uses the GET path
        // instead.
        provider.post(requestClient, url,null, params, callback);
    }

    public void sendPutRequest(String url, Map<String, Object> params, Map<String, Object> headers, AbstractHttpCallback callback){
        ensureInitialized();
        // Only the HTTP method is set on this config, and no files map is passed.
        RequestConfig config = RequestConfig.builder().setMethod("PUT");
        provider.execute(requestClient, url, params, headers, null, config, callback);
    }

    public void sendUploadRequest(String url, Map<String, Object> params, Map<String, Object> headers, Map<String, File> files, AbstractHttpCallback callback){
        ensureInitialized();
        provider.upload(requestClient, url, params, headers, files, callback);
    }

    public void sendDeleteRequest(String url, Map<String, Object> params, AbstractHttpCallback callback){
        ensureInitialized();
        // As in sendPostRequest, the first map slot is null and the params go in the second.
        provider.delete(requestClient, url, null, params, callback);
    }

}
