/*
 * Holds the views of the schedule assistant page: inflate builds fragment_schedule_assistant, and
 * the constructor picks out its refresh layout, list and summary text by id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.briterel.fqtd.R;

/** View binding of layout fragment_schedule_assistant (one page of the schedule assistant). */
public final class ScheduleAssistantBinding implements ViewBinding {
    public final ViewGroup rootView;
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;
    public final TextView summaryText;

    /**
     * Each field is what findViewById returns, so an id absent from the layout leaves that field
     * null instead of failing here.
     */
    public ScheduleAssistantBinding(ViewGroup rootView) {
        this.rootView = rootView;
        this.refreshLayout = rootView.findViewById(R.id.refreshLayout);
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
        this.summaryText = rootView.findViewById(R.id.summaryText);
    }

    public static ScheduleAssistantBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached so that the root, not the parent, is returned, while the parent still
        // supplies the root's layout params. The cast needs the layout's root element to be a
        // ViewGroup.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_schedule_assistant, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ScheduleAssistantBinding(root);
    }

    @Override
    public ViewGroup getRoot() {
        return rootView;
    }
}
