// Stand-in for the AMap 3D map SDK's com.amap.api.maps.model.Marker (not loadable on the JVM):
// a marker kept by the map view. A marker set by pixels stays on that screen point while the
// camera moves; its position is then the point under it.
package com.amap.api.maps.model;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

import java.util.ArrayList;
import java.util.List;

public final class Marker {

    private final AMap map;
    private final List<Marker> owner;
    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private LatLng position;
    private Point pinnedPixels;
    private BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private float zIndex;
    private Object object;
    private Animation animation;
    private Runnable pendingEnd;

    public Marker(MarkerOptions options, AMap map, List<Marker> owner, View view) {
        this.map = map;
        this.owner = owner;
        this.view = view;
        this.position = options.position;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.zIndex = options.zIndex;
    }

    public LatLng getPosition() {
        if (pinnedPixels != null) {
            return map.getProjection().fromScreenLocation(pinnedPixels);
        }
        return position;
    }

    public void setPosition(LatLng position) {
        this.pinnedPixels = null;
        this.position = position;
        view.invalidate();
    }

    public void setPositionByPixels(int x, int y) {
        this.pinnedPixels = new Point(x, y);
        view.invalidate();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        view.invalidate();
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        ArrayList<BitmapDescriptor> icons = new ArrayList<>();
        if (icon != null) {
            icons.add(icon);
        }
        return icons;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getZIndex() {
        return zIndex;
    }

    /** Puts this marker above every other marker of the map. */
    public void setToTop() {
        float top = zIndex;
        for (Marker m : owner) {
            top = Math.max(top, m.zIndex + 1);
        }
        zIndex = top;
        view.invalidate();
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Runs the set animation; when it ends (unless it repeats forever) its end state stays. */
    public void startAnimation() {
        // Unlike the SDK, which plays a marker animation frame by frame, this stub shows nothing
        // in between: after the total duration the marker jumps straight to the end position.
        final Animation a = animation;
        if (a == null) {
            return;
        }
        if (pendingEnd != null) {
            handler.removeCallbacks(pendingEnd);
            pendingEnd = null;
        }
        long total = a.getTotalDuration();
        if (total < 0 || a.getEndPosition() == null) {
            return;
        }
        pendingEnd = new Runnable() {
            @Override
            public void run() {
                pendingEnd = null;
                setPosition(a.getEndPosition());
            }
        };
        handler.postDelayed(pendingEnd, total);
    }

    public void remove() {
        if (pendingEnd != null) {
            handler.removeCallbacks(pendingEnd);
            pendingEnd = null;
        }
        owner.remove(this);
        view.invalidate();
    }
}
