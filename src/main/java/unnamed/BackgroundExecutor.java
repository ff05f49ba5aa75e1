/*
 * Runs tasks on one process-wide cached thread pool, which starts threads as needed and reuses
 * idle ones. The instance field and getInstance() return the same object.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The shared background thread pool. */
public final class BackgroundExecutor implements Executor {
    public static final BackgroundExecutor instance = new BackgroundExecutor();
    public final ExecutorService pool = Executors.newCachedThreadPool();

    public static BackgroundExecutor getInstance() {
        return instance;
    }

    @Override
    public void execute(Runnable task) {
        pool.execute(task);
    }
}
