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
    public final TextView userRank;
    /** title in the title bar */
    public final TextView userTitle;
    /** today's new visitors */
    public final TextView userVisitors;
    /** today's new customers */
    public final TextView userCustomers;
    /** nickname */
    public final TextView userNickname;
    /** qualification text */
    public final TextView userCertText;
    /** team figures: policies, premium, first-year premium */
    public final TextView userTeamCount;
    public final TextView userTeamFee;
    public final TextView userTeamFyb;
    /** personal figures: policies, premium, first-year premium */
    public final TextView userPerfCount;
    public final TextView userPerfFee;
    public final TextView userPerfFyb;
    /** paid-out and waiting amounts */
    public final TextView userSendAmount;
    public final TextView userWaitAmount;
    /** qualification icon */
    public final ImageView userCertIcon;
    /** avatar */
    public final ImageView userAvatar;
    /** tool grids */
    public final RecyclerView userTools;
    /**
     * The second tool grid, apart from userTools.
     */
    public final RecyclerView userTools2;
    /** scroll container */
    public final View userScroll;
    /** title bar */
    public final View titleBar;
    /** qualification badge */
    public final View userCertBadge;
    /** personal/team tab strip */
    public final View userTeamTabs;
    /** show/hide amounts toggle */
    public final View userEye;
    public final View userToolsSection;
    public final View userTools2Section;
    public final View userSetting;
    public final View userUnpaid;
    public final View userWait;
    public final View userWithdraw;
    public final View userCustomersRow;
    public final View userVisitorsRow;
    public final View userPerfCard;
    public final View userTeamCard;
    public final View userTeamLink;
    public final View userTabTeam;
    public final View userKefu;
    public final View userTabTeamText;
    public final View userTabSelfText;
    public final View userTabSelf;

    /**
     * Every view is looked up once here; an id missing from the layout leaves its field null.
     */
    public UserFragmentBinding(View root) {
        this.root = root;
        userRank = root.findViewById(com.briterel.fqtd.R.id.user_rank);
        userTitle = root.findViewById(com.briterel.fqtd.R.id.user_title);
        userVisitors = root.findViewById(com.briterel.fqtd.R.id.user_visitors);
        userCustomers = root.findViewById(com.briterel.fqtd.R.id.user_customers);
        userNickname = root.findViewById(com.briterel.fqtd.R.id.user_nickname);
        userCertText = root.findViewById(com.briterel.fqtd.R.id.user_cert_text);
        userTeamCount = root.findViewById(com.briterel.fqtd.R.id.user_team_count);
        userTeamFee = root.findViewById(com.briterel.fqtd.R.id.user_team_fee);
        userTeamFyb = root.findViewById(com.briterel.fqtd.R.id.user_team_fyb);
        userPerfCount = root.findViewById(com.briterel.fqtd.R.id.user_perf_count);
        userPerfFee = root.findViewById(com.briterel.fqtd.R.id.user_perf_fee);
        userPerfFyb = root.findViewById(com.briterel.fqtd.R.id.user_perf_fyb);
        userSendAmount = root.findViewById(com.briterel.fqtd.R.id.user_send_amount);
        userWaitAmount = root.findViewById(com.briterel.fqtd.R.id.user_wait_amount);
        userCertIcon = root.findViewById(com.briterel.fqtd.R.id.user_cert_icon);
        userAvatar = root.findViewById(com.briterel.fqtd.R.id.user_avatar);
        userTools = root.findViewById(com.briterel.fqtd.R.id.user_tools);
        userTools2 = root.findViewById(com.briterel.fqtd.R.id.user_tools2);
        userScroll = root.findViewById(com.briterel.fqtd.R.id.user_scroll);
        // titleBar is bound to the id Rb.
        titleBar = root.findViewById(com.briterel.fqtd.R.id.Rb);
        userCertBadge = root.findViewById(com.briterel.fqtd.R.id.user_cert_badge);
        userTeamTabs = root.findViewById(com.briterel.fqtd.R.id.user_team_tabs);
        userEye = root.findViewById(com.briterel.fqtd.R.id.user_eye);
        userToolsSection = root.findViewById(com.briterel.fqtd.R.id.user_tools_section);
        userTools2Section = root.findViewById(com.briterel.fqtd.R.id.user_tools2_section);
        userSetting = root.findViewById(com.briterel.fqtd.R.id.user_setting);
        userUnpaid = root.findViewById(com.briterel.fqtd.R.id.user_unpaid);
        userWait = root.findViewById(com.briterel.fqtd.R.id.user_wait);
        userWithdraw = root.findViewById(com.briterel.fqtd.R.id.user_withdraw);
        userCustomersRow = root.findViewById(com.briterel.fqtd.R.id.user_customers_row);
        userVisitorsRow = root.findViewById(com.briterel.fqtd.R.id.user_visitors_row);
        userPerfCard = root.findViewById(com.briterel.fqtd.R.id.user_perf_card);
        userTeamCard = root.findViewById(com.briterel.fqtd.R.id.user_team_card);
        userTeamLink = root.findViewById(com.briterel.fqtd.R.id.user_team_link);
        userTabTeam = root.findViewById(com.briterel.fqtd.R.id.user_tab_team);
        userKefu = root.findViewById(com.briterel.fqtd.R.id.user_kefu);
        userTabTeamText = root.findViewById(com.briterel.fqtd.R.id.user_tab_team_text);
        userTabSelfText = root.findViewById(com.briterel.fqtd.R.id.user_tab_self_text);
        userTabSelf = root.findViewById(com.briterel.fqtd.R.id.user_tab_self);
    }

    /**
     * With attachToParent true the parent must not be null; with false a null parent is allowed.
     */
    public static UserFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies the layout parameters, but attaching is left to the step below so
        // the view is added at most once.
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
