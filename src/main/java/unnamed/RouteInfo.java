package unnamed;

import android.os.Bundle;

/** Where an in-app link leads on the screen it opened: the tab positions per layer and the link's extras. */
public class RouteInfo {
    /**
     * Kept as given, not copied, so later changes to the caller's array or bundle show through
     * here.
     */
    public final int[] positions;
    public final Bundle extras;

    public RouteInfo(int[] positions, Bundle extras) {
        this.positions = positions;
        this.extras = extras;
    }

    public int[] getPositions() {
        return positions;
    }

    public Bundle getExtras() {
        return extras;
    }
}
