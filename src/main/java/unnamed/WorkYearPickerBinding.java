package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.briterel.fqtd.R;
import com.weigan.loopview.LoopView;

/** Bottom sheet to pick the years in business (layout work_year_picker). */
public final class WorkYearPickerBinding implements ViewBinding {
    public final View root;
    public final LoopView wheelView;
    public final TextView cancel;
    public final TextView confirm;

    public WorkYearPickerBinding(View root) {
        this.root = root;
        this.wheelView = root.findViewById(R.id.wheelView);
        this.cancel = root.findViewById(R.id.cancel);
        this.confirm = root.findViewById(R.id.confirm);
    }

    public static WorkYearPickerBinding inflate(LayoutInflater inflater) {
        return new WorkYearPickerBinding(inflater.inflate(R.layout.work_year_picker, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
