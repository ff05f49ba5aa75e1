package unnamed;

import android.util.SparseIntArray;

/** The red dots of the fans tabs: unread messages per conversation category (512, 1024, 2048, 4096). */
public final class RedDotManager {
    private static final RedDotManager instance = new RedDotManager();

    public static RedDotManager getInstance() {
        return instance;
    }

    public SparseIntArray getCounts() {
        // The unread counts are read anew on every call; nothing is cached here.
        return ServiceLocator.get(ConversationDao.class).countUnread();
    }
}
