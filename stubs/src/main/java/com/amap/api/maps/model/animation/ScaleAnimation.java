// Stand-in for the AMap 3D map SDK's com.amap.api.maps.model.animation.ScaleAnimation.
package com.amap.api.maps.model.animation;

/**
 * The scale factors are only kept and nothing reads them, so no marker is ever resized here,
 * unlike the SDK, which scales the marker while the animation runs.
 */
public class ScaleAnimation extends Animation {
    final float fromX;
    final float toX;
    final float fromY;
    final float toY;

    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
    }
}
