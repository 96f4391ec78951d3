/*
 * Publishes a help from the home and pays for it through the pay-password popup, checking rows in
 * the test backend's Store. popup() and toast() are shared helpers that other tests here also use.
 * New popups are detected by comparing identity with the one captured before a tap. The first test
 * covers a refused empty help, a wrong and then a right password, the SendSuccessActivity start
 * and the help's marker on the home map. The second runs with native graphics to check the publish
 * sheet's size, position and dimming. It then checks a points deduction that halves the default
 * fee of 10 and the points and wallet flows written after paying.
 */
package com.telnodor.shuke.help.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.TextView;

import backend.Store;

import com.amap.api.maps.MapView;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.view.fragment.home.HomeMapTest;
import com.telnodor.shuke.help.view.wight.PayPsdInputView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Publishing a help from the home: its words, the pay password, and the help then on the map (its
 * publisher has no head picture: the marker shows the default head).
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class SendHelpTest {

    /**
     * Clears process state through TestHost after every test.
     */
    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    /**
     * Robolectric's latest popup window in the application; it can be null before any popup has
     * been shown.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The text of the latest of the help app's styled toasts (ToastUtils). */
    static String toast() {
        // Reads the toast_text view of the toast's custom layout; a toast without that view would
        // fail here.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void aPublishedHelpIsPaidAndShowsOnTheMap() throws Exception {
        // login returns the member id, which names the help_users row changed below.
        int me = HelpSession.login("13800000001"); // a new member: no head picture
        // Marks the member authenticated with pay password 123456, the password the test later
        // types.
        Store.find("help_users", "id", me).putAll(Store.record("auth", 1, "set_pay_pass", 1, "pay_password", "123456"));
        // The home is opened for the same phone that was just logged in.
        HomeActivity home = HomeMapTest.home("13800000001");
        HomeMapTest.locate(30.25, 120.15);
        home.findViewById(R.id.home_publish_iv).performClick();
        // The publish button's sheet is a popup; its send_help_rl row starts the send screen.
        StartRunner.await(() -> popup() != null);
        popup().getContentView().findViewById(R.id.send_help_rl).performClick();
        SendHelpActivity send = StartRunner.open(StartRunner.next(home));

        // No words: refused before anything is sent.
        assertEquals("发布", ((TextView) send.findViewById(R.id.textView70)).getText().toString());
        // textView70 is the 发布 button; with no words it must only toast shuojuhuarrang.
        send.findViewById(R.id.textView70).performClick();
        assertEquals(send.getString(R.string.shuojuhuarrang), toast());
        // No help_orders row shows nothing was sent.
        assertEquals(0, Store.rows("help_orders").size());

        ((EditText) send.findViewById(R.id.clearEditText)).setText("帮我取个快递");
        // The current popup is kept so the wait below notices the pay popup opened by publishing.
        PopupWindow before = popup();
        send.findViewById(R.id.textView70).performClick();
        StartRunner.await(() -> popup() != before);
        PayPsdInputView password = popup().getContentView().findViewById(R.id.pop_editext_pwd);
        // The help's row exists before payment, with the latitude from HomeMapTest.locate.
        Map<String, Object> help = Store.find("help_orders", "content", "帮我取个快递");
        assertEquals("30.25", String.valueOf(help.get("latitude")));

        // A wrong pay password leaves the help unpaid and the input empty.
        password.setText("654321");
        // A wrong password clears the input once the answer comes back, and the help keeps
        // pay_status 0.
        StartRunner.await(() -> password.getText().length() == 0);
        assertEquals(0, password.getText().length());
        assertEquals(0, help.get("pay_status"));

        password.setText("123456");
        // The right password pays, and the screen then starts SendSuccessActivity carrying the
        // help's id.
        Intent success = StartRunner.next(send);
        assertEquals(SendSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(1, help.get("pay_status"));
        assertEquals(help.get("id"), success.getIntExtra("id", 0));

        // Back on the home, the map shows the new help.
        MapView map = home.findViewById(R.id.map);
        // Counted through HomeMapTest.marks with 2 and the help's id. It is awaited above zero and
        // must then be exactly 1, so the new help is not marked twice.
        int id = (Integer) help.get("id");
        StartRunner.await(() -> HomeMapTest.marks(map, 2, id) > 0);
        assertEquals(1, HomeMapTest.marks(map, 2, id));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pointsTakeTheirValueOffTheTotalAndArePaidWith() throws Exception {
        int me = HelpSession.login("13800000001");
        // 5 points plus a wallet flow of +73.00 give the points that pay half the fee and a
        // balance covering the rest.
        Store.find("help_users", "id", me).putAll(Store.record("auth", 1, "set_pay_pass", 1, "pay_password", "123456", "integral", "5"));
        Store.add("help_wallet_flows", Store.record("user_id", me, "title", "help币充值", "remark", "help币充值", "amt", "+73.00",
                "trade_time", "2026-12-01 10:00:00"));
        HomeActivity home = HomeMapTest.home("13800000001");
        HomeMapTest.locate(30.25, 120.15);
        KpScreens.touch(home.findViewById(R.id.home_publish_iv), 0.5f, 0.5f);
        StartRunner.await(() -> popup() != null);
        // The sheet is as high as its rows and 取消 and lies at the window's bottom (where the window manager
        // puts it by its gravity); a touch on the home above it closes it.
        View sheet = popup().getContentView();
        // The sheet ends at the bottom of its last view, R.id.view, so it is only as tall as its
        // rows and 取消.
        assertEquals(sheet.findViewById(R.id.view).getBottom(), sheet.getHeight());
        int window = home.getWindow().getDecorView().getHeight();
        // The sheet must take less than half the window's height.
        assertTrue(sheet.getHeight() < window / 2);
        // Only the vertical part of the window's gravity is compared, so any horizontal gravity
        // does not matter.
        assertEquals(Gravity.BOTTOM, ((WindowManager.LayoutParams) sheet.getRootView().getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        // The home is dimmed to alpha 0.5 while the sheet shows, and back to 1 once it closes.
        assertEquals(0.5f, home.getWindow().getAttributes().alpha, 0);
        KpScreens.shot(sheet.getRootView(), "help-home-publish-sheet");
        // Waits past the 100 ms the help screens require between finger downs.
        Thread.sleep(150);
        long now = SystemClock.uptimeMillis();
        // y in the popup root's coordinates for a point at a quarter of the window. The root's top
        // lies at window − rootHeight, so that offset is subtracted. With a window of 800 and a
        // root of 200, the top is at 600, and 200 − 600 = −400, a point above the sheet.
        float above = window / 4f - (window - sheet.getRootView().getHeight());
        // A down at x 160 and that negative y falls outside the sheet, which must close it.
        sheet.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, above, 0));
        assertFalse(popup().isShowing());
        assertEquals(1f, home.getWindow().getAttributes().alpha, 0);
        Thread.sleep(150);
        KpScreens.touch(home.findViewById(R.id.home_publish_iv), 0.5f, 0.5f);
        // Waits for a fresh sheet, not the one just closed.
        StartRunner.await(() -> popup() != null && popup().getContentView() != sheet);
        KpScreens.touch(KpScreens.find(popup().getContentView(), "求助"), 0.5f, 0.5f);
        SendHelpActivity send = StartRunner.open(StartRunner.next(home));

        // The member's 5 points (worth 5 帮币) can pay half of the default 10.
        TextView points = send.findViewById(R.id.textView72);
        // The points line is awaited once visible and filled, since it fills after the screen
        // opens.
        StartRunner.await(() -> points.getVisibility() == View.VISIBLE && points.length() > 0);
        assertEquals("积分可抵扣5.00个help币", points.getText().toString());
        TextView total = send.findViewById(R.id.send_help_xiaoji_tv);
        KpScreens.scrollToAndTouch(send.findViewById(R.id.send_help_need_money_rb));
        // Choosing the paid option shows the default total of 10.00.
        assertEquals("合计:10.00币", total.getText().toString());
        // The help screens take a finger's down only 100 ms (wall clock) after the one before.
        Thread.sleep(150);
        // Touching the points line takes their worth of 5 off the total.
        KpScreens.scrollToAndTouch(points);
        assertEquals("合计:5.00币", total.getText().toString());

        ((EditText) send.findViewById(R.id.clearEditText)).setText("帮我取个快递");
        // The current popup is kept so the pay popup opened by publishing can be told apart.
        PopupWindow before = popup();
        Thread.sleep(150);
        KpScreens.scrollToAndTouch(send.findViewById(R.id.textView70));
        StartRunner.await(() -> popup() != before);
        // 73 帮币 cover the 5 to pay: no top-up hint.
        assertEquals("5.0", ((TextView) popup().getContentView().findViewById(R.id.textView129)).getText().toString());
        // The balance of 73 covers the 5 due, so the top-up hint stays gone.
        assertEquals(View.GONE, popup().getContentView().findViewById(R.id.chongzhi_tv).getVisibility());
        ((PayPsdInputView) popup().getContentView().findViewById(R.id.pop_editext_pwd)).setText("123456");
        // Paying starts SendSuccessActivity.
        assertEquals(SendSuccessActivity.class.getName(), StartRunner.next(send).getComponent().getClassName());
        // All 5 points are spent, recorded as −5 in the points flows, and the 5 paid from the
        // wallet is recorded as −5.00 under 发布求助.
        assertEquals("0", Store.find("help_users", "id", me).get("integral"));
        assertEquals(-5, Store.find("help_integral_flows", "user_id", me).get("integral"));
        assertEquals("-5.00", Store.find("help_wallet_flows", "title", "发布求助").get("amt"));
    }
}
