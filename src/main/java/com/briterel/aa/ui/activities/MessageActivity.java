/*
 * Builds a message centre: a ViewPager holding one MsgFragment for each entry of TAB_TITLES,
 * linked to a TabLayout, with a header "read all" action. The pager adapter records every fragment
 * it instantiates in fragments. markCurrentTabRead uses that array to reach the fragment at the
 * pager's current position.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.fragments.message.MsgFragment;
import com.briterel.fqtd.R;
import com.google.android.material.tabs.TabLayout;

/**
 * The message centre: one MsgFragment a tab (its "type" argument 1..4 picks the server's message
 * group), and "read all" in the header for the tab shown.
 */
public class MessageActivity extends BaseActivity {
    public static final int[] TAB_TITLES = {R.string.message_tab_business, R.string.message_tab_goods,
            R.string.message_tab_system, R.string.message_tab_schedule};

    /**
     * Filled by instantiateItem rather than getItem, so it also catches fragments the
     * FragmentManager restores after recreation. A slot stays null until its page has been
     * instantiated.
     */
    public final MsgFragment[] fragments = new MsgFragment[TAB_TITLES.length];
    public ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        showPermissionDialogForNames(getString(R.string.message_center_title),
                new String[]{getString(R.string.message_read_all)}, (v, index) -> markCurrentTabRead());
        viewPager = findViewById(R.id.message_pager);
        // The limit equals the tab count, so all pages stay alive once created and their fragments
        // entries remain usable.
        viewPager.setOffscreenPageLimit(TAB_TITLES.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                MsgFragment fragment = new MsgFragment();
                Bundle args = new Bundle();
                // Page positions 0..3 become types 1..4; for example, the third tab (position 2)
                // asks for type 3.
                args.putInt("type", position + 1);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super.instantiateItem returns the existing fragment when one is already
                // attached, so recording the result here keeps the array pointing at the live
                // instance.
                fragments[position] = (MsgFragment) super.instantiateItem(container, position);
                return fragments[position];
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TAB_TITLES[position]);
            }
        });
        TabLayout tabLayout = findViewById(R.id.message_tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    public void markCurrentTabRead() {
        MsgFragment fragment = fragments[viewPager.getCurrentItem()];
        // Null when the current page has not been instantiated yet; "read all" then does nothing.
        if (fragment != null) {
            fragment.markAllRead();
        }
    }
}
