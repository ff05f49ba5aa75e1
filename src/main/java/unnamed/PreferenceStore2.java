/*
 * Wraps one private SharedPreferences file per store name, with typed getters and putters.
 * getStore opens a named file. getInstance and getDefault both open the "ConfigUtils" file. The
 * KEY_ constants name entries written and read through these methods.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.briterel.aa.WtsApp;

/** SharedPreferences wrapper: one preferences file per store name; the default store is "ConfigUtils". */
public final class PreferenceStore2 {
    public static final String KEY_AD_IMAGE = "AdsImage";
    public static final String KEY_SPLASH_DELAY = "SplashDelay";
    public static final String KEY_SPLASH_IMAGE = "SplashImage";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_SECRET = "secret";
    public static final String KEY_CONTACT_PHONE = "contactPhone";
    /**
     * Context.getSharedPreferences returns the same instance for the same name. So separate
     * wrappers of one store share their data, and writes from one are seen by the others.
     */
    public final SharedPreferences preferences;

    public PreferenceStore2(String name) {
        preferences = WtsApp.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper, but it opens the same "ConfigUtils" file every time.
     */
    public static PreferenceStore2 getInstance() {
        return getStore("ConfigUtils");
    }

    public static PreferenceStore2 getDefault() {
        return getInstance();
    }

    public static PreferenceStore2 getStore(String name) {
        return new PreferenceStore2(name);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * Same as putString, so put(k, v) followed by getString(k, d) returns v.
     */
    public void put(String key, String value) {
        putString(key, value);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes the file in the background. A read right after
        // it sees the new value, but the disk write is not awaited.
        preferences.edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
