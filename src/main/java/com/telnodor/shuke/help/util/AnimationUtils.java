/*
 * Height changes all go through heightAnimator, a ValueAnimator that writes each animated int into
 * the view's layout params so the parent lays the view out again; expand and collapse wrap it with
 * a visibility change before or after. Rotation uses the older view Animation instead, which keeps
 * the end angle and calls a listener only when one is given. Both kinds last the same 200 ms.
 */
package com.telnodor.shuke.help.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.telnodor.shuke.help.listener.AnimationEndListener;

/**
 * Height and rotation animations of the help screens (folding panels open and shut, turning
 * arrows).
 */
public class AnimationUtils {

    private static final long DURATION = 200;

    /** Shows the view and grows it from 0 to height pixels. */
    public static void expand(View view, int height) {
        // The view is made visible first; a GONE view takes no space, so the growing height would
        // not show.
        view.setVisibility(View.VISIBLE);
        animateHeight(view, 0, height);
    }

    /** Shrinks the view from height pixels to 0, then hides it. */
    public static void collapse(final View view, int height) {
        ValueAnimator animator = heightAnimator(view, height, 0);
        // GONE is set only at the end, so the shrink stays visible; the layout height is then left
        // at 0.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    public static void animateHeight(View view, int from, int to) {
        heightAnimator(view, from, to).start();
    }

    private static ValueAnimator heightAnimator(final View view, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A view without layout params, such as one not yet added to a parent, skips the
                // frame instead of failing.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null) {
                    // ofInt yields boxed Integer values; expand(view, 300) sets heights from 0 up
                    // to 300 over the 200 ms.
                    params.height = (Integer) animation.getAnimatedValue();
                    view.setLayoutParams(params);
                }
            }
        });
        return animator;
    }

    /** Turns the view about its centre from one angle to another and keeps the end angle. */
    public static void rotate(View view, float fromDegrees, float toDegrees) {
        rotate(view, fromDegrees, toDegrees, null);
    }

    public static void rotate(View view, float fromDegrees, float toDegrees, final AnimationEndListener listener) {
        // The pivot at 0.5 of the view's own width and height is its centre.
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(DURATION);
        // Only the drawing keeps the end angle, not the view's rotation property, so the next call
        // must start from it: rotate(arrow, 0, 180), then rotate(arrow, 180, 0).
        animation.setFillAfter(true);
        if (listener != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    listener.onAnimationEnd();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        view.startAnimation(animation);
    }
}
