/*
 * Drives the member's task screens under Robolectric from rows seeded in kp_coupon_tasks, each
 * holding a card count and a count of registrations made. A row shows the cards still to go,
 * cardNum less registerNum, and the share done as a percentage, so 10 cards with 4 registered show
 * 6张 and 40%. Giving a card away needs a complete profile and opens a share window whose picture
 * icon() stores first. Other tests reload the list by dragging it, load more by scrolling to its
 * end, and open one member's task items from intent extras.
 */
package com.kp5000.Main.activity.kpTask;

import static com.kp5000.Main.KpScreens.click;
import static com.kp5000.Main.KpScreens.next;
import static com.kp5000.Main.KpScreens.texts;
import static com.kp5000.Main.KpScreens.toast;
import static com.kp5000.Main.KpScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import backend.Server;
import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The member's tasks (KPTaskActivity and KPTaskItemInfoActivity, which no screen of the app
 * opens: started here as the host can): call cards given away until enough people register with
 * them.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KPTaskTest {

    @After
    public void clearProcessState() throws Exception {
        KpScreens.clear();
    }

    /** The app's icon in the image store (the give-away's share shows it). */
    private static void icon() throws Exception {
        // Encodes a 16 by 16 bitmap as PNG and PUTs it to the shared server's icon.png; a 200
        // response means it is stored.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpURLConnection put = (HttpURLConnection) new URL(Server.shared() + "icon.png").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(png.toByteArray());
        }
        assertEquals(200, put.getResponseCode());
    }

    @Test
    public void giveAwayACardOnceTheProfileIsComplete() throws Exception {
        Map<String, Object> me = KpScreens.login("13800000031");
        icon();
        Store.add("kp_coupon_tasks", Store.record("memberId", me.get("id"), "couponId", 7, "cardNum", "10", "registerNum", "4",
                "msgTip", "再邀请6位亲友注册即可完成"));
        // The second task, 5 of 5 registered, shows 0张 with its give-away button disabled.
        Store.add("kp_coupon_tasks", Store.record("memberId", me.get("id"), "couponId", 8, "cardNum", "5", "registerNum", "5",
                "msgTip", "已完成"));

        KPTaskActivity tasks = Robolectric.buildActivity(KPTaskActivity.class).setup().get();
        waitFor(() -> texts(tasks).contains("6张"));
        KpScreens.shot(tasks, "tasks");
        assertTrue(texts(tasks), texts(tasks).contains("40%"));
        RecyclerView list = tasks.findViewById(R.id.rv_kp_task);
        // Each row's button is found through the parent of the text naming its remaining cards.
        View open = ((View) KpScreens.find(list, "6张").getParent()).findViewById(R.id.btn_task_giveAway);
        assertFalse(((View) KpScreens.find(list, "0张").getParent()).findViewById(R.id.btn_task_giveAway).isEnabled());

        // Without a name the profile is not complete: the member is asked to complete it.
        click(open);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(KpScreens.dialog(), KpScreens.dialog().contains("请先完善您的个人资料"));
        // The dialog's tv_setting opens the profile editor.
        click(ask.findViewById(R.id.tv_setting));
        next(tasks, MyInfoEditActNew.class);

        // Giving a first and last name in the local member row completes the profile, so the next
        // click opens the share window instead of the dialog.
        Member row = DAOFactory.getMemberDAO().get((Integer) me.get("id"));
        row.firstName = "王";
        row.lastName = "小明";
        DAOFactory.getMemberDAO().update(row);
        click(open);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        // With no WeChat app installed, sharing to WeChat is refused with a toast.
        click(share.getContentView().findViewById(R.id.share_wx));
        assertEquals("您没有安装微信,无法进行分享！", toast());
    }

    @Test
    public void pullingDownAgainReloadsTheTasks() throws Exception {
        Map<String, Object> me = KpScreens.login("13800000031");
        Store.add("kp_coupon_tasks", Store.record("memberId", me.get("id"), "couponId", 7, "cardNum", "10", "registerNum", "4",
                "msgTip", "再邀请6位亲友注册即可完成"));
        KPTaskActivity tasks = Robolectric.buildActivity(KPTaskActivity.class).setup().get();
        waitFor(() -> texts(tasks).contains("6张"));
        // A second task, 5 with 2 registered, added after the first load; it shows as 3张 only
        // after the pull reloads, with the first task still listed.
        Store.add("kp_coupon_tasks", Store.record("memberId", me.get("id"), "couponId", 8, "cardNum", "5", "registerNum", "2",
                "msgTip", "再邀请3位亲友注册即可完成"));
        KpScreens.drag(tasks.findViewById(R.id.rv_kp_task), 0.5f, 0.1f, 0.9f);
        waitFor(() -> texts(tasks).contains("3张"));
        KpScreens.shot(tasks, "tasks-pulled");
        assertTrue(texts(tasks), texts(tasks).contains("6张"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextTasks() throws Exception {
        Map<String, Object> me = KpScreens.login("13800000031");
        // Twelve tasks need 21 to 32 cards with none registered, so each shows its full card
        // count.
        for (int i = 1; i <= 12; i++) {
            Store.add("kp_coupon_tasks", Store.record("memberId", me.get("id"), "couponId", i, "cardNum", String.valueOf(20 + i),
                    "registerNum", "0", "msgTip", "还差" + (20 + i) + "位"));
        }
        KPTaskActivity tasks = Robolectric.buildActivity(KPTaskActivity.class).setup().get();
        waitFor(() -> texts(tasks).contains("21张"));
        RecyclerView list = tasks.findViewById(R.id.rv_kp_task);
        // Scrolling to the end twice, idling after each, loads the following tasks until the last,
        // 32张, shows and the adapter holds all twelve.
        list.scrollBy(0, 100000);
        KpScreens.idle();
        list.scrollBy(0, 100000);
        KpScreens.idle();
        KpScreens.shot(tasks, "tasks-more");
        assertTrue(texts(tasks), texts(tasks).contains("32张"));
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void aMembersTaskItems() throws Exception {
        Map<String, Object> relative = KpScreens.register("13900000032", "李四", "1");
        KpScreens.login("13800000031");
        Store.add("kp_coupon_tasks", Store.record("memberId", relative.get("id"), "couponId", 9, "cardNum", "8", "registerNum", "2",
                "msgTip", "还差6位"));
        // The member's id, name and phone come as extras; the title is built from the name as
        // 李四的靠谱任务, and the task shows 8 less 2, 6张.
        KPTaskItemInfoActivity items = Robolectric.buildActivity(KPTaskItemInfoActivity.class, new Intent()
                .putExtra("memberId", (Integer) relative.get("id")).putExtra("name", "李四").putExtra("call", "13900000032")).setup().get();
        waitFor(() -> texts(items).contains("还差6位"));
        KpScreens.shot(items, "task-items");
        assertTrue(texts(items), texts(items).contains("李四的靠谱任务"));
        assertTrue(texts(items).contains("6张"));
    }
}
