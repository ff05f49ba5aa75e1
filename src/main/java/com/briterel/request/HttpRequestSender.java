package com.briterel.request;

import android.os.Looper;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.BackgroundExecutor;
import unnamed.RequestProvider;
import unnamed.RequestConfig;

/**
 * Contains convenience methods for exposing a GET, POST, multipart request, PUT APIs to a URL and handling
 * the result with an {@link AbstractHttpCallback}.
 *
 */
public class HttpRequestSender implements RequestProvider {
    public final AtomicInteger requestIdCounter = new AtomicInteger(1);


    /**
     * Perform a GET request to the URL on background.
     *
     * @param httpClient      The client that performs the request.
     * @param url             The URL to send the request.
     * @param params          The data to be sent as parameters in the request.
     * @param responseHandler The callback to be called when the request completes.
     */
    @Override
    public void get(HttpClient httpClient, String url, final Map<String, Object> params,
                             final AbstractHttpCallback responseHandler) {
        RequestConfig options = RequestConfig.builder().setMethod("GET").setSync(false);
        execute(httpClient, url, params, null, null, options, responseHandler);
    }

    /**
     * Perform a POST request to the URL on background.
     *
     * @param httpClient      The client that performs the request.
     * @param url             The URL to send the request.
     * @param params          The data to be sent as parameters in the request.
     * @param headers         The data to be sent as headers in the request.
     * @param responseHandler The callback to be called when the request completes.
     */
    @Override
    public void post(HttpClient httpClient, String url, Map<String, Object> params,
                               Map<String, Object> headers, final AbstractHttpCallback responseHandler) {
        postMultipart(httpClient, url, params, headers, null, responseHandler);
    }

    /**
     * Perform a POST request to the URL on background, sent as multipart form data when files are given.
     *
     * @param httpClient      The client that performs the request.
     * @param url             The URL to send the request.
     * @param params          The data to be sent as parameters in the request.
     * @param headers         The data to be sent as headers in the request.
     * @param fileParts       The files to be uploaded.
     * @param responseHandler The callback to be called when the request completes.
     */
    @Override
    public void postMultipart(HttpClient httpClient, String url, Map<String, Object> params,
                                        Map<String, Object> headers, Map<String, File> fileParts,
                                        final AbstractHttpCallback responseHandler) {
        RequestConfig options = RequestConfig.builder().setMethod("POST").setSync(false);
        if (fileParts != null && fileParts.size() > 0) {
            options.setContentType("multipart/form-data");
        }
        execute(httpClient, url, params, headers, fileParts, options, responseHandler);
    }

    @Override
    public void execute(HttpClient httpClient, String url, Map<String, Object> params,
                                  Map<String, Object> headers, Map<String, File> fileParts,
                                  RequestConfig options, AbstractHttpCallback responseHandler) {
        // Sync requests block, so they are refused on the main thread; async ones run on the
        // background executor.
        if (options.isSync() && Looper.myLooper() == Looper.getMainLooper()) {
            Throwable ex = new Throwable("The execute methods must not be called on ui thread.");
            throw new RuntimeException(ex);
        } else {
            if (!options.isSync()) {
                BackgroundExecutor.getInstance().execute(() ->
                        executeInBackground(httpClient, url, params, headers, fileParts, options, responseHandler));
            } else {
                executeRequest(httpClient, url, params, headers, fileParts, options, responseHandler);
            }
        }
    }

    @Override
    public void put(HttpClient httpClient, String url, Map<String, Object> params, Map<String, Object> headers,
                    AbstractHttpCallback responseHandler) {
        execute(httpClient, url, params, headers, null,
                RequestConfig.builder().setMethod("PUT").setSync(false), responseHandler);
    }

    @Override
    public void upload(HttpClient httpClient, String url, Map<String, Object> params, Map<String, Object> headers,
                       Map<String, File> files, AbstractHttpCallback responseHandler) {
        postMultipart(httpClient, url, params, headers, files, responseHandler);
    }

    @Override
    public void uploadMultipart(HttpClient httpClient, String url, Map<String, Object> params, Map<String, Object> headers,
                                Map<String, File> files, okhttp3.MultipartBody body, AbstractHttpCallback responseHandler) {
        postMultipart(httpClient, url, params, headers, files, responseHandler);
    }

    @Override
    public void delete(HttpClient httpClient, String url, Map<String, Object> params, Map<String, Object> headers,
                       AbstractHttpCallback responseHandler) {
        execute(httpClient, url, params, headers, null,
                RequestConfig.builder().setMethod("DELETE").setSync(false), responseHandler);
    }

    private void executeInBackground(HttpClient httpClient, String url, Map<String, Object> params,
                                              Map<String, Object> headers, Map<String, File> fileParts,
                                              RequestConfig options, AbstractHttpCallback responseHandler) {
        executeRequest(httpClient, url, params, headers, fileParts, options, responseHandler);
    }

    public final void executeRequest(HttpClient httpClient, String url, final Map<String, Object> params,
                                        Map<String, Object> headers, Map<String, File> fileParts,
                                        final RequestConfig options, AbstractHttpCallback communicationHandler) {
        AbstractHttpCallback.HttpResponse response = null;
        // Ids start at 1 and are unique per sender, so several requests can share one callback
        // without their request info colliding.
        int requestId = requestIdCounter.getAndIncrement();
        AbstractHttpCallback handler = communicationHandler;

        // Without a handler nothing reads the body, so the response need not be kept.
        if (handler == null) {
            options.setRetainResponse(false);
        }

        Exception exception = null;
        String requestUrl = url;
        if (params != null && params.size() != 0) {
            String query = URI.create(url).getQuery();
            if (query == null || "".equals(query)) {
                requestUrl += "?";
            } else {
                requestUrl += "&";
            }
            requestUrl += buildQuery(params);
        }

        try {
            // The params go only into the URL; the headers map is passed where the client expects
            // params.
            response = httpClient.performRequest(requestUrl, headers, fileParts, options);
        } catch (Exception ex) {
            exception = ex;
            if (ex instanceof TimeoutException) {
            } else if (ex instanceof RuntimeException) {
            }
            ex.printStackTrace();
        } finally {
            if (handler != null) {
                // Registered in the finally block, so the handler is called even on failure, with
                // a null response and the caught exception.
                handler.putRequest(requestId, new AbstractHttpCallback.RequestInfo(url, params, headers, fileParts, options));
                try {
                    handler.onResponse(requestId, response, exception);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                handler.removeRequest(requestId);
            }

            // Both streams are closed after the handler returns, so a handler must consume the
            // body inside onResponse.
            if (response != null) {
                closeQuietly(response.body);
                closeQuietly(response.errorBody);
            }
        }
    }

    public static String buildQuery(Map<String, Object> data) {
        StringBuilder sb = new StringBuilder();

        if (data != null) {
            Set<String> keySet = data.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    Object value = data.get(key);
                    // Null values are skipped entirely, leaving no key in the query.
                    if (value == null) {
                        continue;
                    }

                    // Only values are encoded; keys are appended as they are.
                    String encValue = URLEncoder.encode(value.toString(), "utf-8");
                    sb.append(key).append("=").append(encValue).append("&");
                } catch (Exception ex) {
                    throw new IllegalArgumentException(ex);
                }
            }
            // drop the trailing "&"
            if (sb.length() > 2) {
                sb = new StringBuilder(sb.substring(0, sb.length() - 1));
            }
        }

        return sb.toString();
    }

    public final void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
