/*
 * Slides the attached view sideways, right by half its width plus 17dp, when content moves up, and
 * back when it moves down, as a CoordinatorLayout behavior. Two paths drive it: touch-driven
 * vertical nested scrolls from a RecyclerView, judged by the distance consumed, and moves of a
 * ViewPagerFixed dependency, judged by the change in its top. Both share the visible flag, so
 * whichever path fires first animates and the other sees the new state, and neither starts a
 * second animation in the same direction.
 */
package com.briterel.aa.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.DensityUtils;

public class KeFuBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * True while the child sits in place; flipped before each animation so repeated events in one
     * direction start no new animation.
     */
    public AtomicBoolean visible = new AtomicBoolean(true);
    public int offset;

    public KeFuBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Extra distance beyond half the child's width; e.g. a 100px-wide child at 3x density
        // hides by 51 + 50 = 101px.
        offset = DensityUtils.dp2px(context, 17f);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int axes, int type) {
        // Non-touch scrolls such as flings and scrolls from non-RecyclerView targets return false,
        // so onNestedScroll below never receives them.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0 && target instanceof RecyclerView && type == ViewCompat.TYPE_TOUCH;
    }

    /**
     * The dependency's top from the previous call; it starts at 0, so the first call compares the
     * current top against 0.
     */
    public int lastTop;

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof ViewPagerFixed;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (dependency instanceof ViewPagerFixed) {
            // Any upward move hides, but showing needs a drop of more than 10px; e.g. lastTop 300
            // and top 290 give 10, which hides, while lastTop 290 and top 305 give -15, which
            // shows.
            if (lastTop - dependency.getTop() > 0 && visible.get()) {//隐藏
                visible.set(false);
                ObjectAnimator.ofFloat(child, "translationX", 0, offset + child.getWidth() / 2.0f)
                        .setDuration(200).start();
            } else if (lastTop - dependency.getTop() < -10 && !visible.get()) {//显示
                visible.set(true);
                ObjectAnimator.ofFloat(child, "translationX", offset + child.getWidth() / 2.0f, 0)
                        .setDuration(200).start();
            }
            // Updated on every call, even when nothing animates, so each change is measured from
            // the latest position.
            lastTop = dependency.getTop();
        }
        return true;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        // A 20px threshold on the distance the RecyclerView consumed in this step applies both
        // ways; e.g. dyConsumed 25 hides, -25 shows and 10 does nothing.
        if (dyConsumed > 20 && visible.get()) {//隐藏
            visible.set(false);
            ObjectAnimator.ofFloat(child, "translationX", 0, offset + child.getWidth() / 2.0f)
                    .setDuration(200).start();
        } else if (dyConsumed < -20 && !visible.get()) {//显示
            visible.set(true);
            ObjectAnimator.ofFloat(child, "translationX", offset + child.getWidth() / 2.0f, 0)
                    .setDuration(200).start();
        }
    }

}
