package unnamed;

import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


/** Views of the "我的" tab (layout user_fragment). */
public final class UserFragmentBinding implements ViewBinding {
    public final View root;
    /** rank name */
    public final TextView A;
    /** title in the title bar */
    public final TextView I;
    /** today's new visitors */
    public final TextView K;
    /** today's new customers */
    public final TextView L;
    /** nickname */
    public final TextView N;
    /** qualification text */
    public final TextView b;
    /** team figures: policies, premium, first-year premium */
    public final TextView g;
    public final TextView h;
    public final TextView i;
    /** personal figures: policies, premium, first-year premium */
    public final TextView k;
    public final TextView l;
    public final TextView m;
    /** paid-out and waiting amounts */
    public final TextView w;
    public final TextView x;
    /** qualification icon */
    public final ImageView c;
    /** avatar */
    public final ImageView s;
    /** tool grids */
    public final RecyclerView F;
    public final RecyclerView G;
    /** scroll container */
    public final View C;
    /** title bar */
    public final View J;
    /** qualification badge */
    public final View d;
    /** personal/team tab strip */
    public final View p;
    /** show/hide amounts toggle */
    public final View t;
    public final View D;
    public final View E;
    public final View H;
    public final View Q;
    public final View R;
    public final View T;
    public final View e;
    public final View f;
    public final View j;
    public final View n;
    public final View q;
    public final View r;
    public final View u;
    public final View v;
    public final View y;
    public final View z;

    public UserFragmentBinding(View root) {
        this.root = root;
        A = root.findViewById(com.briterel.fqtd.R.id.user_rank);
        I = root.findViewById(com.briterel.fqtd.R.id.user_title);
        K = root.findViewById(com.briterel.fqtd.R.id.user_visitors);
        L = root.findViewById(com.briterel.fqtd.R.id.user_customers);
        N = root.findViewById(com.briterel.fqtd.R.id.user_nickname);
        b = root.findViewById(com.briterel.fqtd.R.id.user_cert_text);
        g = root.findViewById(com.briterel.fqtd.R.id.user_team_count);
        h = root.findViewById(com.briterel.fqtd.R.id.user_team_fee);
        i = root.findViewById(com.briterel.fqtd.R.id.user_team_fyb);
        k = root.findViewById(com.briterel.fqtd.R.id.user_perf_count);
        l = root.findViewById(com.briterel.fqtd.R.id.user_perf_fee);
        m = root.findViewById(com.briterel.fqtd.R.id.user_perf_fyb);
        w = root.findViewById(com.briterel.fqtd.R.id.user_send_amount);
        x = root.findViewById(com.briterel.fqtd.R.id.user_wait_amount);
        c = root.findViewById(com.briterel.fqtd.R.id.user_cert_icon);
        s = root.findViewById(com.briterel.fqtd.R.id.user_avatar);
        F = root.findViewById(com.briterel.fqtd.R.id.user_tools);
        G = root.findViewById(com.briterel.fqtd.R.id.user_tools2);
        C = root.findViewById(com.briterel.fqtd.R.id.user_scroll);
        J = root.findViewById(com.briterel.fqtd.R.id.Rb);
        d = root.findViewById(com.briterel.fqtd.R.id.user_cert_badge);
        p = root.findViewById(com.briterel.fqtd.R.id.user_team_tabs);
        t = root.findViewById(com.briterel.fqtd.R.id.user_eye);
        D = root.findViewById(com.briterel.fqtd.R.id.user_tools_section);
        E = root.findViewById(com.briterel.fqtd.R.id.user_tools2_section);
        H = root.findViewById(com.briterel.fqtd.R.id.user_setting);
        Q = root.findViewById(com.briterel.fqtd.R.id.user_unpaid);
        R = root.findViewById(com.briterel.fqtd.R.id.user_wait);
        T = root.findViewById(com.briterel.fqtd.R.id.user_withdraw);
        e = root.findViewById(com.briterel.fqtd.R.id.user_customers_row);
        f = root.findViewById(com.briterel.fqtd.R.id.user_visitors_row);
        j = root.findViewById(com.briterel.fqtd.R.id.user_perf_card);
        n = root.findViewById(com.briterel.fqtd.R.id.user_team_card);
        q = root.findViewById(com.briterel.fqtd.R.id.user_team_link);
        r = root.findViewById(com.briterel.fqtd.R.id.user_tab_team);
        u = root.findViewById(com.briterel.fqtd.R.id.user_kefu);
        v = root.findViewById(com.briterel.fqtd.R.id.user_tab_team_text);
        y = root.findViewById(com.briterel.fqtd.R.id.user_tab_self_text);
        z = root.findViewById(com.briterel.fqtd.R.id.user_tab_self);
    }

    public static UserFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.briterel.fqtd.R.layout.user_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new UserFragmentBinding(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
