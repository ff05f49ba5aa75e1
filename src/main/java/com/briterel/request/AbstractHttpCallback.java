/*
 * Base class for objects that receive the result of an HTTP request. executeRequest stores a
 * RequestInfo under a fresh request id with putRequest, calls onResponse with that id, then
 * removes the entry. This lets onResponse read back the URL, parameters and options it was given.
 * postToLooper lets subclasses send listener calls to whichever Looper the request options name.
 */
package com.briterel.request;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.HttpManager;
import unnamed.RequestConfig;

public abstract class AbstractHttpCallback {
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /**
     * Captured once, when the callback is built. postToLooper reuses it only when the target
     * looper is this handler's own looper.
     */
    public final Handler handler = HttpManager.getInstance().mainHandler;
    /**
     * Concurrent, because several requests sharing one callback can be added and removed from
     * different background threads at once.
     */
    public final Map<Integer, RequestInfo> requests = new ConcurrentHashMap<>(10);

    /**
     * Subclasses that can stop work in progress must override this; the base version always
     * throws.
     */
    public void cancel() {
        throw new RuntimeException("Not support cancel callback.");
    }

    /**
     * The body and errorBody streams are closed by executeRequest once onResponse returns, so they
     * must be read within onResponse.
     */
    public static final class HttpResponse {
        public int statusCode;
        public InputStream body;
        public InputStream errorBody;
        public Map<String, String> headers;

        public HttpResponse(int statusCode, InputStream body, Map<String, String> headers, InputStream errorBody) {
            this.statusCode = statusCode;
            this.body = body;
            this.headers = headers;
            this.errorBody = errorBody;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public InputStream getBody() {
            return body;
        }
    }

    /**
     * Keeps the URL as passed in, before any query string was appended, along with params,
     * headers, files and options. This is enough to issue the same request again.
     */
    public static final class RequestInfo {
        public RequestConfig options;
        public String url;
        public Map<String, Object> params;
        public Map<String, Object> headers;
        public Map<String, File> files;

        public RequestInfo(String url, Map<String, Object> params, Map<String, Object> headers, Map<String, File> files,
                    RequestConfig options) {
            this.url = url;
            this.params = params;
            this.headers = headers;
            this.files = files;
            this.options = options;
        }

        public RequestConfig getOptions() {
            return options;
        }
    }

    public final RequestInfo getRequest(int requestId) {
        return requests.get(requestId);
    }

    public void removeRequest(int requestId) {
        requests.remove(requestId);
    }

    public void putRequest(int requestId, RequestInfo requestInfo) {
        requests.put(requestId, requestInfo);
    }

    /**
     * The response is null when performRequest threw; the exception is then given in its place.
     */
    public abstract void onResponse(int requestId, HttpResponse response, Throwable exception)
            throws IOException;

    /**
     * Post the runnable to the looper.
     * If looper equals to the current thread's looper, run immediately,
     * else if looper equals to the handler's looper, post to handler,
     * else crete a new handler and post.
     */
    public final void postToLooper(Looper looper, Runnable runnable) {
        // If the caller already runs on the target looper, the runnable runs at once and in order
        // with the caller. Any exception it throws is rethrown wrapped in a RuntimeException.
        if (Looper.myLooper() == looper) {
            try {
                runnable.run();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        } else if (looper == handler.getLooper()) {
            handler.post(runnable);
        } else {
            // A new Handler is made on each call for any looper other than the shared one.
            Handler handler2 = new Handler(looper);
            handler2.post(runnable);
        }
    }
}
