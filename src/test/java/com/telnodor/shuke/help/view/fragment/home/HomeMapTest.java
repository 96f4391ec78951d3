/*
 * Drives the help home's map and its list mode against the in-process backend. Each test seeds
 * help orders and red packets in the Store, some near and some far from one fixed place. It then
 * signs a member in and opens HomeActivity with permissions granted. Finally it feeds a single
 * AMap fix through LocationHelper so the screen asks the server for what lies around that place.
 * The public static helpers help, publisher, home and locate build that scene; marks, mode and
 * cards read back what the map and the list show. StartRunner.await polls until the asynchronous
 * loads land, before any assertion.
 */
package com.telnodor.shuke.help.view.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.Server;
import backend.Store;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.base.library.util.SharedPrefs;
import com.chad.library.adapter.base.BaseBinderAdapter;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.R;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.adapter.HeaderFooterAdapter;
import com.telnodor.shuke.help.bean.home.HomeBean;
import com.telnodor.shuke.help.bean.home.MapHelpBean;
import com.telnodor.shuke.help.bean.login.MyBean;
import com.telnodor.shuke.help.util.LocationHelper;
import com.telnodor.shuke.help.view.activity.home.HelpDetailActivity;
import com.telnodor.shuke.help.view.activity.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** The help home's map: the helps and red packets the server holds around the member's place. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class HomeMapTest {

    /**
     * Runs after each test, so the process state that TestHost holds is cleared before the next
     * test seeds its own rows and signs in.
     */
    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    /**
     * Inserts a paid help order (pay_status 1, theme_key "2") and returns the stored row, whose
     * "id" the tests read back. Coordinates are stored as strings, so 30.251 becomes "30.251". The
     * title doubles as the content and as the order_sn suffix: "near" gives "Hnear".
     */
    public static Map<String, Object> help(int member, String title, double lat, double lng) {
        return Store.add("help_orders", Store.record("member_id", member, "title", title, "content", title,
                "latitude", String.valueOf(lat), "longitude", String.valueOf(lng), "pay_status", 1, "theme_key", "2",
                "order_sn", "H" + title, "money", "0.00"));
    }

    /** A user whose avatar (a picture in the server's file store) shows on the map. */
    public static int publisher(String phone) throws Exception {
        // Signs the phone in first, because both the upload path and the header_pic row are keyed
        // by that member's id.
        int id = HelpSession.login(phone);
        // Uploads with a plain HTTP PUT to bucket/head<id>.png; id 7 gives bucket/head7.png. The
        // same URL is written into the user row below.
        HttpURLConnection put = (HttpURLConnection) new URL(Server.shared() + "bucket/head" + id + ".png").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        // A blank 40 by 40 ARGB bitmap, compressed to PNG straight into the request body, is the
        // avatar's content.
        Bitmap head = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        head.compress(Bitmap.CompressFormat.PNG, 100, put.getOutputStream());
        // Reading and closing the response makes the request complete before the user row is
        // pointed at the file.
        put.getInputStream().close();
        Store.find("help_users", "id", id).put("header_pic", Server.shared() + "bucket/head" + id + ".png");
        return id;
    }

    /**
     * The login, resumed image loads, the preference and the permissions all come before
     * StartRunner.open, so the activity finds them from its first start.
     */
    public static HomeActivity home(String phone) throws Exception {
        HelpSession.login(phone);
        // The application resumes its paused image loads once the terms are accepted (BaseApplication.initAll).
        com.bumptech.glide.Glide.with(RuntimeEnvironment.getApplication()).resumeRequests();
        SharedPrefs.putPreference(RuntimeEnvironment.getApplication(), "is_glide_page", 1);
        // Granted through Robolectric's shadow application, so the activity's permission checks
        // pass without a system prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        return StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    /**
     * Error code 0 marks an AMapLocation fix as successful. The fix goes straight to
     * LocationHelper's listener, as if the location client had reported it.
     */
    public static void locate(double lat, double lng) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setProvince("浙江省");
        fix.setCity("杭州市");
        fix.setDistrict("西湖区");
        LocationHelper.getInstance().onLocationChanged(fix);
    }

    /** The map's markers of that kind (1 red packet, 2 help) and id. */
    public static long marks(MapView map, int type, int id) {
        // Only markers currently on screen are counted; any marker whose object is not a
        // HomeBean.Data is skipped by the instanceof check.
        return map.getMap().getMapScreenMarkers().stream().filter(m -> m.getObject() instanceof HomeBean.Data
                && ((HomeBean.Data) m.getObject()).getType() == type && ((HomeBean.Data) m.getObject()).getId() == id).count();
    }

    @Test
    public void nearbyHelpsAndRedPacketsShowOnTheMap() throws Exception {
        // All seeded items belong to this other member, so the signed-in member sees someone
        // else's helps.
        int other = publisher("13800000002");
        // 0.25 degrees north and east of the fix at 30.25, 120.15, roughly 28 km away. near is
        // about 0.001 degrees off in each direction.
        int far = (Integer) help(other, "far", 30.5, 120.5).get("id");
        int near = (Integer) help(other, "near", 30.2510, 120.1510).get("id");
        // Farther than the help: the card list puts the tapped id first, and a red packet may hold the same id.
        int red = (Integer) Store.add("help_red_packets", Store.record("member_id", other, "latitude", "30.2480",
                "longitude", "120.1480", "residue_num", 3, "red_content", "红包来了", "order_sn", "R1")).get("id");
        HomeActivity home = home("13800000001");
        locate(30.25, 120.15);
        MapView map = home.findViewById(R.id.map);
        // Both markers are awaited before asserting, since the map fills only after the server
        // answers.
        StartRunner.await(() -> marks(map, 2, near) > 0 && marks(map, 1, red) > 0);
        // Exactly one: a marker added twice for near would make this 2.
        assertEquals(1, marks(map, 2, near));
        assertEquals(0, marks(map, 2, far));
        // Only presence is checked for the red packet, so more than one marker with its id would
        // still pass.
        assertTrue(marks(map, 1, red) > 0);

        // A tapped help opens the cards of what is around, the tapped one first.
        Marker helpMarker = map.getMap().getMapScreenMarkers().stream().filter(m -> m.getObject() instanceof HomeBean.Data
                && ((HomeBean.Data) m.getObject()).getId() == near && ((HomeBean.Data) m.getObject()).getType() == 2).findFirst().get();
        // Projects the marker's geographic position to screen pixels, so that a real touch can be
        // sent at it.
        Point p = map.getMap().getProjection().toScreenLocation(helpMarker.getPosition());
        long t = SystemClock.uptimeMillis();
        // A DOWN and then an UP at the same point, 50 ms apart, is delivered to the map as a tap
        // on the marker.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        RecyclerView cards = home.findViewById(R.id.recyclerView);
        // Waiting for more than one item keeps the count assertion from running against a
        // half-filled list; far must not be among the 2.
        StartRunner.await(() -> cards.getAdapter().getItemCount() > 1);
        assertEquals(View.VISIBLE, cards.getVisibility());
        assertEquals(2, cards.getAdapter().getItemCount());
        // getItem(0) comes from HeaderFooterAdapter and is cast to a help card, whose id must be
        // the tapped help's.
        assertEquals(near, ((MapHelpBean.Data.DataX) ((HeaderFooterAdapter) cards.getAdapter()).getItem(0)).getId());

        // The red-packet filter leaves the helps off the map.
        home.findViewById(R.id.textView58).performClick();
        // textView58 is the red-packet filter. The help marker must vanish, and then the red
        // packet's marker is awaited again, since the map is redrawn.
        StartRunner.await(() -> marks(map, 2, near) == 0);
        assertEquals(0, marks(map, 2, near));
        StartRunner.await(() -> marks(map, 1, red) > 0);
        assertTrue(marks(map, 1, red) > 0);
    }

    /** The home's list mode (opened by the map's imageView3): the first tab's child "1". */
    private static Fragment mode(HomeActivity home) {
        // Tag "0" is the first tab's fragment and "1" is its child. The first lookup returns null
        // before that tab is committed, and the chained call would then throw.
        return home.getSupportFragmentManager().findFragmentByTag("0").getChildFragmentManager().findFragmentByTag("1");
    }

    /** The list mode's cards, or null while it shows none. */
    private static RecyclerView cards(HomeActivity home) {
        // Returns null before the list mode exists and before its view is created, which the await
        // loops rely on. It also returns null when the view holds no recyclerView.
        return mode(home) == null || mode(home).getView() == null ? null : mode(home).getView().findViewById(R.id.recyclerView);
    }

    private static int card(HomeActivity home, int position) {
        // Reads the adapter's backing data rather than bound views, so a position off screen still
        // resolves.
        return ((MapHelpBean.Data.DataX) ((BaseBinderAdapter) cards(home).getAdapter()).getData().get(position)).getId();
    }

    @Test
    public void theListModeListsTheNearbyHelpsNearestFirst() throws Exception {
        int other = publisher("13800000002");
        // second is about 0.004 degrees from the fix and first about 0.0005 degrees. Nearest-first
        // order therefore puts first ahead, although it is stored later.
        int second = (Integer) help(other, "second", 30.2540, 120.1540).get("id");
        help(other, "far", 30.5, 120.5);
        int first = (Integer) help(other, "first", 30.2505, 120.1505).get("id");
        HomeActivity home = home("13800000001");
        locate(30.25, 120.15);
        // imageView3 switches the home's map to its list mode.
        home.findViewById(R.id.imageView3).performClick();
        StartRunner.await(() -> cards(home) != null && cards(home).getAdapter().getItemCount() > 0);
        // Two cards: far, about 0.25 degrees off, is left out.
        assertEquals(2, cards(home).getAdapter().getItemCount());
        assertEquals(first, card(home, 0));
        assertEquals(second, card(home, 1));

        // The top card opens its help's page.
        StartRunner.await(() -> cards(home).findViewHolderForAdapterPosition(0) != null);
        // A view holder exists only once its item is bound, hence the wait for position 0 before
        // clicking it.
        cards(home).findViewHolderForAdapterPosition(0).itemView.performClick();
        // StartRunner.next hands back the next intent the home started, so its target class and
        // extra can be checked.
        Intent detail = StartRunner.next(home);
        assertEquals(HelpDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail bean carries the id as a string, so the int id is converted before comparing.
        assertEquals(String.valueOf(first), ((MyBean) detail.getSerializableExtra("detail_info")).getId());
    }

    @Test
    public void theListModeShowsTheEmptyViewWhenNothingIsNear() throws Exception {
        // The only help is about 0.25 degrees away, so the nearby query comes back with nothing.
        help(publisher("13800000002"), "far", 30.5, 120.5);
        HomeActivity home = home("13800000001");
        locate(30.25, 120.15);
        home.findViewById(R.id.imageView3).performClick();
        // The empty layout load_empty_ll sits in the list mode's view. cards then returns null
        // because no recyclerView is found there.
        StartRunner.await(() -> mode(home) != null && mode(home).getView() != null
                && mode(home).getView().findViewById(R.id.load_empty_ll) != null);
        assertNull(cards(home));
    }
}
