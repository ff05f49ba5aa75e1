/*
 * Declares string storage by key, reads that fall back to a default, and a readiness check taking
 * a Context.
 */
package unnamed;

import android.content.Context;

public interface PreferenceStore {

    void setValue(String key, String value);

    String getValue(String key, String defaultValue);

    boolean isReady(Context context);
}
