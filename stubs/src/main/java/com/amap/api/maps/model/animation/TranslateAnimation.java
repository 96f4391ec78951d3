// Stand-in for the AMap 3D map SDK's com.amap.api.maps.model.animation.TranslateAnimation:
// moves the marker to the target.
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.LatLng;

public class TranslateAnimation extends Animation {
    private final LatLng target;

    public TranslateAnimation(LatLng target) {
        this.target = target;
    }

    @Override
    public LatLng getEndPosition() {
        return target;
    }
}
