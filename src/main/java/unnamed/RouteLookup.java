/*
 * Route lookup contract keyed by strings with URI matching; Factory.create builds a RouteTable and
 * rethrows any construction exception wrapped in an unchecked RuntimeException.
 */
package unnamed;

import java.net.URI;
import java.util.Set;

public interface RouteLookup {
    boolean isRouteUri(URI uri);

    Route getRoute(final String key, final String value);

    Route get(final String s);

    Set<String> keySet();

    public static class Factory {
        public static RouteLookup create() {
            try {
                return new RouteTable();
            } catch (final Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
