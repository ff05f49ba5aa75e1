/*
 * Declares the calls a request sender makes on a given HttpClient, one method per kind of request.
 * Each method takes the URL, the parameter map and the AbstractHttpCallback that receives the
 * outcome. Every method but get also takes a header map, and the multipart and upload forms add a
 * map of files. execute is the most general form and adds a RequestConfig as well.
 */
package unnamed;

import com.briterel.request.AbstractHttpCallback;
import com.briterel.request.HttpClient;

import java.io.File;
import java.util.Map;

/** How HttpManager sends a request through its HttpClient; HttpRequestSender is the default. */
public interface RequestProvider {
    void get(HttpClient client, String url, Map<String, Object> params, AbstractHttpCallback callback);

    void post(HttpClient client, String url, Map<String, Object> params, Map<String, Object> headers, AbstractHttpCallback callback);

    void postMultipart(HttpClient client, String url, Map<String, Object> params, Map<String, Object> headers, Map<String, File> files, AbstractHttpCallback callback);

    void put(HttpClient client, String url, Map<String, Object> params, Map<String, Object> headers, AbstractHttpCallback callback);

    void upload(HttpClient client, String url, Map<String, Object> params, Map<String, Object> headers, Map<String, File> files, AbstractHttpCallback callback);

    /**
     * Takes both the files map and a prebuilt okhttp3 MultipartBody.
     */
    void uploadMultipart(HttpClient client, String url, Map<String, Object> params, Map<String, Object> headers, Map<String, File> files, okhttp3.MultipartBody body, AbstractHttpCallback callback);

    void delete(HttpClient client, String url, Map<String, Object> params, Map<String, Object> headers, AbstractHttpCallback callback);

    void execute(HttpClient client, String url, Map<String, Object> params, Map<String, Object> headers, Map<String, File> files, RequestConfig config, AbstractHttpCallback callback);
}
