/*
 * Binds the start and end date picker: inflate builds select_calendar_layout with no parent, and
 * the constructor finds the SettlementCalendarSelector2, the two time labels and the confirm
 * button.
 */
package unnamed;

import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import com.briterel.aa.ui.widget.SettlementCalendarSelector2;
import com.briterel.fqtd.R;

/** Start/end date picker shown by SettlementCalendarSelectMenu (layout select_calendar_layout). */
public final class SelectCalendarLayoutBinding implements ViewBinding {
    public final View root;
    public final SettlementCalendarSelector2 calendarView;
    public final TextView startTimeText;
    public final TextView endTimeText;
    /**
     * Typed as a plain View, so any view type in the layout works as the confirm control.
     */
    public final View confirmButton;

    public SelectCalendarLayoutBinding(View root) {
        this.root = root;
        calendarView = root.findViewById(R.id.calendar_view);
        startTimeText = root.findViewById(R.id.start_time_text);
        endTimeText = root.findViewById(R.id.end_time_text);
        confirmButton = root.findViewById(R.id.confirm_button);
    }

    public static SelectCalendarLayoutBinding inflate(LayoutInflater inflater) {
        // With no parent given, the root's layout_ attributes from the XML yield no layout params;
        // whatever container shows this view decides its size.
        return new SelectCalendarLayoutBinding(inflater.inflate(R.layout.select_calendar_layout, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
