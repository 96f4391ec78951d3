/*
 * Runs the circle's posting flow end to end under Robolectric against the test backend. A fixed
 * AMap fix goes into LocationCache before the home opens, and that fix is the place the post
 * carries, checked at the end on the map screen. The photo is a PNG written by picture(), handed
 * back as the gallery's result. The publish tap is repeated while the screen answers with a toast.
 * The stored help_circle row is then checked, and the post is found on the home's dynamics page,
 * where its place line opens CheckMapActivity.
 */
package com.telnodor.shuke.help.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.Store;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.TestHost;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.presenter.PaymentPresenter;
import com.telnodor.shuke.help.util.LocationCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Posting to the circle: from the publish button, words (blank ones refused), a photo from the
 * gallery uploaded into the file store, the second visibility and the device's place; the dynamic
 * then shows in the circle's new tab, and its place line opens the map at the place it was posted with.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class SendDynamicActivityTest {

    /**
     * After every test TestHost clears process state, so the login and the LocationCache entry
     * made here do not carry into the next test.
     */
    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void aDynamicWithAPhotoIsPublishedAndShowsInTheNewTabWithItsPlace() throws Exception {
        // The member id returned here is compared with the stored row's member_id further down.
        int me = HelpSession.login("13800000040");
        // These coordinates and the 南山区 and 科技园 names are asserted again at the end, on the feed
        // row and on the map screen the row opens.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(22.54);
        fix.setLongitude(113.95);
        fix.setProvince("广东省");
        fix.setCity("深圳市");
        fix.setDistrict("南山区");
        fix.setLocationDetail("科技园");
        LocationCache.saveLocation(fix);
        HomeActivity home = Screens.start(HomeActivity.class, null);
        Screens.tap(home, R.id.home_tab_circle);
        // Gives the circle tab 500 ms of idling before its publish button is tapped.
        Screens.idle(500);
        Screens.tap(home, R.id.home_publish_iv);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.send_dynamic_rl).performClick();
        SendDynamicActivity send = Screens.next(SendDynamicActivity.class);

        // Blank words and no photo: refused before anything is sent.
        Screens.type(send, R.id.clearEditText, "  ");
        // R.id.textView is this screen's publish action; with text of spaces only and no photo it
        // must raise the shuojuhuarrang toast.
        Screens.tap(send, R.id.textView);
        assertNotNull(Screens.findText(ShadowToast.getLatestToast().getView(), send.getString(R.string.shuojuhuarrang)));
        // An empty help_circle table shows the refusal happened before any request was sent.
        assertEquals(0, Store.rows("help_circle").size());

        Screens.type(send, R.id.clearEditText, "春天来了");
        // The second visibility radio is what makes the stored limits equal "2".
        Screens.tap(send, R.id.send_dynamic_radio_button_2);
        Screens.tap(send, R.id.is_select_iv);
        ((RecyclerView) send.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        ((PaymentPresenter<?>) send.getPresenter()).getPicDialog().getContentView()
                .findViewById(com.kp5000.Main.R.id.textView1).performClick();
        // The picture dialog's first option started the gallery for a result; that intent is
        // answered with RESULT_OK and a one-item selection holding the PNG's path as an image.
        Intent gallery = shadowOf(send).getNextStartedActivityForResult().intent;
        shadowOf(send).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION,
                new ArrayList<>(Collections.singletonList(new LocalMedia(picture(send), 0, PictureConfig.TYPE_IMAGE, "image/png")))));
        // While the upload runs the screen asks to wait; the user taps again.
        int toasts;
        // Counts the retaps, so at most 51 rounds of about 200 ms each are tried before moving on.
        int tries = 0;
        do {
            Thread.sleep(100);
            Screens.idle(100);
            // The count is taken just before the tap, so a larger count after it means the tap was
            // answered with another wait toast and the loop taps again.
            toasts = ShadowToast.shownToastCount();
            Screens.tap(send, R.id.textView);
        } while (ShadowToast.shownToastCount() > toasts && tries++ < 50);
        // The screen finishing is the sign the publish went through.
        Screens.until(send::isFinishing);
        // Only one dynamic is posted in this test, so the first row is it.
        Map<String, Object> dynamic = Store.rows("help_circle").get(0);
        assertEquals(me, ((Number) dynamic.get("member_id")).intValue());
        assertEquals("春天来了", dynamic.get("content"));
        assertEquals("2", dynamic.get("limits"));
        // files holds a URL to the uploaded photo; reading a single byte shows the file store
        // serves it.
        try (InputStream in = new URL((String) dynamic.get("files")).openStream()) {
            assertTrue(in.read() >= 0);
        }

        // The circle's dynamics page (its third) lists it in its new tab.
        ((ViewPager) home.findViewById(R.id.home_circle_vp)).setCurrentItem(2);
        // With the pager on index 2, this selects the page's new tab.
        Screens.tap(home, R.id.home_circle_dynamic_rb_2);
        Screens.until(() -> Screens.findText(home.getWindow().getDecorView(), "春天来了") != null);
        View row = Screens.findText(home.getWindow().getDecorView(), "春天来了");
        // Climbs from the matched text view up to the list's direct child, the whole row, so the
        // row's own place view can be looked up.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        TextView place = row.findViewById(R.id.textView142);
        // The place line ends with the district of the fix cached at the start.
        assertTrue(place.getText().toString().endsWith("南山区"));
        KpScreens.shot(home, "circle_dynamic_place");
        place.performClick();
        CheckMapActivity map = Screens.next(CheckMapActivity.class);
        // The map screen fills its text views after opening, so the test waits for the district
        // before reading the detail line.
        Screens.until(() -> "南山区".contentEquals(((TextView) map.findViewById(R.id.textView1)).getText()));
        assertEquals("科技园", ((TextView) map.findViewById(R.id.textView2)).getText().toString());
        // The first on-screen marker must sit at the cached fix, within 1e-6 degrees.
        LatLng marker = ((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers().get(0).getPosition();
        assertEquals(22.54, marker.latitude, 1e-6);
        assertEquals(113.95, marker.longitude, 1e-6);
    }

    /**
     * Writes a 40×40 ARGB_8888 bitmap as a PNG into the app's files directory and returns its path
     * for the LocalMedia entry.
     */
    private static String picture(Activity activity) throws Exception {
        File file = new File(activity.getFilesDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
