// Stands for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding, not served on Maven Central):
// the interface every generated view-binding class implements.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
