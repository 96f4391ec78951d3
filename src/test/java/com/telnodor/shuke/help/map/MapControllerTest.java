/*
 * Puts a MapView into a plain activity and has a MapController draw a search radius around a
 * point. The test keeps the camera position the listener receives from the last
 * onCameraChangeFinish call. drawRadius idles the main looper for two seconds so that posted
 * camera moves have finished before that last position is taken. The expected zoom follows the
 * radius: 3000 m gives 15 and 9000 m gives 12.
 */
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
        LatLng point = new LatLng(30.25, 120.15);
        MapView mapView = mapView();

        // Beyond matching the point and zoom, the last finished position must equal the map's
        // current camera, which means no later move changed it.
        CameraPosition last = drawRadius(mapView, point, 3000.0);
        assertEquals(point, last.target);
        // A delta of 0f makes the zoom check exact.
        assertEquals(15f, last.zoom, 0f);
        assertEquals(last, mapView.getMap().getCameraPosition());
    }

    @Test
    public void aNineKilometreRadiusZoomsOutToTwelve() {
        assertEquals(12f, drawRadius(mapView(), new LatLng(30.25, 120.15), 9000.0).zoom, 0f);
    }

    private static MapView mapView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mapView = new MapView(activity);
        // The map view becomes the activity's content so that it is attached and laid out like a
        // real screen.
        activity.setContentView(mapView);
        return mapView;
    }

    /** Draws the radius around the point and returns the camera position the last move ended at. */
    private static CameraPosition drawRadius(MapView mapView, LatLng point, double radius) {
        final List<CameraPosition> finished = new ArrayList<>();
        // Only onCameraChangeFinish records anything, appending in order, so the list's last entry
        // is the final camera move; the other callbacks do nothing.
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

        controller.drawRadius(point, radius, true);
        // idleFor runs the paused main looper's clock forward two seconds, executing the camera
        // work posted in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // If no camera move finished, the list is empty and this get throws instead of returning a
        // position.
        return finished.get(finished.size() - 1);
    }
}
