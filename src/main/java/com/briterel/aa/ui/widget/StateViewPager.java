/*
 * A ViewPager that also implements CustomTabContainer and declares only two constructors, which
 * pass straight through to ViewPager, so it works anywhere either type is expected.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import unnamed.CustomTabContainer;

public class StateViewPager extends ViewPager implements CustomTabContainer {


    public StateViewPager(@NonNull Context context) {
        super(context);
    }

    public StateViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
