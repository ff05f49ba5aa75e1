package unnamed;

import com.briterel.request.FileDownloadCallback;

/**
 * One progress update of a download, posted to the request's looper for each chunk written.
 */
public class ProgressTask implements Runnable {
    public final FileDownloadCallback downloader;
    public final long totalLength;
    public final long finishedSize;

    /**
     * The sizes are copied when the task is made, so each posted task reports the progress at that
     * moment, not when it runs.
     */
    public ProgressTask(FileDownloadCallback downloader, long totalLength, long finishedSize) {
        this.downloader = downloader;
        this.totalLength = totalLength;
        this.finishedSize = finishedSize;
    }

    @Override
    public void run() {
        // This runs on the looper the task is posted to, never on the writing thread.
        FileDownloadCallback.dispatchProgress(downloader, totalLength, finishedSize);
    }
}
