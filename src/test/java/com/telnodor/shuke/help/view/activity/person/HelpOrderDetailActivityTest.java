package com.telnodor.shuke.help.view.activity.person;

import static com.telnodor.shuke.help.view.activity.home.HelpDetailActivityTest.publishedHelp;
import static com.telnodor.shuke.help.view.activity.home.HelpDetailActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.view.fragment.home.HomeCircleRecommendFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Store;

/**
 * My helps (PresonMyHelpActivity's published and joined tabs) and an order's page: the publisher
 * pays the help with the pay password, chooses the user who signed up, confirms the service done
 * (the reward reaches the helper's wallet), cancels another unpaid help and deletes a third from
 * its row; the helper's joined tab shows the order finished, and deletes it; one who did not sign
 * up is refused the order as joined. A refund the helper refused shows the publisher its 补充说明
 * over the description and its 平台介入, which asks the platform in.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class HelpOrderDetailActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    /** The user's balance as the wallet computes it (api/wallet/myWallet). */
    static String balance(String phone) throws Exception {
        return HelpSession.post("api/wallet/myWallet", "token=" + Store.find("help_users", "mobile", phone).get("token"))
                .getJSONObject("data").getJSONObject("detial").getString("balance");
    }

    /** The tab of my helps of the type (0 published, 1 joined), its rows loaded. */
    static View tab(PresonMyHelpActivity mine, int type, String shows) throws InterruptedException {
        Fragment[] tab = new Fragment[1];
        for (Fragment fragment : mine.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeCircleRecommendFragment && ((HomeCircleRecommendFragment) fragment).getType() == type) {
                tab[0] = fragment;
            }
        }
        // Until the answer comes the loading view stands in the list's place (out of the tree).
        StartRunner.await(() -> StartRunner.shows(tab[0].requireView().findViewById(R.id.recyclerView), shows));
        return tab[0].requireView().findViewById(R.id.recyclerView);
    }

    /** The list's row that shows the text. */
    static View row(View list, String shows) {
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            if (StartRunner.shows(((ViewGroup) list).getChildAt(i), shows)) {
                return ((ViewGroup) list).getChildAt(i);
            }
        }
        throw new AssertionError(shows);
    }

    /** Taps the row that shows the text and opens the order's page it starts. */
    static HelpOrderDetailActivity open(PresonMyHelpActivity mine, View list, String shows) throws Exception {
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            if (StartRunner.shows(((ViewGroup) list).getChildAt(i), shows)) {
                ((ViewGroup) list).getChildAt(i).performClick();
            }
        }
        return StartRunner.open(StartRunner.next(mine));
    }

    static void confirm() throws InterruptedException {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRefusedRefundNamesItsDescriptionAndThePublisherAsksThePlatformIn() throws Exception {
        int publisher = HelpSession.login("13800000001");
        Map<String, Object> help = publishedHelp(publisher);
        PresonApplyRefundActivityTest.inService(help, publisher);
        HelpSession.post("api/app/order/OrderRefund", "order_sn=" + help.get("order_sn") + "&reason=其他原因&desc=说好了退款&token="
                + Store.find("help_users", "id", publisher).get("token"));
        HelpSession.post("api/app/order/refuseOrderRefund", "order_sn=" + help.get("order_sn") + "&refuse_desc=服务已完成&token="
                + HelpSession.user("13800000002").getString("token"));
        View page = PresonApplyRefundActivityTest.order(help, 0, "说好了退款").getWindow().getDecorView();
        // 补充说明 stands above the description it names.
        int[] label = new int[2], desc = new int[2];
        Screens.findText(page, "补充说明").getLocationInWindow(label);
        Screens.findText(page, "说好了退款").getLocationInWindow(desc);
        assertTrue(label[1] < desc[1]);
        for (String word : new String[] {"撤销申请", "修改申请", "平台介入"}) {
            TextView control = Screens.findText(page, word);
            control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
            assertTrue(word, control.getHeight() >= 48 && KpScreens.contrast(control) >= 4.5);
        }
        KpScreens.shot(page, "help-order-refund-refused-publisher");
        Thread.sleep(150);
        KpScreens.touch(Screens.findText(page, "平台介入"), 0.5f, 0.5f);
        confirm();
        StartRunner.await(() -> Integer.valueOf(1).equals(help.get("platform_in")));
    }

    @Test
    public void thePayPasswordDialogClosesOnItsCloseIcon() throws Exception {
        int publisher = HelpSession.login("13800000001");
        publishedHelp(publisher).put("pay_status", 0);
        PresonMyHelpActivity mine = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), PresonMyHelpActivity.class));
        HelpOrderDetailActivity detail = open(mine, tab(mine, 0, "帮忙搬家具"), "帮忙搬家具");
        StartRunner.await(() -> StartRunner.shows(detail.getWindow().getDecorView(), "立即支付"));
        tap(detail.getWindow().getDecorView(), "立即支付");
        StartRunner.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.pay_delete_iv).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void thePublisherPaysChoosesTheHelperAndFinishes() throws Exception {
        int publisher = HelpSession.login("13800000001");
        Store.find("help_users", "id", publisher).put("pay_password", "123456");
        Store.add("help_wallet_flows", Store.record("user_id", publisher, "title", "help币充值", "remark", "help币充值", "amt", "+50.00",
                "trade_time", "2026-12-14 08:00:00"));
        Map<String, Object> help = publishedHelp(publisher);
        Map<String, Object> other = publishedHelp(publisher);
        help.put("pay_status", 0);
        other.putAll(Store.record("pay_status", 0, "content", "帮忙遛狗"));
        Map<String, Object> third = publishedHelp(publisher);
        third.putAll(Store.record("pay_status", 0, "content", "帮忙取快递"));
        PresonMyHelpActivity mine = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), PresonMyHelpActivity.class));
        View published = tab(mine, 0, "帮忙取快递");

        // An unpaid one is deleted from its row: 取消订单, then 确定; it leaves the list and the server.
        row(published, "帮忙取快递").findViewById(R.id.textView253).performClick();
        confirm();
        StartRunner.await(() -> !StartRunner.shows(published, "帮忙取快递") && StartRunner.shows(published, "帮忙搬家具"));
        assertEquals(null, Store.find("help_orders", "content", "帮忙取快递"));
        assertTrue(StartRunner.shows(published, "帮忙遛狗"));

        // Unpaid: pay with the pay password; a wrong one leaves it unpaid and the input empty.
        HelpOrderDetailActivity detail = open(mine, published, "帮忙搬家具");
        View page = detail.getWindow().getDecorView();
        StartRunner.await(() -> StartRunner.shows(page, "立即支付"));
        tap(page, "立即支付");
        StartRunner.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.EditText password = popup.getContentView().findViewById(R.id.pop_editext_pwd);
        password.setText("654321");
        StartRunner.await(() -> password.getText().length() == 0);
        assertEquals(0, help.get("pay_status"));
        password.setText("123456");
        StartRunner.await(() -> Integer.valueOf(1).equals(help.get("pay_status")));
        assertEquals("30.00", balance("13800000001"));

        // Another user signs up; the publisher sees the sign-up on the order's page and agrees.
        String helperToken = HelpSession.user("13800000002").getString("token");
        HelpSession.post("api/app/apply/apply", "publish_id=" + help.get("id") + "&desc=我有车&token=" + helperToken);
        detail = StartRunner.open(new Intent(detail.getIntent()));
        View order = detail.getWindow().getDecorView();
        // The order's body (baomingLL's) is put in by the answer.
        StartRunner.await(() -> order.findViewById(R.id.baomingLL) != null && order.findViewById(R.id.baomingLL).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.baomingLL).performClick();
        PresonBaomingInfoActivity signUps = StartRunner.open(StartRunner.next(detail));
        StartRunner.await(() -> StartRunner.shows(signUps.findViewById(R.id.recyclerView), "我有车"));
        assertTrue(StartRunner.shows(signUps.findViewById(R.id.recyclerView), "待同意"));
        signUps.findViewById(R.id.textView280).performClick();
        confirm();
        StartRunner.await(() -> StartRunner.shows(order, "确认完成"));
        assertEquals(1, Store.find("help_applies", "publish_id", help.get("id")).get("status"));
        assertTrue(StartRunner.shows(order, "13800000002"));

        // Done: the reward moves from what the publisher paid to the helper's wallet.
        tap(order, "确认完成");
        confirm();
        StartRunner.await(() -> StartRunner.shows(order, "评价"));
        assertTrue(detail.findViewById(R.id.textView265).getHeight() >= 48);
        assertEquals(3, help.get("order_status"));
        assertEquals("30.00", balance("13800000001"));
        assertEquals("20.00", balance("13800000002"));

        // The other help, unpaid, is cancelled from its page.
        HelpOrderDetailActivity cancel = open(mine, published, "帮忙遛狗");
        StartRunner.await(() -> StartRunner.shows(cancel.getWindow().getDecorView(), "取消订单"));
        tap(cancel.getWindow().getDecorView(), "取消订单");
        confirm();
        StartRunner.await(() -> Integer.valueOf(-1).equals(other.get("order_status")));
        HelpOrderDetailActivity cancelled = StartRunner.open(new Intent(cancel.getIntent()));
        StartRunner.await(() -> StartRunner.shows(cancelled.getWindow().getDecorView(), "订单已取消"));
        assertTrue(StartRunner.shows(cancelled.getWindow().getDecorView(), "订单已取消"));

        // The helper's joined tab shows the order finished.
        HelpSession.login("13800000002");
        PresonMyHelpActivity joined = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), PresonMyHelpActivity.class));
        View joinedList = tab(joined, 1, "帮忙搬家具");
        assertTrue(StartRunner.shows(joinedList, joined.getString(R.string.yiwancheng)));

        // Finished, it can be deleted from the tab: 删除订单, then 确定.
        row(joinedList, "帮忙搬家具").findViewById(R.id.textView254).performClick();
        confirm();
        StartRunner.await(() -> !StartRunner.shows(joinedList, "帮忙搬家具"));
        assertEquals(1, Store.find("help_applies", "publish_id", help.get("id")).get("deleted"));

        // One who did not sign up opens it as joined: the server refuses him, as the toast says.
        HelpSession.login("13800000003");
        StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), HelpOrderDetailActivity.class).putExtra("info", (int) help.get("id"))
                .putExtra("type", 1));
        StartRunner.await(() -> "您未报名该订单".equals(StartRunner.toast()));
    }
}
