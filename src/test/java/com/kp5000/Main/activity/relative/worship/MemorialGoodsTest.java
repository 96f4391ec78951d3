package com.kp5000.Main.activity.relative.worship;

import static com.kp5000.Main.KpScreens.click;
import static com.kp5000.Main.KpScreens.next;
import static com.kp5000.Main.KpScreens.tap;
import static com.kp5000.Main.KpScreens.texts;
import static com.kp5000.Main.KpScreens.toast;
import static com.kp5000.Main.KpScreens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.ClipHeadAct;
import com.kp5000.Main.activity.PaymentsAct;
import com.kp5000.Main.activity.me.MeProfileTest;
import com.kp5000.Main.activity.relative.Family;
import com.kp5000.Main.utils.ComomUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.view.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/**
 * A late father's memorial: his photo uploaded, music and background chosen from the server's
 * lists, goods given and paid from the balance, a living relative reminded, the record of it all.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class MemorialGoodsTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void memorialTakesPhotoMusicBackgroundGoodsAndReminders() throws Exception {
        int me = Family.login("13700000011", "王明");
        Family.sync();
        Family.addRelative(me, "父亲", "王父", "");
        Family.addRelative(me, "母亲", "李母", "13700000012");
        Map<String, Object> father = Store.find("kp_members", "name", "王父");
        father.put("death", "yes");
        Map<String, Object> member = Store.find("kp_members", "id", me);
        member.put("balance", 50.0);
        member.put("payPass", ComomUtils.md5("246810").toUpperCase());
        SharedPrefUtil.getInstance(RuntimeEnvironment.getApplication()).putBoolean("isSetPayPassword", true);
        // The device plays the memorial's music (the player's source is the server's address), and
        // a player started before it has music reports an error, as a device's does.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Animations off, as a device's developer option sets them: the danmu of the gift then
        // crosses at once instead of keeping the main looper busy with frames while the test waits.
        ValueAnimator.setDurationScale(0);
        Family.start();
        SacrificeMainAct memorial = KpScreens.start(SacrificeMainAct.class,
                new Intent(App.getAppContext(), SacrificeMainAct.class).putExtra("relativeMbId", (Integer) father.get("id")));
        waitFor(() -> texts(memorial).contains("王父"));

        // His photo: from the album, clipped, uploaded to the file store and kept for him.
        click(memorial.findViewById(R.id.rl_no_header));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(memorial).getNextStartedActivity();
        shadowOf(memorial).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(MeProfileTest.picture("father.png"))));
        ClipHeadAct clip = next(memorial, ClipHeadAct.class);
        click(clip.findViewById(R.id.save));
        KpScreens.returnTo(memorial, clip);
        waitFor(() -> father.get("headImgUrl") != null);
        File clipped = new File(shadowOf(clip).getResultIntent().getStringExtra("headImg"));
        assertArrayEquals(Files.readAllBytes(clipped.toPath()), MeProfileTest.fetch((String) father.get("headImgUrl")));

        // Music and background, each from the server's list.
        SacrificeSeTupAct setup = tap(memorial, R.id.ll_setup, SacrificeSeTupAct.class);
        SacrificeSeTupMusicAct music = tap(setup, R.id.rl_music, SacrificeSeTupMusicAct.class);
        ListView songs = music.findViewById(R.id.listView);
        waitFor(() -> songs.getAdapter().getCount() == 3);
        click(songs.getAdapter().getView(1, null, songs).findViewById(R.id.iv_muisc_bg));
        waitFor(() -> texts(setup).contains("天堂"));
        assertTrue(texts(setup).contains("天堂"));
        Map<String, Object> place = Store.find("kp_memorials", "deathMbId", father.get("id"));
        assertEquals("天堂", place.get("bgMusicName"));
        SacrificeSeTupBjAct backgrounds = tap(setup, R.id.rl_bj, SacrificeSeTupBjAct.class);
        GridView images = backgrounds.findViewById(R.id.gv_img_back);
        waitFor(() -> images.getAdapter() != null && images.getAdapter().getCount() == 3);
        images.performItemClick(null, 2, 2);
        waitFor(() -> "秋".equals(place.get("bgImgName")));
        assertTrue(((String) place.get("bgImgUrl")).endsWith("bg/3.jpg"));

        // Goods: none chosen is refused; incense (2) and flowers (free) are paid from the balance.
        click(memorial.findViewById(R.id.ll_gift));
        android.app.AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
        click(buy.findViewById(R.id.btn_pay));
        assertEquals("请选择祭品~", toast());
        waitFor(() -> KpScreens.find(buy.getWindow().getDecorView(), "清香 2.0元") != null);
        KpScreens.tapRow(buy.getWindow().getDecorView(), "鲜花 0.0元");
        KpScreens.tapRow(buy.getWindow().getDecorView(), "清香 2.0元");
        assertTrue(KpScreens.dialog().contains("2.0"));
        click(buy.findViewById(R.id.btn_pay));
        PaymentsAct pay = next(memorial, PaymentsAct.class);
        click(pay.findViewById(R.id.save_btn));
        KpScreens.typePayPassword("246810");
        waitFor(() -> "支付成功~".equals(toast()));
        assertEquals("支付成功~", toast());
        assertEquals(48.0, (Double) member.get("balance"), 0.001);

        // After the goods, the reminder to the living: none chosen is refused, the mother gets it.
        SacrificeMainRemindAct remind = next(memorial, SacrificeMainRemindAct.class);
        click(remind.findViewById(R.id.tv_remind));
        assertEquals("请先选择亲友!", toast());
        KpScreens.tapRow(remind.findViewById(R.id.listView), "李母");
        click(remind.findViewById(R.id.tv_remind));
        waitFor(remind::isFinishing);
        assertEquals("13700000012", Store.rows("kp_worship_reminders").get(0).get("phoneNum"));

        // The record: his son's gift, and what was done at the memorial.
        SacrificeRecordAct record = tap(memorial, R.id.ll_record, SacrificeRecordAct.class);
        waitFor(() -> texts(record).contains("王明"));
        assertTrue(texts(record).contains("王明"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEmptyNextPageOfGiftsLeavesTheGiftsShown() throws Exception {
        int me = Family.login("13700000013", "王明");
        Family.sync();
        Family.addRelative(me, "父亲", "王父", "");
        Map<String, Object> father = Store.find("kp_members", "name", "王父");
        father.put("death", "yes");
        // Ten gifts: one full page, and the next page is empty.
        for (int i = 0; i < 10; i++) {
            Map<String, Object> gift = Store.add("kp_worship_gifts", Store.record("deathMbId", father.get("id"), "mbId", me, "mbName", "王明",
                    "worshipDate", "2020-01-02", "goodsName", "鲜花"));
            gift.put("worshipId", gift.get("id"));
        }
        // Animations off, as in the case above: the gifts' danmu would keep the main looper busy.
        ValueAnimator.setDurationScale(0);
        SacrificeMainAct memorial = KpScreens.start(SacrificeMainAct.class,
                new Intent(App.getAppContext(), SacrificeMainAct.class).putExtra("relativeMbId", (Integer) father.get("id")));
        SacrificeRecordAct record = tap(memorial, R.id.ll_record, SacrificeRecordAct.class);
        PullToRefreshListView gifts = record.findViewById(R.id.listView_goods);
        ListView rows = gifts.getRefreshableView();
        waitFor(() -> rows.getAdapter().getCount() >= 10 && record.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        rows.setSelection(rows.getAdapter().getCount() - 1);
        KpScreens.idle();
        KpScreens.drag(gifts, 0.5f, 0.9f, 0.1f);
        waitFor(() -> !gifts.isRefreshing());
        assertEquals(View.GONE, record.findViewById(R.id.layout_loading).getVisibility());
        KpScreens.shot(record, "sacrifice-record-gifts");
    }
}
