/*
 * Shrinks a floating action button to zero scale when a nested scroll consumes distance one way
 * and grows it back when it goes the other way. CoordinatorLayout first calls onStartNestedScroll
 * to ask whether to follow a scroll, then calls onNestedScroll with the consumed distances. A
 * single visible flag means an animation starts only when the direction changes.
 */
package com.telnodor.shuke.help.view.wight.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FabBehavior extends FloatingActionButton.Behavior {

    /**
     * True while the button is at full scale, so one gesture's stream of scroll events starts at
     * most one animation.
     */
    private boolean visible = true;

    public FabBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View
            target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed,
                dyUnconsumed, type);
        //dyConsumed 如果向上滑动，dyConsumed为正，反之为负
        if (dyConsumed > 0 && visible) {
            visible = false;
            child.animate().scaleX(0.0f).scaleY(0.0f).setInterpolator(new AccelerateInterpolator(3));
        } else if (dyConsumed < 0 && !visible) {
            visible = true;
            child.animate().scaleX(1.0f).scaleY(1.0f).setInterpolator(new DecelerateInterpolator(3));
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton
            child, View directTargetChild, View target, int axes, int type) {
        //返回true,表示我们要对滑动进行监听
        if (axes == 2) {//SCROLL_AXIS_VERTICAL
            return true;
        }
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }
}
