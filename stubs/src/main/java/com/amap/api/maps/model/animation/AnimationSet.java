// Stand-in for the AMap 3D map SDK's com.amap.api.maps.model.animation.AnimationSet: runs its
// animations together; it lasts as long as the longest.
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class AnimationSet extends Animation {
    private final boolean shareInterpolator;
    private final List<Animation> animations = new ArrayList<>();

    public AnimationSet(boolean shareInterpolator) {
        this.shareInterpolator = shareInterpolator;
    }

    public void addAnimation(Animation animation) {
        animations.add(animation);
    }

    @Override
    public long getTotalDuration() {
        long total = 0;
        for (Animation a : animations) {
            long d = a.getTotalDuration();
            if (d < 0) {
                return -1;
            }
            total = Math.max(total, d);
        }
        return total;
    }

    @Override
    public LatLng getEndPosition() {
        LatLng end = null;
        for (Animation a : animations) {
            if (a.getEndPosition() != null) {
                end = a.getEndPosition();
            }
        }
        return end;
    }
}
