package unnamed;

import com.briterel.aa.entry.fans.Fans;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The fans in memory by user id, so list rows and menus need no database lookup; a fan not held yet is read
 * from FansDao.
 */
public final class FansManager {
    private static final FansManager instance = new FansManager();
    /**
     * Concurrent so that threads can read and fill it without locking. Keys are Fans.getUserid().
     */
    public final ConcurrentHashMap<String, Fans> fans = new ConcurrentHashMap<>();

    public static FansManager getInstance() {
        return instance;
    }

    /** The fan, or null when it is neither held nor stored. */
    public Fans findByUserId(String userId) {
        if (userId == null) {
            return null;
        }
        // A miss asks the DAO and caches only a found fan, so an unknown id reaches the database
        // on every call.
        Fans item = fans.get(userId);
        if (item == null) {
            item = ServiceLocator.get(FansDao.class).find(userId);
            if (item != null) {
                fans.put(userId, item);
            }
        }
        return item;
    }

    public void putAll(List<Fans> list) {
        for (Fans item : list) {
            // Replaces a held fan with the same id. A null user id throws NullPointerException,
            // since ConcurrentHashMap takes no null keys.
            fans.put(item.getUserid(), item);
        }
    }
}
