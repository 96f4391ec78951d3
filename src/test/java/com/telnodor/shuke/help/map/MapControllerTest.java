package com.telnodor.shuke.help.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.telnodor.shuke.help.listener.MapEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drawing the search radius zooms the map to fit it and then centres the camera on the point. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapControllerTest {

    @Test
    public void drawRadiusZoomsToTheRadiusAndCentresOnThePoint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mapView = new MapView(activity);
        activity.setContentView(mapView);
        final List<CameraPosition> finished = new ArrayList<>();
        MapController controller = new MapController(mapView, new MapEventListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                finished.add(cameraPosition);
            }

            @Override
            public void onMarkerClick(Marker marker) {
            }

            @Override
            public void onPOIClick(Poi poi) {
            }

            @Override
            public void onTouch(MotionEvent event) {
            }

            @Override
            public void onMapLoaded() {
            }
        }, false);
        LatLng point = new LatLng(30.25, 120.15);

        controller.drawRadius(point, 3000.0, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        CameraPosition last = finished.get(finished.size() - 1);
        assertEquals(point, last.target);
        assertEquals(15f, last.zoom, 0f);
        assertEquals(last, mapView.getMap().getCameraPosition());
    }

    @Test
    public void aNineKilometreRadiusZoomsOutToTwelve() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mapView = new MapView(activity);
        activity.setContentView(mapView);
        final List<CameraPosition> finished = new ArrayList<>();
        MapController controller = new MapController(mapView, new MapEventListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                finished.add(cameraPosition);
            }

            @Override
            public void onMarkerClick(Marker marker) {
            }

            @Override
            public void onPOIClick(Poi poi) {
            }

            @Override
            public void onTouch(MotionEvent event) {
            }

            @Override
            public void onMapLoaded() {
            }
        }, false);
        LatLng point = new LatLng(30.25, 120.15);

        controller.drawRadius(point, 9000.0, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(12f, finished.get(finished.size() - 1).zoom, 0f);
    }
}
