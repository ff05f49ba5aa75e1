/*
 * A callback that receives a single View.
 */
package unnamed;

import android.view.View;

public interface ViewConsumer {
    void accept(View obj);
}
