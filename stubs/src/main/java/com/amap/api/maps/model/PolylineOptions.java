// Stand-in for the AMap 3D map SDK's com.amap.api.maps.model.PolylineOptions (not loadable on
// the JVM).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    float width = 10f;
    /**
     * These options have no color setter, so every new line starts as opaque black until
     * Polyline.setColor changes it; the SDK's PolylineOptions has color(int) for this.
     */
    int color = 0xff000000;
    boolean gradient;
    boolean dotted;

    public PolylineOptions add(LatLng... points) {
        Collections.addAll(this.points, points);
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions useGradient(boolean useGradient) {
        this.gradient = useGradient;
        return this;
    }

    public PolylineOptions setDottedLine(boolean dotted) {
        this.dotted = dotted;
        return this;
    }
}
