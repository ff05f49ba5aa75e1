package unnamed;

import com.briterel.request.FileDownloader2;

/**
 * One progress update of a download, posted to the request's looper for each chunk written.
 */
public class ProgressTask implements Runnable {
    public final FileDownloader2 downloader;
    public final long totalLength;
    public final long finishedSize;

    public ProgressTask(FileDownloader2 downloader, long totalLength, long finishedSize) {
        this.downloader = downloader;
        this.totalLength = totalLength;
        this.finishedSize = finishedSize;
    }

    @Override
    public void run() {
        FileDownloader2.dispatchProgress(downloader, totalLength, finishedSize);
    }
}
