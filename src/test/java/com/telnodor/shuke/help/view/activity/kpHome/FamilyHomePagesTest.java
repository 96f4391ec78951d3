/*
 * Seeds the test store before the family home starts, so the first loads already see the seeded
 * rows. The first test sets a name on the logged-in user and adds a birthday three days ahead,
 * then checks the fifth tab's profile, birthday list and festival countdown. The second test adds
 * an album holding two image URLs. It walks from the album tab through the album list and album
 * detail to the second photo's page, then likes and comments on that photo there.
 */
package com.telnodor.shuke.help.view.activity.kpHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.view.activity.home.KpAlumDetailActivity;
import com.telnodor.shuke.help.view.activity.kp_login.KpPhotoDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Map;

/**
 * The family home's pages that the server fills: the me tab (api/member/home: the user, the family
 * birthdays, the coming festival) and a family album's photo, liked and commented on its page.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FamilyHomePagesTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void theMeTabShowsTheUserBirthdaysAndTheComingFestival() throws Exception {
        // The returned id owns the seeded birthday row.
        int me = HelpSession.login("13800000001");
        Map<String, Object> user = Store.find("help_users", "mobile", "13800000001");
        // Editing the found store row in place is what sets the name the tab later shows.
        user.put("name", "王五");
        // The birthday is today plus three days, moved sixty years back, so only the year differs
        // from a date three days ahead. The list should therefore say 3天后生日.
        Store.add("help_birthdays", Store.record("user_id", me, "name", "王芳", "relation_name", "母亲", "birthday", LocalDate.now().plusDays(3).minusYears(60).toString(),
                "phone_num", "", "head_img_url", "", "baike_url", "", "shuxing", "", "xingzuo", "", "member_id", "0"));
        KpHomeActivity home = Screens.familyHome();
        Screens.tap(home, R.id.kp_home_tab_five);
        Screens.idle(500);
        // Polled because the tab fills its fields only after the server answers.
        Screens.until(() -> "王五".contentEquals(text(home, R.id.textView45)));
        assertEquals(user.get("kphao"), text(home, R.id.accounts_tv));
        assertEquals(View.GONE, home.findViewById(R.id.my_cl_2).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.my_cl_9).getVisibility());
        RecyclerView birthdays = home.findViewById(R.id.rv);
        Screens.until(() -> Screens.findText(birthdays, "王芳") != null && Screens.findText(birthdays, "3天后生日") != null);
        // Checked against the festival date the screen itself shows, so the test holds for
        // whatever festival is next. For example, if that date is ten days away, tvDayLater must
        // read 10.
        LocalDate festival = LocalDate.parse(text(home, R.id.tvJrData));
        assertEquals(String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), festival)), text(home, R.id.tvDayLater));
        assertFalse(text(home, R.id.tvJrName).isEmpty());
        KpScreens.shot(home, "kp-family-me");
    }

    @Test
    public void anAlbumPhotoIsLikedAndCommentedOnItsPage() throws Exception {
        int userId = HelpSession.login("13800000001");
        // resource_url holds two comma-joined URLs, which become two photos. The second one,
        // b.png, is the photo opened below.
        Store.add("help_albums", Store.record("user_id", userId, "event_name", "春节", "visible", "2", "type", "1",
                "resource_url", "http://127.0.0.1/a.png,http://127.0.0.1/b.png", "create_time", "2023-11-15 06:13:20"));
        KpHomeActivity home = Screens.familyHome();
        Screens.tap(home, R.id.kp_home_tab_two);
        Screens.until(() -> Screens.findText(home.getWindow().getDecorView(), "查看相册") != null);
        Screens.findText(home.getWindow().getDecorView(), "查看相册").performClick();
        ChaKanAlumActivity list = Screens.next(ChaKanAlumActivity.class);
        Screens.until(() -> Screens.findText(list.getWindow().getDecorView(), "春节") != null);
        KpScreens.tapRow(list.getWindow().getDecorView(), "春节");
        KpAlumDetailActivity album = Screens.next(KpAlumDetailActivity.class);
        RecyclerView uploads = album.findViewById(R.id.recyclerView);
        Screens.until(() -> uploads.getChildCount() > 0);
        RecyclerView photos = uploads.getChildAt(0).findViewById(R.id.itemRecyclerView);
        // Child 1 of the inner photo list is the second image.
        photos.getChildAt(1).findViewById(R.id.image).performClick();
        // The photo page is built by StartRunner from the album screen's next started activity.
        KpPhotoDetailActivity page = StartRunner.open(StartRunner.next(album));
        // Opening the photo has left a help_photos row for each URL, so the second row is b.png.
        // Its id is the one the like must point to.
        assertEquals("http://127.0.0.1/b.png", Store.rows("help_photos").get(1).get("resource_url"));

        page.findViewById(R.id.imageView135).performClick();
        // After the tap the like icon's text becomes the count 1.
        Screens.until(() -> "1".contentEquals(text(page, R.id.imageView135)));
        // The like row's photo_id must equal the second photo's id, which shows the like went to
        // the photo that was opened.
        assertEquals(Store.rows("help_photos").get(1).get("id"), Store.rows("help_photo_zans").get(0).get("photo_id"));
        page.findViewById(R.id.imageView134).performClick();
        // The comment box is a popup window, so it is taken from the application's latest popup
        // rather than from the page.
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Send stays disabled while the input is empty.
        assertFalse(dialog.findViewById(R.id.send_tv).isEnabled());
        ((TextView) dialog.findViewById(R.id.cet_input_content)).setText("拍得真好");
        dialog.findViewById(R.id.send_tv).performClick();
        // The new comment shows prefixed by the commenter's shown name and a colon.
        Screens.until(() -> Screens.findText(page.getWindow().getDecorView(), "13800000001:拍得真好") != null);
        // The comment icon then counts one comment.
        assertEquals("1", text(page, R.id.imageView134));
        KpScreens.shot(page, "kp-photo-detail");
    }

    /**
     * Takes any Activity so that screens from both tests can use it.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
