// Stand-in for the AMap 3D map SDK's com.amap.api.maps.model.animation.Animation (not loadable
// on the JVM): a marker animation. Only its end state lasts (a translation moves the marker);
// scale and alpha leave the marker as it was, as on the real map.
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

import com.amap.api.maps.model.LatLng;

public abstract class Animation {

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    public static final int INFINITE = -1;

    long duration = 250;
    int repeatCount;
    Interpolator interpolator;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /** Total running time in ms, or -1 when it repeats forever. */
    public long getTotalDuration() {
        return repeatCount == INFINITE ? -1 : duration * (repeatCount + 1L);
    }

    /** The position the marker is left at, or null when the animation moves nothing. */
    public LatLng getEndPosition() {
        return null;
    }
}
