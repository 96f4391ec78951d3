/*
 * Loads one animation resource and plays it on a view. init loads it into the animation field, and
 * the setters and startAnimation load it first if that has not happened, so calls may come in any
 * order. Each later init or loadAnimation builds a fresh Animation and drops the interpolator,
 * duration and fill settings made before.
 */
package com.example.picture.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/** Loads an animation resource and runs it on a view: new AnimaUtil(c, id).init().startAnimation(v). */
public class AnimaUtil {

    private final Context context;
    private final int animRes;
    private Animation animation;

    public AnimaUtil(Context context, int animRes) {
        this.context = context;
        this.animRes = animRes;
    }

    public AnimaUtil init() {
        animation = AnimationUtils.loadAnimation(context, animRes);
        return this;
    }

    public AnimaUtil loadAnimation() {
        return init();
    }

    public AnimaUtil setInterpolator(Interpolator interpolator) {
        loaded().setInterpolator(interpolator);
        return this;
    }

    public AnimaUtil setDuration(long durationMillis) {
        loaded().setDuration(durationMillis);
        return this;
    }

    public AnimaUtil setFillAfter(boolean fillAfter) {
        loaded().setFillAfter(fillAfter);
        return this;
    }

    /**
     * Shared by the three setters, so each tunes the same Animation that startAnimation will later
     * play.
     */
    private Animation loaded() {
        if (animation == null) {
            init();
        }
        return animation;
    }

    public void startAnimation(View view) {
        if (animation == null) {
            init();
        }
        view.startAnimation(animation);
    }
}
