/*
 * Tests CheckMapActivity against the test backend. openMap publishes a help as one user, signs in
 * as a second, and opens the help's page through HelpDetailActivityTest's helpers. It can delete
 * the help's row from the store, then clicks the place line to start the map page. The first test
 * expects the place texts, one marker and the camera centre at the stored coordinates, and a toast
 * when a map app is picked but not installed. The second expects no text, no marker and no route
 * dialog once the row is gone.
 */
package com.telnodor.shuke.help.view.activity.home;

import static com.telnodor.shuke.help.view.activity.home.HelpDetailActivityTest.openDetail;
import static com.telnodor.shuke.help.view.activity.home.HelpDetailActivityTest.publishedHelp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import backend.Store;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.R;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** A help's place on the map page, opened from the help's page (its place line): the server's place of that help. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class CheckMapActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    private static CheckMapActivity openMap(boolean gone) throws Exception {
        // The publisher signs in first so the help is published under that id; then a second phone
        // signs in, so the help is seen by someone other than its publisher.
        int publisher = HelpSession.login("13800000001");
        Map<String, Object> help = publishedHelp(publisher);
        HelpSession.login("13800000002");
        HelpDetailActivity detail = openDetail(help, publisher);
        if (gone) {
            // The row is removed after the detail page has loaded but before the click, so only
            // the map page's own request finds the help gone.
            Store.rows("help_orders").remove(help);
        }
        detail.findViewById(R.id.textView142).performClick();
        // The map page is taken from the activity start that the click queued, then opened.
        return StartRunner.open(StartRunner.next(detail));
    }

    private static String text(CheckMapActivity map, int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    @Test
    public void theHelpShowsAtItsPlace() throws Exception {
        CheckMapActivity map = openMap(false);
        // Polls until the first place line is filled in, because the help's place arrives from the
        // server after the page opens.
        StartRunner.await(() -> "南山区".equals(text(map, R.id.textView1)));
        assertEquals("科技园", text(map, R.id.textView2));
        AMap amap = ((MapView) map.findViewById(R.id.map)).getMap();
        assertEquals(1, amap.getMapScreenMarkers().size());
        LatLng place = amap.getMapScreenMarkers().get(0).getPosition();
        // Coordinates are compared within 1e-6 degrees.
        assertEquals(22.54, place.latitude, 1e-6);
        assertEquals(113.95, place.longitude, 1e-6);
        // The camera is awaited separately, as it may still be moving to the marker when the
        // marker is already placed.
        StartRunner.await(() -> Math.abs(amap.getCameraPosition().target.latitude - 22.54) < 1e-6);
        assertEquals(113.95, amap.getCameraPosition().target.longitude, 1e-6);

        // The route: a choice of map apps; none is installed here.
        map.getCompView().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Item 1 of the map-app list is clicked; with no such app installed, the page shows a
        // toast instead of starting a route.
        assertEquals("请先安装高德地图客户端", Screens.toast());
    }

    @Test
    public void aHelpTheServerNoLongerHoldsShowsNoPlaceAndNoRoute() throws Exception {
        CheckMapActivity map = openMap(true);
        // There is no text to wait for in the empty case, so a real sleep and an idle give the map
        // page's request time to come back before the empty state is checked.
        Thread.sleep(1000);
        Screens.idle(1000);
        assertEquals("", text(map, R.id.textView1));
        assertTrue(((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers().isEmpty());
        // The latest dialog is kept before the click; getting the same object afterwards means the
        // click opened no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        map.getCompView().performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
