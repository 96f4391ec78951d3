package com.telnodor.shuke.help.view.activity.person;

import static com.telnodor.shuke.help.Screens.next;
import static com.telnodor.shuke.help.Screens.tap;
import static com.telnodor.shuke.help.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.bean.home.IntegralBean;
import com.telnodor.shuke.help.bean.person.JifenBean;
import com.telnodor.shuke.help.view.activity.home.HomeActivity;
import com.telnodor.shuke.help.view.activity.home.RedPacketReportActivity;
import com.telnodor.shuke.help.view.wight.PayPsdInputView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The person wallet, opened from the person tab through the red packet report's wallet total: its
 * balance, the income detail (the flows that brought money in, with the income summed up to each)
 * and the change detail (each flow of the change with the change after it), both from the server; a change
 * opened on its own page. The user got a red packet share of 20.00 and withdrew 5.00 (put into
 * the store): both are change (零钱). A top-up of help coins, picked from the server's options and
 * paid through WeChat (not installed here), leaves an unpaid order; paid from the change with the
 * pay password, one it does not cover is refused and one it covers moves from the change to the
 * coins, which their detail lists; the chosen payment row shows its mark. Income (a share of
 * another member's red packet and a help's reward) shows its worth, each figure under its word, is
 * withdrawn with the pay password, and the wallet then counts that income off.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresonWalletDetailTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    private static PresonMyMoneyPacketActivity wallet() throws Exception {
        int me = HelpSession.login("13800000001");
        Store.find("help_users", "id", me).put("pay_password", "123456");
        Store.add("help_wallet_flows", Store.record("user_id", me, "title", "红包", "remark", "红包",
                "amt", "+20.00", "trade_time", "2020-01-01 08:00:00"));
        Store.add("help_wallet_flows", Store.record("user_id", me, "title", "提现", "remark", "提现",
                "amt", "-5.00", "trade_time", "2020-01-02 08:00:00"));
        PresonMyMoneyPacketActivity wallet = open("13800000001");
        assertTrue(text(wallet, R.id.textView206).startsWith("15"));
        return wallet;
    }

    /** The logged-in user's wallet, opened from the person tab through the red packet report. */
    public static PresonMyMoneyPacketActivity open(String phone) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, R.id.home_tab_person);
        shadowOf(Looper.getMainLooper()).idle();
        until(() -> phone.contentEquals(text(home, R.id.textView45)));
        tap(home, R.id.my_cl_1);
        RedPacketReportActivity report = next(RedPacketReportActivity.class);
        tap(report, R.id.constraint1);
        return next(PresonMyMoneyPacketActivity.class);
    }

    @Test
    public void theIncomeDetailListsWhatCameIn() throws Exception {
        PresonMyMoneyPacketActivity wallet = wallet();
        tap(wallet, R.id.linearLayout24);
        PersonShouRuDetailListActivity incomes = next(PersonShouRuDetailListActivity.class);
        // Until the answer comes the loading view stands in the list's place (out of the tree).
        until(() -> StartRunner.shows(incomes.findViewById(R.id.recyclerView), "总收入：20.00"));
        RecyclerView rows = incomes.findViewById(R.id.recyclerView);
        assertEquals(1, ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size());
        assertTrue(StartRunner.shows(rows, "+¥20.00"));
        KpScreens.shot(incomes, "help-income-detail");
    }

    @Test
    public void theChangeDetailListsEachFlowWithTheBalanceAfterIt() throws Exception {
        PresonMyMoneyPacketActivity wallet = wallet();
        tap(wallet, R.id.linearlayout2);
        PresonMyLingQianPacketActivity change = next(PresonMyLingQianPacketActivity.class);
        assertEquals("15.00", text(change, R.id.textView349));
        KpScreens.find(change.getWindow().getDecorView(), "明细").performClick();
        PersonLingQianDetailListActivity list = next(PersonLingQianDetailListActivity.class);
        // Until the answer comes the loading view stands in the list's place (out of the tree).
        until(() -> StartRunner.shows(list.findViewById(R.id.recyclerView), "余额：¥20.00"));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        JifenBean.Data.DataX newest = (JifenBean.Data.DataX) ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().get(0);
        assertEquals("提现", newest.getDesc());
        assertTrue(StartRunner.shows(rows.getChildAt(0), "余额：¥15.00"));
        KpScreens.shot(list, "help-change-detail");

        rows.getChildAt(0).performClick();
        PersonSignDetaiActivity detail = next(PersonSignDetaiActivity.class);
        assertEquals("-5.00元", text(detail, R.id.textView334));
        assertEquals("15.00元", text(detail, R.id.textView341));
    }

    @Test
    public void aHelpCoinTopUpNeedsAnAmountStaysUnpaidThroughWeChatAndIsPaidFromTheChange() throws Exception {
        PresonMyMoneyPacketActivity wallet = wallet();
        tap(wallet, R.id.linearlayout1);
        PresonMyHelpBiActivity coins = next(PresonMyHelpBiActivity.class);
        RecyclerView options = coins.findViewById(R.id.recyclerView);
        until(() -> options.getChildCount() == 3);
        int[] rows = {R.id.constraintLayout21, R.id.constraintLayout22, R.id.constraintLayout23, R.id.cardView};
        String[] words = {"微信支付", "支付宝支付", "零钱支付", "help币明细"};
        for (int i = 0; i < rows.length; i++) {
            TextView word = Screens.findText(coins.findViewById(rows[i]), words[i]);
            assertTrue(words[i], word != null && KpScreens.contrast(word) >= 4.5 && coins.findViewById(rows[i]).getHeight() >= 48);
        }
        tap(coins, R.id.pay_btn);
        assertEquals("请选择充值的金额", toast());
        options.getChildAt(1).performClick();
        // The chosen amount's words turn white and stand on its chosen background.
        until(() -> ((TextView) options.getChildAt(1).findViewById(R.id.textView355)).getCurrentTextColor() == Color.WHITE);
        assertTrue(KpScreens.contrast(options.getChildAt(1).findViewById(R.id.textView355)) >= 4.5);
        KpScreens.shot(coins, "help-coin-chosen");
        tap(coins, R.id.constraintLayout21);
        // The chosen method's mark is a white dot, the others' pale.
        assertEquals(Color.WHITE, centre(coins.findViewById(R.id.imageview1)));
        assertNotEquals(Color.WHITE, centre(coins.findViewById(R.id.imageview3)));
        tap(coins, R.id.pay_btn);
        until(() -> Store.rows("help_wallet_orders").size() == 1);
        Screens.idle(500);
        assertEquals("50", Store.rows("help_wallet_orders").get(0).get("amount"));
        assertEquals(0, Store.rows("help_wallet_orders").get(0).get("status"));

        tap(coins, R.id.constraintLayout23);
        PopupWindow before = popup();
        tap(coins, R.id.pay_btn);
        PayPsdInputView password = passwordAfter(before);
        password.setText("123456");
        until(() -> password.getText().length() == 0);
        popup().getContentView().findViewById(R.id.pay_delete_iv).performClick();
        options.getChildAt(0).performClick();
        PopupWindow refused = popup();
        tap(coins, R.id.pay_btn);
        passwordAfter(refused).setText("123456");
        until(coins::isFinishing);
        assertEquals(1, Store.rows("help_wallet_orders").get(2).get("status"));
        assertEquals(0, Store.rows("help_wallet_orders").get(1).get("status"));
        until(() -> "10".equals(text(wallet, R.id.textView205)));
        assertEquals("5", text(wallet, R.id.textView206));
        tap(wallet, R.id.linearlayout1);
        tap(next(PresonMyHelpBiActivity.class), R.id.cardView);
        PersonHelpBiDetailListActivity detail = next(PersonHelpBiDetailListActivity.class);
        // Until the answer comes the loading view stands in the list's place (out of the tree).
        until(() -> StartRunner.shows(detail.findViewById(R.id.recyclerView), "余币：10.00"));
        assertEquals(1, ((BaseQuickAdapter<?, ?>) ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter()).getData().size());
        KpScreens.shot(detail, "help-coin-detail");
    }

    @Test
    public void incomeIsWithdrawnWithThePayPasswordAndCountedOff() throws Exception {
        int me = HelpSession.login("13800000002");
        Store.find("help_users", "id", me).put("pay_password", "123456");
        Store.add("help_wallet_flows", Store.record("user_id", me, "title", "红包", "remark", "红包",
                "amt", "+3.00", "trade_time", "2020-01-01 08:00:00"));
        Store.add("help_wallet_flows", Store.record("user_id", me, "title", "求助酬劳", "remark", "求助酬劳",
                "amt", "+2.00", "trade_time", "2020-01-02 08:00:00"));
        PresonMyMoneyPacketActivity wallet = open("13800000002");
        assertEquals("5.00 3.00 2.00", text(wallet, R.id.textView208) + " " + text(wallet, R.id.textView209) + " " + text(wallet, R.id.textView211));
        tap(wallet, R.id.textview);
        PresonIncomeTiXianActivity withdraw = next(PresonIncomeTiXianActivity.class);
        assertEquals("5.00", text(withdraw, R.id.textView431));
        assertEquals("5 3", text(withdraw, R.id.textView430) + " " + text(withdraw, R.id.clearEdittext));
        assertTrue(((RadioButton) withdraw.findViewById(R.id.rb1)).isChecked());
        // Each figure has its word above it; 确认提现 and 全部收入 read at touch size.
        String[] words = {"总收入", "总收入（元）", "提现金额（元）"};
        int[] figures = {R.id.textView431, R.id.textView430, R.id.clearEdittext};
        for (int i = 0; i < words.length; i++) {
            int[] word = new int[2], figure = new int[2];
            Screens.findText(withdraw.getWindow().getDecorView(), words[i]).getLocationInWindow(word);
            withdraw.findViewById(figures[i]).getLocationInWindow(figure);
            assertTrue(words[i], word[1] < figure[1]);
        }
        for (int id : new int[] {R.id.textView438, R.id.textView432}) {
            TextView control = withdraw.findViewById(id);
            assertTrue(control.getText().toString(), control.getHeight() >= 48 && KpScreens.contrast(control) >= 4.5);
        }
        KpScreens.shot(withdraw, "help-income-withdraw");
        PopupWindow before = popup();
        Thread.sleep(150);
        KpScreens.touch(withdraw.findViewById(R.id.textView438), 0.5f, 0.5f);
        PayPsdInputView password = passwordAfter(before);
        TextView amount = popup().getContentView().findViewById(R.id.textView129);
        assertEquals("提现金额3.00元", amount.getText().toString());
        assertTrue(KpScreens.contrast(amount) >= 4.5);
        KpScreens.shot(amount.getRootView(), "help-income-password");
        password.setText("654321");
        until(() -> password.getText().length() == 0);
        password.setText("123456");
        until(withdraw::isFinishing);
        until(() -> "0".equals(text(wallet, R.id.textView210)));
        assertEquals("2", text(wallet, R.id.textView212));
        assertEquals("2", text(wallet, R.id.textView206));
        KpScreens.shot(wallet, "help-income-withdrawn");
    }

    @Test
    public void anEmptyIncomeIsNotWithdrawnButHinted() throws Exception {
        HelpSession.login("13800000003");
        IntegralBean.Data info = new Gson().fromJson("{\"income_money\":\"\",\"help_income_money\":\"\","
                + "\"red_packet_income_money\":\"\",\"integral_to_money\":\"1\"}", IntegralBean.Data.class);
        PresonIncomeTiXianActivity withdraw = Screens.start(PresonIncomeTiXianActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PresonIncomeTiXianActivity.class).putExtra("info", info));
        assertEquals("0", text(withdraw, R.id.textView430));
        tap(withdraw, R.id.textView438);
        assertEquals("请去领取红包，或者接单获取收入后再来提现", toast());
    }

    @Test
    public void thePickedIncomeShowsItsConvertedAmount() throws Exception {
        HelpSession.login("13800000004");
        IntegralBean.Data info = new Gson().fromJson("{\"income_money\":\"5\",\"help_income_money\":\"2\","
                + "\"red_packet_income_money\":\"3\",\"integral_to_money\":\"0.5\"}", IntegralBean.Data.class);
        PresonIncomeTiXianActivity withdraw = Screens.start(PresonIncomeTiXianActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PresonIncomeTiXianActivity.class).putExtra("info", info));
        assertEquals("1.5", text(withdraw, R.id.clearEdittext));
        tap(withdraw, R.id.rb2);
        assertEquals("1", text(withdraw, R.id.clearEdittext));
        tap(withdraw, R.id.rb1);
        assertEquals("1.5", text(withdraw, R.id.clearEdittext));
    }

    /** The colour at the centre of the view as it draws itself. */
    static int centre(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The pay password input of the dialog that opens after the given one. */
    private static PayPsdInputView passwordAfter(PopupWindow before) throws InterruptedException {
        until(() -> popup() != before);
        return popup().getContentView().findViewById(R.id.pop_editext_pwd);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
