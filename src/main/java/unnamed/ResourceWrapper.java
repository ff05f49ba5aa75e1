package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;

/** Keeps the font scale at 1, so the system font size does not change the layouts. */
public final class ResourceWrapper {
    private ResourceWrapper() {
    }

    @SuppressWarnings("deprecation")
    public static Resources wrap(Resources res) {
        // Nothing is changed when the scale is already 1.
        if (res.getConfiguration().fontScale != 1f) {
            Configuration config = new Configuration(res.getConfiguration());
            config.fontScale = 1f;
            // This changes the given Resources in place, so everything sharing it sees scale 1;
            // the same object is returned.
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }
}
