// Stand-in for the AMap 3D map SDK's com.amap.api.maps.Projection (not loadable on the JVM):
// converts between screen pixels of the map view and coordinates, in Web Mercator at the
// current camera (256 px tiles; the camera target is the view's centre).
package com.amap.api.maps;

import android.graphics.Point;
import android.graphics.PointF;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {

    private final AMap map;
    private final MapView view;

    Projection(AMap map, MapView view) {
        this.map = map;
        this.view = view;
    }

    static double worldSize(float zoom) {
        return 256.0 * Math.pow(2.0, zoom);
    }

    static double[] toWorld(LatLng p, float zoom) {
        double size = worldSize(zoom);
        double x = (p.longitude + 180.0) / 360.0 * size;
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, p.latitude))));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    static LatLng fromWorld(double x, double y, float zoom) {
        double size = worldSize(zoom);
        double lng = x / size * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(lat, lng);
    }

    public Point toScreenLocation(LatLng point) {
        PointF p = toScreen(point, map.getCameraPosition());
        return new Point(Math.round(p.x), Math.round(p.y));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double[] c = toWorld(camera.target, camera.zoom);
        return fromWorld(c[0] + point.x - view.getWidth() / 2.0, c[1] + point.y - view.getHeight() / 2.0, camera.zoom);
    }

    PointF toScreen(LatLng point, CameraPosition camera) {
        double[] c = toWorld(camera.target, camera.zoom);
        double[] p = toWorld(point, camera.zoom);
        return new PointF((float) (p[0] - c[0] + view.getWidth() / 2.0), (float) (p[1] - c[1] + view.getHeight() / 2.0));
    }

    /** Pixels per metre on the ground at the given latitude. */
    double pixelsPerMetre(double latitude) {
        double metresPerPixel = Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * 6378137.0
                / worldSize(map.getCameraPosition().zoom);
        return 1.0 / metresPerPixel;
    }
}
