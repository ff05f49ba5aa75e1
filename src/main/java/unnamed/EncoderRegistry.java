/*
 * Keeps an ordered list of class-to-gs0 pairs and finds the pair for a requested class. Both
 * methods lock on the registry, so registrations and lookups made through them never interleave.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class EncoderRegistry {

  public final List<Entry<?>> entries = new ArrayList<Entry<?>>();

  public synchronized <Z>void register(Class<Z> dataClass, gs0<Z> encoder) {
    entries.add(new Entry<Z>(dataClass, encoder));
  }

  @SuppressWarnings("unchecked")
  public synchronized <Z> gs0<Z> getEncoder(Class<Z> dataClass) {
    for (Entry<?> entry : entries) {
        // The first match in insertion order wins, and a subclass matches an entry for its
        // supertype. For example, registering Object and then String makes
        // getEncoder(String.class) return the Object entry's value. With no match the result is
        // null.
        if (entry.handlesType(dataClass)) {
            return (gs0<Z>) entry.encoder;
      }
    }
    return null;
  }

  public static final class Entry<T> {
    public final Class<T> dataClass;
    public final gs0<T> encoder;

    public Entry(Class<T> dataClass, gs0<T> encoder) {
      this.dataClass = dataClass;
      this.encoder = encoder;
    }

    public boolean handlesType(Class<?> dataClass) {
      return this.dataClass.isAssignableFrom(dataClass);
    }
  }
}
