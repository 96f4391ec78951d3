/*
 * Every test logs in and walks the family home's fifth tab to the profile, and most go on to the
 * details page through the profile and details helpers. Each editor is closed through save, which
 * waits for the editor to finish, expects the success toast and hands the result back to the
 * details page. The details page is then polled for the new text. pickPlace accepts the region
 * picker's default and asserts that it landed in the field. The head picture test answers the
 * gallery itself: it writes a PNG into the app's files, returns it as the picture library's
 * selection, and opens the URL stored for the user.
 */
package com.telnodor.shuke.help.view.activity.kp_person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.TestHost;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;
import com.telnodor.shuke.help.view.activity.person.KpEditInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Family me's profile: the head picture chosen in the gallery is uploaded into the server's file
 * store and kept as the user's; on the details page, schooling and work (added through the touched
 * 添加教育 / 添加工作 rows), the feeling state and the
 * home and hometown are saved on the server, each refused without its required field, and the
 * details page shows them as the server answers them again.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KpUserInfoActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void schoolingIsKeptAndListed() throws Exception {
        KpUserInfoActivity details = details();
        // The add row is found by its text inside llAddStudy and touched at its centre, at half
        // its width and height.
        KpScreens.touch(KpScreens.find(details.findViewById(R.id.llAddStudy), "添加教育"), 0.5f, 0.5f);
        StudyActivity study = Screens.next(StudyActivity.class);
        Screens.tap(study, R.id.tvRight);
        // The first save has no school name and must only raise this toast.
        assertEquals("请输入学校名称", Screens.toast());
        Screens.type(study, R.id.tvSchool, "第一中学");
        Screens.type(study, R.id.tvDestrib, "高中");
        // Visibility starts as 仅自己可见 without being touched.
        assertEquals("仅自己可见", ((TextView) study.findViewById(R.id.tvVis)).getText().toString());
        // Touching 已毕业 is what makes the stored graduate_flag the string 1, as checked below.
        KpScreens.touch(KpScreens.find(study.findViewById(R.id.ll1), "已毕业"), 0.5f, 0.5f);
        save(details, study);
        Screens.until(() -> Screens.findText(details.findViewById(R.id.rvStudy), "第一中学") != null);
        // get(0) assumes that this save wrote the first education row.
        assertEquals("1", Store.rows("help_educations").get(0).get("graduate_flag"));
    }

    @Test
    public void workIsKeptAndListed() throws Exception {
        KpUserInfoActivity details = details();
        KpScreens.touch(KpScreens.find(details.findViewById(R.id.llAddWork), "添加工作"), 0.5f, 0.5f);
        WorkActivity work = Screens.next(WorkActivity.class);
        // All three fields must accept typed text, since they are filled by typing below rather
        // than through pickers.
        for (int field : new int[] {R.id.tvGs, R.id.tvJob, R.id.tvDestrib}) {
            assertTrue(work.findViewById(field).onCheckIsTextEditor());
        }
        Screens.type(work, R.id.tvGs, "一号公司");
        Screens.type(work, R.id.tvJob, "会计");
        Screens.type(work, R.id.tvDestrib, "记账");
        Screens.tap(work, R.id.tvRight);
        // With company, job and description filled, the save is still refused until the city is
        // picked.
        assertEquals("请选择市县", Screens.toast());
        pickPlace(work, R.id.tvSx);
        save(details, work);
        // The list line shows the company and the job with two spaces between them.
        Screens.until(() -> Screens.findText(details.findViewById(R.id.rvWork), "曾在一号公司  担任会计") != null);
    }

    @Test
    public void feelingStateIsKeptAndShown() throws Exception {
        KpUserInfoActivity details = details();
        Screens.tap(details, R.id.tvGqzkEdit);
        GqzkActivity feeling = Screens.next(GqzkActivity.class);
        Screens.tap(feeling, R.id.tvStatu);
        // The state is chosen by its text in the popup that the tvStatu tap opened.
        Screens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "有伴侣").performClick();
        save(details, feeling);
        Screens.until(() -> "有伴侣".contentEquals(((TextView) details.findViewById(R.id.tvGqzk)).getText()));
    }

    @Test
    public void homeAndHometownAreKeptAndShown() throws Exception {
        KpUserInfoActivity details = details();
        Screens.tap(details, R.id.tvNowAddressEdit);
        LocationActivity places = Screens.next(LocationActivity.class);
        // The hints and default labels are checked before any input.
        assertEquals("请选择现住址", ((TextView) places.findViewById(R.id.tvS1)).getHint().toString());
        assertEquals("请选择家乡", ((TextView) places.findViewById(R.id.tvS2)).getHint().toString());
        assertEquals("仅自己可见", ((TextView) places.findViewById(R.id.tvVis2)).getText().toString());
        assertEquals("保存", ((TextView) places.findViewById(R.id.tvRight)).getText().toString());
        Screens.tap(places, R.id.tvRight);
        // With both places empty, the refusal names the current address first.
        assertEquals("请选择现住址", Screens.toast());
        pickPlace(places, R.id.tvS1);
        pickPlace(places, R.id.tvS2);
        save(details, places);
        // The details page runs province, city and district together with no separator.
        Screens.until(() -> "北京市北京市东城区".contentEquals(((TextView) details.findViewById(R.id.tvNowAddress)).getText()));
        KpScreens.shot(details, "kp-user-info");
    }

    @Test
    public void theBirthdayIsShownBesideItsVisibility() throws Exception {
        HelpSession.user("13800000001");
        // Sets the stored birthday and visibility before details() logs in and opens the page. A
        // birthday_visible of 1 is expected to read 仅自己可见.
        Store.find("help_users", "mobile", "13800000001").putAll(Map.of("birthday", "2010-01-30", "birthday_visible", 1));
        KpUserInfoActivity details = details();
        // The page fills tvBirthday from the server, so it waits for any text before comparing.
        Screens.until(() -> ((TextView) details.findViewById(R.id.tvBirthday)).length() > 0);
        // The stored 2010-01-30 is shown unpadded.
        assertEquals("2010-1-30", ((TextView) details.findViewById(R.id.tvBirthday)).getText().toString());
        assertEquals("仅自己可见", ((TextView) details.findViewById(R.id.tvTypeBirthday)).getText().toString());
    }

    @Test
    public void theHeadPictureIsUploadedAndKept() throws Exception {
        KpEditInfoActivity profile = profile();
        Screens.tap(profile, R.id.ivImg);
        HeadActivity head = Screens.next(HeadActivity.class);
        Screens.tap(head, R.id.toolbar_search);
        // Picks tvXc in the chooser dialog, after which the head screen starts an activity for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvXc).performClick();
        Intent gallery;
        // Skips recorded intents that target HeadActivity itself and keeps the first one aimed
        // elsewhere or with no component. That is the one answered below.
        do {
            gallery = shadowOf(head).getNextStartedActivityForResult().intent;
        } while (gallery.getComponent() != null && HeadActivity.class.getName().equals(gallery.getComponent().getClassName()));
        // A real 40 by 40 PNG is written so that the upload has a readable file.
        File file = new File(head.getFilesDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers as the picture library would: EXTRA_RESULT_SELECTION holds a list with one image
        // LocalMedia for the file's path.
        shadowOf(head).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION,
                new ArrayList<>(List.of(new LocalMedia(file.getPath(), 0, PictureConfig.TYPE_IMAGE, "image/png")))));
        // The head screen is expected to set its result only once the upload answers, so the
        // result intent appearing marks the upload as done.
        Screens.until(() -> shadowOf(head).getResultIntent() != null);
        head.finish();
        // The test finishes the head screen and passes its result to the profile, after which the
        // stored head_img_url must match.
        KpScreens.returnTo(profile, head);
        // The uploaded file's URL travels back in the extra named text.
        String url = shadowOf(head).getResultIntent().getStringExtra("text");
        Screens.until(() -> url.equals(Store.find("help_users", "mobile", "13800000001").get("head_img_url")));
        // read returns -1 on an empty stream, so a result of 0 or more shows that the file store
        // served at least one byte.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(in.read() >= 0);
        }
    }

    /** From the start page through the me tab to the profile. */
    private static KpEditInfoActivity profile() throws Exception {
        HelpSession.login("13800000001");
        KpHomeActivity home = Screens.familyHome();
        Screens.tap(home, R.id.kp_home_tab_five);
        Screens.idle(500);
        Screens.tap(home, R.id.tvBg);
        return Screens.next(KpEditInfoActivity.class);
    }

    /** On from the profile to the details page. */
    private static KpUserInfoActivity details() throws Exception {
        // profile() logs in again, so details() is only called at the start of a test.
        Screens.tap(profile(), R.id.ll3);
        return Screens.next(KpUserInfoActivity.class);
    }

    /** Opens the region picker of the field and takes its first district (北京市北京市东城区). */
    private static void pickPlace(Activity screen, int field) {
        Screens.tap(screen, field);
        // Accepting with 確定 without scrolling takes the first entry at each level.
        Screens.findText(screen.getWindow().getDecorView(), "确定").performClick();
        assertEquals("北京市北京市东城区", ((TextView) screen.findViewById(field)).getText().toString());
    }

    /** Saves the editor and hands its result back to the details page. */
    private static void save(KpUserInfoActivity details, Activity editor) throws Exception {
        Screens.tap(editor, R.id.tvRight);
        // The editor finishing marks that the save answer came back, and the toast is checked only
        // after that.
        Screens.until(editor::isFinishing);
        assertEquals("保存成功", Screens.toast());
        // Passes the finished editor's result to the details page. The polls that follow on the
        // details page depend on this step.
        KpScreens.returnTo(details, editor);
    }
}
