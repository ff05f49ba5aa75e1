package com.briterel.request;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import unnamed.RequestConfig;

/**
 * A HttpClient to perform HTTP requests.
 *
 */
public interface HttpClient {
    /**
     * Perform HTTP request.
     *
     * @param url The url to perform.
     * @param params The params for the request.
     * @param files The files for the request.
     * @param options The request options.
     * @return The HTTP response.
     * @throws TimeoutException Raises when request timeout.
     * @throws IOException Raises when perform request error.
     */
    AbstractHttpCallback.HttpResponse performRequest(String url, Map<String, Object> params,
                                Map<String, File> files, RequestConfig options
                               ) throws TimeoutException, IOException;
}
