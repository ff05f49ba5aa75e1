/*
 * Streams an HTTP response body into the file at filePath and reports start, progress, completion
 * and errors to a DownloadListener on the looper named in the request options. On a 301 or 302
 * with a Location header, onResponse starts the download again at that address, with the same
 * request data and this same callback. A 416, any other status besides 200 or 206, and a missing
 * response each become a listener error. Otherwise the body is written under a file lock, appended
 * for 206 and replacing the file for 200. cancel sets a flag that is checked between reads.
 */
package com.briterel.request;

import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.Map;

import unnamed.DownloadListener;
import unnamed.HttpManager;
import unnamed.ProgressTask;

/**
 * A callback to manager the download callback.
 *
 */
public class FileDownloadCallback extends AbstractHttpCallback {
    public final String filePath;
    public final DownloadListener listener;
    /**
     * Volatile, and also read and written inside synchronized blocks on this object, so a cancel
     * from another thread is seen at the next read.
     */
    public volatile boolean cancelled;

    public FileDownloadCallback(String filePath, DownloadListener listener) {
        this.filePath = filePath;
        this.listener = listener;
    }

    @Override
    public void onResponse(int requestId, AbstractHttpCallback.HttpResponse response, Throwable e) throws IOException {
        // The entry exists because executeRequest puts it before calling onResponse.
        AbstractHttpCallback.RequestInfo requestInfo = getRequest(requestId);

        final Looper looper = requestInfo.getOptions().getLooper();
        if (response != null && isRedirect(requestId, response)) {
            String location = getHeader(response.headers, "Location");
            if (location != null) {
                // Returns straight away, so the listener hears nothing for the redirect response
                // itself. If there is no Location header, a 301 or 302 falls through and is
                // reported as a bad response.
                HttpManager.getInstance().download(location, requestInfo.params, requestInfo.headers, requestInfo.files,
                        requestInfo.options, this);
                return;
            }
        }

        // if the response code is not 200 or 206, do not continue processing the response
        if (response == null || (response.statusCode != 200 && response.statusCode != 206)) {
            if (response != null && response.statusCode == 416) {
                final String contentRange = getHeader(response.headers, "Content-Range");
                postToLooper(looper, () -> FileDownloadCallback.this.notifyRangeNotSatisfiable(contentRange));
            } else {
                if (response == null) {
                    // No response means performRequest threw, and e holds that exception.
                    postToLooper(looper, () -> FileDownloadCallback.this.notifyError(e));
                } else {
                    postToLooper(looper, () -> FileDownloadCallback.this.notifyBadResponse(response));
                }
            }
            return;
        }

        FileLock fileLock = null;
        BufferedInputStream in = null;
        RandomAccessFile randomAccessFile = null;
        try {
            in = new BufferedInputStream(response.body);
            // -1 when the header is absent or not a number; this value is passed on as the total
            // in every progress update.
            final long totalLength = getContentLength(response.headers);
            // Posted before the file is opened, so a failure to open or lock the file arrives as
            // onError after onStart.
            postToLooper(looper, () -> FileDownloadCallback.this.notifyStart());

            randomAccessFile = new RandomAccessFile(filePath, "rw");

            fileLock = randomAccessFile.getChannel().tryLock();
            // Returns without calling any listener method; the finally block still closes the file
            // and the stream.
            if (!fileLock.isValid()) {
                return;
            }

            // For a 206 response the existing file length decides where writing starts; an earlier
            // partial download is kept and the new body is appended after it. A 200 body replaces
            // the file.
            long oldLength = 0;
            final File file = new File(filePath);
            if (response.statusCode == 206 && file.exists()) {
                oldLength = file.length();
            } else {
                // Truncation happens for a 200 response, and also for a 206 response when no file
                // exists yet, so writing begins at offset 0.
                randomAccessFile.setLength(0);
            }

            // Counts only the bytes of this response. Example: with 400 bytes already on disk and
            // a 206 response with Content-Length 600, progress runs from 0 to 600 and the file
            // ends at 1000 bytes.
            int finishedSize = 0;

            // append to whatever is already on disk
            randomAccessFile.seek(oldLength);
            // Each read of up to 1024 bytes posts one progress task.
            byte[] buffer = new byte[1024];
            int len = 0;

            while ((len = in.read(buffer)) != -1) {
                synchronized (FileDownloadCallback.this) {
                    // A cancelled download returns without onComplete or onError, and the bytes
                    // written so far stay in the file.
                    if (cancelled) {
                        return;
                    }

                    finishedSize += len;
                }
                randomAccessFile.write(buffer, 0, len);

                postToLooper(looper, new ProgressTask(this, totalLength, finishedSize));
            }
            // Reached only when the stream reports end of data.
            postToLooper(looper, () -> FileDownloadCallback.this.notifyComplete());
        } catch (Exception ex) {
            // Any failure while opening, locking, reading or writing is reported through onError.
            postToLooper(looper, () -> FileDownloadCallback.this.notifyException(ex));
        } finally {
            closeQuietly(randomAccessFile);
            closeQuietly(in);

            if (fileLock != null) {
                try {
                    // A failed release is printed, not reported to the listener.
                    fileLock.release();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Long.parseLong throws on a null or non-numeric header, and the catch turns that into the -1
     * default.
     */
    public long getContentLength(Map<String, String> headers) {
        long result = -1;
        try {
            String value = getHeader(headers, "Content-Length");
            result = Long.parseLong(value);
        } catch (Exception ex) {
        }
        return result;
    }

    private void notifyRangeNotSatisfiable(String contentRange) {
        if (listener != null) {
            long maxRange = 0;
            if (contentRange != null) {
                try {
                    String[] parts = contentRange.split("/", 2);
                    maxRange = Long.parseLong(parts[1]);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            listener.onError(new RangeException("Content range must be 0 to " + maxRange, maxRange));
        }
    }

    private void notifyError(Throwable ex) {
        if (listener != null) {
            listener.onError(ex);
        }
    }

    private void notifyComplete() {
        if (listener != null) {
            listener.onComplete();
        }
    }

    /**
     * Forwards a progress update to the given downloader's listener.
     */
    public static void dispatchProgress(FileDownloadCallback downloader, long totalSize, long completed) {
        downloader.notifyProgress(totalSize, completed);
    }

    private void notifyProgress(final long totalSize, final long completed) {
        if (listener != null) {
            listener.onProgress(totalSize, completed);
        }
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    private void notifyBadResponse(AbstractHttpCallback.HttpResponse response) {
        if (listener != null) {
            listener.onError(new IOException("response code: " + response.getStatusCode()));
        }
    }

    private void notifyException(Exception ex) {
            if (listener != null) {
                listener.onError(ex);
            }
    }

    public boolean isRedirect(int requestId, HttpResponse response) {
        // requestId is not used. Only 301 and 302 count as redirects; any other 3xx code is
        // reported as a bad response.
        return response.getStatusCode() == 301 || response.getStatusCode() == 302;
    }

    /**
     * maxRange is the total size taken from the 416 Content-Range header, or 0 when it could not
     * be read.
     */
    public static class RangeException extends Exception {
        private final long maxRange;

        public RangeException(String message, long maxRange) {
            super(message);

            this.maxRange = maxRange;
        }

        public long getMaxRange() {
            return maxRange;
        }
    }

    @Override
    public void cancel() {
        // Locks the same monitor as the read loop, so the flag cannot change while a chunk's count
        // is being updated.
        synchronized (this) {
            cancelled = true;
        }
    }

    public final String getHeader(Map<String, String> headers, @SuppressWarnings("SameParameterValue") String name) {
        // Uses the map's own key lookup, so the name must match the way the map stores it. A null
        // map gives null.
        return headers != null ? headers.get(name) : null;
    }

    public final void closeQuietly(Closeable stream) {
        if (stream != null ) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
