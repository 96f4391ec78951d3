/*
 * Tests the pickers that set a help's place: the map picker listing nearby places, its search
 * screen, the history of saved addresses, and where the choice lands in help_orders. Each test
 * first opens the home through HomeMapTest.home. Started screens are opened by hand from the
 * intent their starter fired. Their results are handed back with shadowOf(...).receiveResult, so
 * every step of a chain is driven explicitly. The static helpers gps, marked and row are shared by
 * these tests. gps feeds fixes through Robolectric's location manager shadow, marked tells whether
 * a map shows a marker, and row reads a list title or gives null.
 */
package com.telnodor.shuke.help.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.telnodor.shuke.help.adapter.PoiAdapter;
import com.telnodor.shuke.help.util.LocationHelper;
import com.base.library.util.SharedPrefs;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.view.fragment.home.HomeMapTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** A help's place: chosen on the place picker from AMap's place search, it is the help's address and position. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class SendHelpPlaceTest {

    /**
     * Clears process-wide state through TestHost after every test, as the other screen tests here
     * do.
     */
    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    /** The device's GPS, reporting its place until the condition holds (the app's location client took it). */
    public static void gps(double lat, double lng, BooleanSupplier taken) throws InterruptedException {
        // Each round StartRunner.await runs reports a fresh fix before checking taken, so a
        // location client that starts listening late still receives one.
        StartRunner.await(() -> {
            gps(lat, lng);
            return taken.getAsBoolean();
        });
    }

    /** One GPS fix, as the location manager reports it. */
    public static void gps(double lat, double lng) {
        // The location manager is the application's system service, so the shadow below reaches
        // every listener registered on it.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A complete-looking fix: GPS provider, 10 m accuracy, altitude 45, an extras bundle with
        // 8 satellites and the current time.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10);
        fix.setAltitude(45);
        Bundle extras = new Bundle();
        extras.putInt("satellites", 8);
        fix.setExtras(extras);
        fix.setTime(System.currentTimeMillis());
        // The GPS provider is enabled on the shadow before simulateLocation, so GPS listeners are
        // active when the fix is delivered.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
    }

    /** Whether the screen's map marks the device's place. */
    static boolean marked(Activity screen) {
        // True as soon as the screen's map draws any marker.
        return !((MapView) screen.findViewById(R.id.map)).getMap().getMapScreenMarkers().isEmpty();
    }

    /** The title of a place row of the screen's list. */
    static String row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Gives null both when the screen has no recyclerView and when the position is past the
        // adapter's count. Await lambdas such as "故宫博物院".equals(row(picker, 0)) then simply stay
        // false instead of throwing while a list is empty or replaced.
        return list == null || list.getAdapter().getItemCount() <= position ? null
                : ((PoiAdapter) list.getAdapter()).getItem(position).getTitle();
    }

    @Test
    public void aChosenPlaceIsTheHelpsAddress() throws Exception {
        // The publisher's help_users row is marked authenticated with pay password 123456, the
        // same fields SendHelpTest sets before paying.
        int me = HomeMapTest.publisher("13800000001");
        Store.find("help_users", "id", me).putAll(Store.record("auth", 1, "set_pay_pass", 1, "pay_password", "123456"));
        HomeActivity home = HomeMapTest.home("13800000001");
        // The app's SharedPrefs latitude starting with 39.90 shows its location client took the
        // simulated fix.
        gps(39.9040, 116.3978, () -> SharedPrefs.getPreference(RuntimeEnvironment.getApplication(), "latitude", "").toString().startsWith("39.90"));
        home.findViewById(R.id.home_publish_iv).performClick();
        StartRunner.await(() -> SendHelpTest.popup() != null);
        SendHelpTest.popup().getContentView().findViewById(R.id.send_help_rl).performClick();
        // StartRunner.next gives the intent the home fired, and StartRunner.open builds the send
        // screen from it.
        SendHelpActivity send = StartRunner.open(StartRunner.next(home));
        ((EditText) send.findViewById(R.id.clearEditText)).setText("帮我拍张照");

        // Touches the address row at its centre, a real touch rather than performClick.
        KpScreens.touch(send.findViewById(R.id.send_help_location_tv), 0.5f, 0.5f); // the 地址 row, 48dp
        Intent picking = StartRunner.next(send);
        SendHelpSelectLoactionActivity picker = StartRunner.open(picking);
        // The device keeps reporting its place: the picker's map takes a fix of its own.
        gps(39.9040, 116.3978, () -> marked(picker));
        // Around the device's place: the square, the nearest, first.
        StartRunner.await(() -> StartRunner.shows(picker.findViewById(R.id.recyclerView), "天安门广场"));
        // Before any search, the nearest place around the fix leads the list.
        assertEquals("天安门广场", row(picker, 0));

        // The search box: the place by its name.
        picker.findViewById(R.id.linearLayout).performClick();
        // Keeps the search intent so the search screen's result can be returned to the picker
        // against it.
        Intent searching = StartRunner.next(picker);
        SendHelpSearchAddressActivity search = StartRunner.open(searching);
        ((EditText) search.findViewById(R.id.input_keyword_cet)).setText("故宫");
        // Waits for the search results before the first row is tapped.
        StartRunner.await(() -> StartRunner.shows(search.findViewById(R.id.recyclerView), "故宫博物院"));
        ((RecyclerView) search.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // R.id.textView confirms the tapped result, which sets the search screen's result code and
        // intent.
        search.findViewById(R.id.textView).performClick();
        shadowOf(picker).receiveResult(searching, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The picker's list is then led by the searched place.
        StartRunner.await(() -> "故宫博物院".equals(row(picker, 0)));

        // tvOk confirms the place; its result goes back to the send screen against the picking
        // intent.
        picker.findViewById(R.id.tvOk).performClick();
        shadowOf(send).receiveResult(picking, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(((TextView) send.findViewById(R.id.send_help_location_tv)).getText().toString().contains("故宫博物院"));
        send.findViewById(R.id.textView70).performClick();
        // R.id.textView70 publishes; the help_orders row appears once the request is handled.
        StartRunner.await(() -> Store.find("help_orders", "content", "帮我拍张照") != null);
        Map<String, Object> help = Store.find("help_orders", "content", "帮我拍张照");
        // The stored position, area and detail come from the chosen place, not from the GPS fix
        // used earlier.
        assertEquals("39.918058", String.valueOf(help.get("latitude")));
        assertEquals("116.397026", String.valueOf(help.get("longitude")));
        assertEquals("故宫博物院", help.get("area"));
        assertEquals("景山前街4号", help.get("detail"));
    }

    /** The history screen of the user's saved addresses (南山区, then 福田区), its list loaded. */
    static SendHelpHistoryLoactionActivity history(String phone) throws Exception {
        // The addresses belong to the member_id read from the user's help_users row, not to the id
        // login returns.
        int me = HelpSession.login(phone);
        // Both addresses share city, position and a radius of 1000 and differ only in area, so the
        // list rows are told apart by area alone.
        for (String area : new String[] {"南山区", "福田区"}) {
            Store.add("help_addresses", Store.record("member_id", Store.find("help_users", "id", me).get("member_id"), "area", area,
                    "city", "深圳市", "province", "广东省", "detail", "", "latitude", "22.54", "longitude", "113.95", "radius", "1000"));
        }
        SendHelpHistoryLoactionActivity history = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(),
                SendHelpHistoryLoactionActivity.class));
        // The history list has loaded once 南山区 shows.
        StartRunner.await(() -> StartRunner.shows(history.findViewById(R.id.recyclerView), "南山区"));
        return history;
    }

    @Test
    public void theHistoryScreenListsTheSavedAddresses() throws Exception {
        HomeMapTest.home("13800000001");
        // Both saved areas are listed, 南山区 by the wait inside history() and 福田区 here.
        assertTrue(StartRunner.shows(history("13800000001").findViewById(R.id.recyclerView), "福田区"));
    }

    @Test
    public void aChosenHistoryAddressIsTheHelpsAddress() throws Exception {
        // Opens the home first, as every test here does.
        HomeMapTest.home("13800000001");
        // The send screen is opened before the history screen. No result is handed back below: the
        // send screen must show the choice once toolbar_comp is tapped.
        SendHelpActivity send = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), SendHelpActivity.class));
        SendHelpHistoryLoactionActivity history = history("13800000001");
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // The latest saved first: 福田区, then 南山区, the one chosen.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the row showing 南山区 gets its select icon tapped, whatever its position.
            if (StartRunner.shows(list.getChildAt(i), "南山区")) {
                list.getChildAt(i).findViewById(R.id.is_select_iv).performClick();
            }
        }
        history.findViewById(R.id.toolbar_comp).performClick();
        assertTrue(((TextView) send.findViewById(R.id.send_help_location_tv)).getText().toString().contains("南山区"));
    }

    @Test
    public void aFailedSearchShowsTheRetryViewThatSearchesAgain() throws Exception {
        HomeMapTest.home("13800000001");
        SendHelpSelectLoactionActivity picker = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(),
                SendHelpSelectLoactionActivity.class));
        // Gives the picker a fix through HomeMapTest.locate; the marker shows the picker's map
        // took it.
        HomeMapTest.locate(39.9040, 116.3978);
        StartRunner.await(() -> marked(picker));
        // A place built by hand is returned as the search screen's "location" extra, so no real
        // search is needed to move the map.
        PoiItem place = new PoiItem("B00155KSAE", new LatLonPoint(31.228816, 121.475164), "人民广场", "人民大道");
        place.setProvinceName("上海市");
        place.setCityName("上海市");
        // The current backend.url is kept and restored in finally, so later steps and tests reach
        // the backend again.
        String server = System.getProperty("backend.url");
        // The unreachable URL set inside holds only for the steps in this block.
        try {
            // No answer from the place service (nothing listens there): the place chosen in the
            // search moves the map, whose search fails; the retry view's search fails again.
            System.setProperty("backend.url", "http://127.0.0.1:9/");
            // Opens the search screen; its intent, taken by StartRunner.next, is answered at once
            // with RESULT_OK and the place.
            picker.findViewById(R.id.linearLayout).performClick();
            shadowOf(picker).receiveResult(StartRunner.next(picker), Activity.RESULT_OK, new Intent().putExtra("location", place));
            StartRunner.await(() -> picker.findViewById(R.id.load_error_rl) != null);
            // A click on the retry view removes it at once, which the null check proves, and the
            // repeated failing search brings it back.
            picker.findViewById(R.id.load_error_rl).performClick();
            assertNull(picker.findViewById(R.id.load_error_rl));
            StartRunner.await(() -> picker.findViewById(R.id.load_error_rl) != null);
        } finally {
            // Restored even if an await inside fails, so the backend URL never stays pointed at
            // the unreachable port.
            System.setProperty("backend.url", server);
        }
        // The retry view says so; touching its words searches again.
        KpScreens.touch(KpScreens.find(picker.findViewById(R.id.load_error_rl), "加载失败，点击重试"), 0.5f, 0.5f);
        // With the backend reachable again, touching the retry words searches successfully and the
        // hand-built place leads the list.
        StartRunner.await(() -> "人民广场".equals(row(picker, 0)));
    }

    @Test
    public void aPlaceFarFromEveryPlaceShowsTheEmptyView() throws Exception {
        HomeMapTest.home("13800000001");
        // The device far from every place: the search around it finds none. Its answer comes in while the
        // screen is first laid out, before the list's heights are read.
        AMapLocation fix = new AMapLocation("gps");
        // Error code 0 marks the fix as a success; it is fed straight to LocationHelper's shared
        // instance before the picker opens.
        fix.setErrorCode(0);
        fix.setLatitude(40.0);
        fix.setLongitude(85.0);
        LocationHelper.getInstance().onLocationChanged(fix);
        SendHelpSelectLoactionActivity picker = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(),
                SendHelpSelectLoactionActivity.class));
        // The empty view is awaited after the screen opens.
        StartRunner.await(() -> picker.findViewById(R.id.load_empty_ll) != null);
        // The empty view replaces the list, so the screen has no recyclerView at all.
        assertNull(picker.findViewById(R.id.recyclerView));
    }

    @Test
    public void aPlaceTypedAfterTheListAskedForMoreIsListed() throws Exception {
        HomeMapTest.home("13800000001");
        // The address and cityName extras seed the search, so its first page loads without typing.
        SendHelpSearchAddressActivity search = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(),
                SendHelpSearchAddressActivity.class).putExtra("address", "外滩").putExtra("cityName", "上海市"));
        // The first page (the hint's place) is shown and its footer asks for the next, which has none.
        StartRunner.await(() -> ((PoiAdapter) ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter())
                .getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        // The hint's place is the first row of that first page.
        assertEquals("外滩", row(search, 0));
        ((EditText) search.findViewById(R.id.input_keyword_cet)).setText("东方明珠");
        // New text after the load-more footer reached End still replaces the rows with the new
        // search's results.
        StartRunner.await(() -> "东方明珠广播电视塔".equals(row(search, 0)));
    }
}
