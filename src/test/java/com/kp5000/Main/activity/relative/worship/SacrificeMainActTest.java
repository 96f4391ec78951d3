/*
 * Drives the memorial screen, SacrificeMainAct, under Robolectric against a backend whose tables
 * the tests read and change directly through Store. Most tests begin with openFathersMemorial,
 * which logs in, adds a father, marks his kp_members row as late and reaches the memorial through
 * the me tab's worship list. The others start the screen from an Intent whose relativeMbId extra
 * carries the relative's id. Each test then acts on views or dialogs and polls with Family.await
 * or KpScreens.waitFor until the backend rows or the screen show the result, since the requests
 * complete asynchronously.
 */
package com.kp5000.Main.activity.relative.worship;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.kp5000.Main.App;
import com.example.picture.model.PhotoModel;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.me.MeProfileTest;
import com.kp5000.Main.activity.relative.Family;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.more.activity.WorshipAct;
import com.kp5000.Main.aversion3.view.TabLayout;
import com.kp5000.Main.photoselector.ui.PhotoSelectorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A late father shows in the me tab's worship list; his memorial (introduction from the server) takes
 * words of missing, which the server keeps for him; empty words are refused. His photo wall takes an
 * uploaded photo and its description. Opened without a relative, the memorial closes at once.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class SacrificeMainActTest {

    /**
     * JUnit runs this after every test, whether it passed or failed, before the next test logs in.
     */
    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void wordsOfMissingReachTheLateFathersMemorial() throws Exception {
        // The screen comes back already settled, with the father's row marked late and given a
        // death day.
        SacrificeMainAct memorial = openFathersMemorial("13700000001");
        // The member's id is read back from the backend by phone, because openFathersMemorial
        // returns only the activity.
        int me = (Integer) KpScreens.member("13700000001").get("id");
        Map<String, Object> father = Store.find("kp_members", "name", "王父");

        memorial.findViewById(R.id.ll_writelove).performClick();
        Dialog words = ShadowDialog.getLatestDialog();
        // The hint names the relation, which shows the screen loaded the relative's data; compare
        // the generic hint further down, where the introduction was refused.
        assertEquals("请写下对父亲的思念", ((TextView) words.findViewById(R.id.et_writelove)).getHint().toString());
        // Sending with the box still empty is answered by a toast and writes no row.
        words.findViewById(R.id.tv_edit_writelove).performClick();
        assertEquals("思念不能为空!", Family.toast());
        ((TextView) words.findViewById(R.id.et_writelove)).setText("爸爸，我们想您");
        words.findViewById(R.id.tv_edit_writelove).performClick();
        // The words reach the backend asynchronously, so the test polls until kp_worship_misses
        // has a row instead of asserting right after the click.
        Family.await(() -> !Store.rows("kp_worship_misses").isEmpty());

        List<Map<String, Object>> misses = Store.rows("kp_worship_misses");
        assertEquals("爸爸，我们想您", misses.get(0).get("missContent"));
        // The stored row ties the writer (mbId) to the late relative (deathMbId).
        assertEquals(me, misses.get(0).get("mbId"));
        assertEquals(father.get("id"), misses.get(0).get("deathMbId"));
    }

    @Test
    public void aMemorialOpenedWithoutARelativeClosesCleanly() throws Exception {
        Family.login("13700000003", "王明");
        // No relativeMbId extra is given, and create() alone must already leave the screen
        // finishing.
        ActivityController<SacrificeMainAct> memorial = Robolectric.buildActivity(SacrificeMainAct.class).create();
        assertTrue(memorial.get().isFinishing());
        // Destroying completes the lifecycle of a screen that finished during onCreate; the test
        // fails if this throws.
        memorial.destroy();
    }

    @Test
    public void wordsOfMissingOpenAfterTheIntroductionWasRefused() throws Exception {
        int me = Family.login("13700000004", "王明");
        Family.sync();
        Family.addRelative(me, "父亲", "王父", "");
        // Not late on the server: his memorial's introduction is refused.
        Integer father = (Integer) Store.find("kp_members", "name", "王父").get("id");
        SacrificeMainAct memorial = KpScreens.start(SacrificeMainAct.class,
                new Intent(App.getAppContext(), SacrificeMainAct.class).putExtra("relativeMbId", father));
        Family.await(() -> "该亲人未去世".equals(Family.toast()));

        memorial.findViewById(R.id.ll_writelove).performClick();
        Dialog words = ShadowDialog.getLatestDialog();
        // With no introduction loaded, the hint falls back to the generic wording instead of
        // naming the relation.
        assertEquals("请写下你的思念", ((TextView) words.findViewById(R.id.et_writelove)).getHint().toString());
        // The test passes as long as clicking the dialog's rllayout does not throw.
        words.findViewById(R.id.rllayout).performClick();
    }

    @Test
    public void aHeadPhotoThatCannotGoUpEndsTheWait() throws Exception {
        SacrificeMainAct memorial = openFathersMemorial("13700000005");
        View header = memorial.findViewById(R.id.rl_no_header);
        (header.getVisibility() == View.VISIBLE ? header : memorial.findViewById(R.id.rl_yes_header)).performClick();
        // The first item of the chooser is taken, and the next started activity answers with a
        // content URI.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent album = shadowOf(memorial).getNextStartedActivity();
        shadowOf(memorial).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The clipped picture is gone before it could go up.
        Intent clip = shadowOf(memorial).getNextStartedActivity();
        // The clip result names a path where no file exists, so the upload cannot read it.
        shadowOf(memorial).receiveResult(clip, Activity.RESULT_OK, new Intent().putExtra("headImg", "/nowhere/head.jpg"));
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // The waiting dialog shown for the upload must close even though the upload failed.
        KpScreens.waitFor(() -> !wait.isShowing());
    }

    @Test
    public void theKeyboardComesUpForWordsOfMissing() throws Exception {
        SacrificeMainAct memorial = openFathersMemorial("13700000006");
        memorial.findViewById(R.id.ll_writelove).performClick();
        InputMethodManager keyboard = (InputMethodManager) memorial.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is requested after the dialog opens, so the test polls the shadowed
        // InputMethodManager.
        KpScreens.waitFor(() -> shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void hisMusicPlaysWhenTheMemorialOpensAfterItsIntroductionWasEdited() throws Exception {
        // Every source reports a duration of 600000 ms and a preparation delay of 0 ms, so the
        // player becomes prepared without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        SacrificeMainAct memorial = openFathersMemorial("13700000007");
        KpScreens.click(memorial.findViewById(R.id.relativeLayout1));
        Dialog introduction = ShadowDialog.getLatestDialog();
        ((TextView) introduction.findViewById(R.id.tv_content)).setText("父亲一生勤劳");
        introduction.findViewById(R.id.tv_edit_add).performClick();
        // The test waits until the screen shows the edited text, which confirms that the save came
        // back.
        Family.await(() -> "父亲一生勤劳".equals(((TextView) memorial.findViewById(R.id.tv_content)).getText().toString()));

        Object father = Store.find("kp_members", "name", "王父").get("id");
        // The music address is written straight into his kp_memorials row, and the screen is
        // opened a second time so that it reads the address on start.
        Store.find("kp_memorials", "deathMbId", father).put("bgMusicUrl", "http://127.0.0.1/music/1.mp3");
        KpScreens.start(SacrificeMainAct.class, new Intent(App.getAppContext(), SacrificeMainAct.class).putExtra("relativeMbId", (Integer) father));
        // bgMusicPlayer is a static field on SacrificeMainAct, so it is read here with no
        // reference to either instance.
        Family.await(() -> SacrificeMainAct.bgMusicPlayer != null && SacrificeMainAct.bgMusicPlayer.isPlaying());
    }

    @Test
    public void hisMusicSlowToLoadDoesNotHoldUpTheMemorial() throws Exception {
        // His music takes eight seconds to come from the network.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 8_000));
        int me = Family.login("13700000008", "王明");
        Family.sync();
        Family.addRelative(me, "父亲", "王父", "");
        Map<String, Object> father = Store.find("kp_members", "name", "王父");
        father.put("death", "yes");
        Store.add("kp_memorials", Store.record("deathMbId", father.get("id"), "introduce", "父亲一生勤劳", "bgMusicUrl", "http://127.0.0.1/music/1.mp3"));
        // Under Robolectric this clock follows the main looper's simulated time, so the check
        // below measures scheduled delays rather than wall time.
        long opened = SystemClock.uptimeMillis();
        SacrificeMainAct memorial = KpScreens.start(SacrificeMainAct.class,
                new Intent(App.getAppContext(), SacrificeMainAct.class).putExtra("relativeMbId", (Integer) father.get("id")));
        Family.await(() -> "父亲一生勤劳".equals(((TextView) memorial.findViewById(R.id.tv_content)).getText().toString()));
        // The memorial answers within the five seconds after which Android reports it not responding.
        assertTrue(SystemClock.uptimeMillis() - opened < 5_000);
        // Moving the main looper forward the full eight seconds lets the delayed preparation
        // complete, so playback can start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(SacrificeMainAct.bgMusicPlayer.isPlaying());
    }

    /** Logs in, adds a late father and opens his memorial from the me tab's worship list. */
    private static SacrificeMainAct openFathersMemorial(String phone) throws Exception {
        int me = Family.login(phone, "王明");
        Family.sync();
        Family.addRelative(me, "父亲", "王父", "");
        Map<String, Object> father = Store.find("kp_members", "name", "王父");
        // The death day type "sun_cld" is stored with the date as it stands.
        father.put("death", "yes");
        father.put("deathday", "2020-01-02");
        father.put("deathdayType", "sun_cld");
        MainTabActivity main = Family.start();

        TabLayout tabs = main.findViewById(R.id.tablayout);
        // Tab index 3 holds the rl_sacrifice entry, and its content appears only after the click,
        // hence the wait.
        tabs.getTabItemView(3).performClick();
        Family.await(() -> main.findViewById(R.id.rl_sacrifice) != null);
        Family.tap(main.findViewById(R.id.rl_sacrifice));
        WorshipAct worship = Family.open(WorshipAct.class);
        ListView rows = worship.findViewById(R.id.listView);
        int row = -1;
        // The ternary resets row to -1 for each row that does not match, but the loop condition
        // stops at the first match, so row ends as that index or as -1 when no row shows the name.
        for (int i = 0; i < rows.getAdapter().getCount() && row < 0; i++) {
            row = Family.texts(rows.getAdapter().getView(i, null, rows)).contains("王父") ? i : -1;
        }
        assertTrue("the late father is listed", row >= 0);
        Thread.sleep(1000);
        // The same index serves as both the position and the id of the click.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        SacrificeMainAct memorial = Family.open(SacrificeMainAct.class);
        // Letting the memorial's startup requests finish means that callers act on a loaded
        // screen.
        Family.settle();
        return memorial;
    }

    @Test
    public void photoWallTakesAnUploadedPhotoAndItsDescription() throws Exception {
        SacrificeMainAct memorial = openFathersMemorial("13700000002");
        SacrificePhotoAct wall = KpScreens.tap(memorial, R.id.iv_img, SacrificePhotoAct.class);
        Family.settle();
        KpScreens.click(wall.findViewById(R.id.tv_upload));
        Intent picker = shadowOf(wall).getNextStartedActivity();
        // The test never runs the picker; it only checks which picker was started and then hands
        // back that picker's result itself.
        assertEquals(PhotoSelectorActivity.class.getName(), picker.getComponent().getClassName());
        File picture = MeProfileTest.picture("wall.png");
        // The list is wrapped in an ArrayList because the extra goes through putExtra's
        // Serializable overload, which a plain List does not match.
        ArrayList<PhotoModel> photos = new ArrayList<>(List.of(new PhotoModel(picture.getAbsolutePath())));
        shadowOf(wall).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("type", "select").putExtra("photos", photos));
        GridView grid = wall.findViewById(R.id.gv_photo);
        // The grid fills only after the upload and the reload both finish.
        Family.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        Map<String, Object> photo = Store.rows("kp_worship_photos").get(0);
        // The bytes fetched from the stored address equal the file's bytes, so the upload carried
        // the picture unchanged.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), MeProfileTest.fetch((String) photo.get("photoImgUrl")));
        KpScreens.shot(wall, "sacrifice-photo-wall");

        grid.performItemClick(null, 0, 0);
        SacrificePhotoEditAct edit = KpScreens.next(wall, SacrificePhotoEditAct.class);
        // The caption combines the uploader's name, the row's uploadDate and "上传".
        assertTrue(KpScreens.texts(edit).contains("王明于" + photo.get("uploadDate") + "上传"));
        // tv_edit is clicked twice, once before the text is typed and once after, to send it.
        KpScreens.click(edit.findViewById(R.id.tv_edit));
        ((TextView) edit.findViewById(R.id.et_edit)).setText("父亲六十岁生日");
        KpScreens.click(edit.findViewById(R.id.tv_edit));
        Family.await(() -> "编辑成功".equals(KpScreens.toast()));
        // The same map fetched before the edit now holds the description, so Store hands out its
        // live rows rather than copies.
        assertEquals("父亲六十岁生日", photo.get("photoImgDescribe"));
        KpScreens.shot(edit, "sacrifice-photo-edit");
    }

    @Test
    public void aClosedMemorialLeavesNoDanmuThreadBehind() throws Exception {
        int me = Family.login("13700000007", "王明");
        Family.sync();
        Family.addRelative(me, "父亲", "王父", "");
        Integer father = (Integer) Store.find("kp_members", "name", "王父").get("id");
        // The threads named "query" are counted before the screen opens, so threads that already
        // exist don't fail the check.
        long before = danmuThreads();
        ActivityController<SacrificeMainAct> memorial = Robolectric.buildActivity(SacrificeMainAct.class,
                new Intent(App.getAppContext(), SacrificeMainAct.class).putExtra("relativeMbId", father)).setup();
        Family.settle();
        // Driving pause, stop and destroy in order follows how a real screen closes.
        memorial.pause().stop().destroy();
        // The threads may end after destroy returns, so the test waits until the count falls back
        // to its starting level or below.
        Family.await(() -> danmuThreads() <= before);
    }

    /** The danmu view's query threads still running. */
    private static long danmuThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> "query".equals(t.getName())).count();
    }
}
