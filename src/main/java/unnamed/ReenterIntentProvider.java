package unnamed;

import android.content.Intent;

/**
 * An activity that keeps the Intent of its last onActivityReenter and hands it out once.
 */
public interface ReenterIntentProvider {
    /**
     * This returns null when there is no intent waiting or it was already handed out.
     */
    Intent getReenterIntent();
}
