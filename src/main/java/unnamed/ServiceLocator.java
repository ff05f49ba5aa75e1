/*
 * Lazily creates and caches one instance per store class. The first request of any store also
 * opens the shared FansDatabase, and every later store is built on that same database.
 */
package unnamed;

import com.briterel.aa.WtsApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the one instance of each local store of the fans chat (FansDao, ConversationDao, MessageDao), all on
 * the same database.
 */
public final class ServiceLocator {
    public static final Map<Class<?>, Object> instances = new HashMap<>();
    public static FansDatabase database;

    private ServiceLocator() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(Class<T> type) {
        Object instance = instances.get(type);
        if (instance == null) {
            if (database == null) {
                database = new FansDatabase(WtsApp.getContext());
            }
            if (type == FansDao.class) {
                instance = new FansDao(database);
            } else if (type == ConversationDao.class) {
                instance = new ConversationDao(database);
            } else if (type == MessageDao.class) {
                instance = new MessageDao(database);
            } else {
                // Only FansDao, ConversationDao and MessageDao are known; any other class throws
                // and is not cached.
                throw new IllegalArgumentException("No store for " + type);
            }
            instances.put(type, instance);
        }
        return (T) instance;
    }
}
