package com.briterel.request;

import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import unnamed.Utils;

/**
 * Turns raw HTTP responses into text and routes them to onSuccess, onError or onException on the
 * request's looper. onLiveResponse records each response by request code. It then reads the body
 * for a 200 status, or the error body otherwise, and posts the matching callback through
 * postIfAlive. The recorded response stays available through getResponse until removeRequest drops
 * it.
 */
public abstract class TextResultCallback extends LifecycleResultCallback {

    /**
     * Keyed by request code; entries are added in onLiveResponse and removed only in
     * removeRequest.
     */
    public final Map<Integer, HttpResponse> responses = new HashMap<>(4);

    private void invokeSuccess(int requestCode, String result) {
        onSuccess(requestCode, result);
    }

    private void invokeError(int requestCode, int code, String message) {
        onError(requestCode, code, message);
    }

    private void invokeException(int requestCode, Throwable exception) {
        onException(requestCode, exception);
    }

    public abstract void onSuccess(int requestCode, String data);

    public void onError(int requestCode, int code, String message) {
    }

    public void onException(int requestCode, Throwable exception) {
    }

    @Override
    public final void removeRequest(int requestCode) {
        super.removeRequest(requestCode);
        responses.remove(requestCode);
    }

    @Override
    public final void putRequest(int requestCode, RequestInfo request) {
        super.putRequest(requestCode, request);
    }

    @Override
    public final void onLiveResponse(int requestCode, HttpResponse response, Throwable exception) throws IOException {
        // The response is stored before dispatch so that callbacks can look up its status and
        // headers. A null response is stored as well, so getResponse then returns null.
        responses.put(requestCode, response);
        // Each callback is posted to the looper named in that request's options.
        final Looper looper = getRequest(requestCode).getOptions().getLooper();
        if (response == null) {
            dispatchException(looper, requestCode, exception);
        } else {
            int statusCode = response.statusCode;
            try {
                // Only exactly 200 counts as success; 201 or 204, for example, go to onError with
                // the error body's text.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    final String result = Utils.readString(response.body);
                    dispatchSuccess(looper, requestCode, result);
                } else {
                    final String message = Utils.readString(response.errorBody);
                    dispatchError(looper, requestCode, response.statusCode, message);
                }
            } catch (Exception e) {
                // Any exception while reading either body is reported through onException instead
                // of onError.
                dispatchException(looper, requestCode, e);
            }
        }
    }

    public void dispatchSuccess(Looper looper, final int requestCode, final String result) {
        postIfAlive(looper, () -> invokeSuccess(requestCode, result));
    }

    public void dispatchError(Looper looper, final int requestCode, final int resultCode, final String errorDetail) {
        postIfAlive(looper, () -> invokeError(requestCode, resultCode, errorDetail));
    }

    public void dispatchException(Looper looper, final int requestCode, final Throwable exception) {
        postIfAlive(looper, () -> invokeException(requestCode, exception));
    }

    public final HttpResponse getResponse(int requestCode) {
        return responses.get(requestCode);
    }
}
