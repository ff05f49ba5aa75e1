package unnamed;

/** Progress of an image download; it may be called off the UI thread. */
public interface ProgressListener {
    /**
     * This may run off the UI thread. Post to the main looper before touching views.
     */
    void onStart();

    /** progress in percent: 100 when the image is there. */
    void onProgress(int progress, long loaded, long total);
}
