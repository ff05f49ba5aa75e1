/*
 * Collects key-value pairs into one Bundle through chained calls. put() chooses the typed Bundle
 * method from the value's runtime class, while putInt and putString skip that check.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/** Builds the arguments Bundle of a tab's fragment. */
public class BundleBuilder {
    public final Bundle bundle = new Bundle();

    /** Stores the value under the Bundle type that matches it. */
    public BundleBuilder put(String key, Object value) {
        // Integer and String are tested before Serializable, since both are Serializable and would
        // otherwise be stored by putSerializable. A null value, or one of none of these types,
        // stores nothing under the key.
        if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        }
        return this;
    }

    public BundleBuilder putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    /**
     * This returns the builder's own Bundle, so any put made after build() also shows in the
     * Bundle already returned.
     */
    public Bundle build() {
        return bundle;
    }
}
