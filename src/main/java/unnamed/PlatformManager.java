package unnamed;

import com.briterel.aa.entry.fans.Platform;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/** The WeChat official accounts (platforms) of the agent's organisation, by platform id. */
public final class PlatformManager {
    private static final PlatformManager instance = new PlatformManager();
    public final ConcurrentHashMap<String, Platform> platforms = new ConcurrentHashMap<>();

    public static PlatformManager getInstance() {
        return instance;
    }

    /** The platform, or null when it is unknown. */
    public Platform getPlatform(String platformId) {
        return platformId == null ? null : platforms.get(platformId);
    }

    /** Replaces the whole list. */
    public void updatePlatforms(List<Platform> list) {
        // Clearing and refilling are separate steps, so a reader on another thread can see a
        // partly filled map in between.
        platforms.clear();
        for (Platform platform : list) {
            // A null list or a null platform id throws here, because ConcurrentHashMap takes no
            // null keys.
            platforms.put(platform.getPlatformId(), platform);
        }
    }

    /** Adds a platform learnt from a fan's data when it is not known yet. */
    public void addPlatform(Platform platform) {
        if (platform.getPlatformId() != null) {
            // putIfAbsent keeps an entry that is already there, so fan data never replaces a
            // platform loaded by updatePlatforms.
            platforms.putIfAbsent(platform.getPlatformId(), platform);
        }
    }
}
