// Stand-in for the AMap 3D map SDK's com.amap.api.maps.model.Circle (not loadable on the JVM).
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

/**
 * Unlike the SDK's circle, this one has no setters: to change a circle, remove it and add a new
 * one.
 */
public final class Circle {
    private final List<Circle> owner;
    private final View view;
    private final LatLng center;
    private final double radius;
    private final int strokeColor;
    private final int fillColor;
    private final float strokeWidth;

    public Circle(CircleOptions options, List<Circle> owner, View view) {
        this.owner = owner;
        this.view = view;
        this.center = options.center;
        this.radius = options.radius;
        this.strokeColor = options.strokeColor;
        this.fillColor = options.fillColor;
        this.strokeWidth = options.strokeWidth;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void remove() {
        owner.remove(this);
        view.invalidate();
    }
}
