package unnamed;

/**
 * Progress of one file download by com.briterel.request.FileDownloadCallback, delivered on the request's looper.
 */
public interface DownloadListener {
    /**
     * Called on the request's looper; views may be touched only when that is the main looper.
     */
    void onStart();

    /**
     * A total of -1 means the size is unknown.
     */
    void onProgress(long total, long loaded);

    void onComplete();

    void onError(Throwable error);
}
