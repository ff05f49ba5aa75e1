/*
 * Holds the settings of one HTTP request, filled in through chained setters and plain setters and
 * read through getters. Its defaults are GET, async, 15 s connect and 30 s read timeouts, and
 * redirects followed. When the config is created, it captures the looper of the creating thread,
 * or the main looper if that thread has none, and getLooper hands it out as the thread to post
 * results to. The headers map is built up through addHeaders.
 */
package unnamed;

import android.os.Looper;

import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Settings of one HTTP request: method, sync flag, content type, headers, connection settings, and the looper of
 * the thread that created it, to which the result is posted back.
 */
public final class RequestConfig {
    public String method = "GET";
    /**
     * false by default, so a request runs asynchronously unless setSync(true) is called.
     */
    public boolean sync;
    public String contentType;
    /**
     * Defaults to true. It can only be changed through setRetainResponse, and has no getter in
     * this class.
     */
    public boolean retainResponse = true;
    public boolean doInput = true;
    public boolean doOutput = true;
    public Proxy proxy;
    public SocketFactory socketFactory;
    public HostnameVerifier hostnameVerifier;
    /**
     * Both timeouts are in milliseconds (15000 ms is 15 s, 30000 ms is 30 s). They have getters
     * but no setters, so every request uses these values.
     */
    public int connectTimeout = 15000;
    public int readTimeout = 30000;
    public boolean followRedirects = true;
    public final Map<String, String> headers = new HashMap<>();
    /**
     * Fixed when the config is built, not when the request runs. A config built on a worker thread
     * with no looper posts its results to the main thread.
     */
    public final Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();

    /**
     * Returns a new config, not a separate builder. Only setMethod and setSync return it for
     * chaining.
     */
    public static RequestConfig builder() {
        return new RequestConfig();
    }

    public RequestConfig setMethod(String method) {
        this.method = method;
        return this;
    }

    public String getMethod() {
        return method;
    }

    public RequestConfig setSync(boolean sync) {
        this.sync = sync;
        return this;
    }

    public boolean isSync() {
        return sync;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setRetainResponse(boolean retainResponse) {
        this.retainResponse = retainResponse;
    }

    public boolean isDoInput() {
        return doInput;
    }

    public void setDoInput(boolean doInput) {
        this.doInput = doInput;
    }

    public boolean isDoOutput() {
        return doOutput;
    }

    public void setDoOutput(boolean doOutput) {
        this.doOutput = doOutput;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public SocketFactory getSocketFactory() {
        return socketFactory;
    }

    /**
     * Stores the SSL factory in the general socketFactory field, and getSocketFactory returns it.
     */
    public void setSslSocketFactory(SSLSocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    /**
     * Returns the live map, so headers put here directly go out with the request too.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Skips null values and turns the others into text, so {"n": 42, "x": null} adds only n =
     * "42". A key that is already present gets the new value.
     */
    public void addHeaders(Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getValue() != null) {
                headers.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    public Looper getLooper() {
        return looper;
    }
}
