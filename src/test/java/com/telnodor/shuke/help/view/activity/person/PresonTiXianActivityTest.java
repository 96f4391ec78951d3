package com.telnodor.shuke.help.view.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.presenter.person.UpdatePayPasswordActivity;
import com.telnodor.shuke.help.view.wight.PayPsdInputView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;

/**
 * The person wallet's change: from the change screen (the wallet, opened from the person tab's
 * red packet report), a withdraw of one of the server's options, its pay password set on its own
 * screen while the withdraw's password dialog is open (reached after the real-name check, which
 * never passes here), is paid with it from the balance (20.00, put into the store) after a wrong
 * password is refused (to 支付宝, its row touched), and a top-up (its payment rows marked, the chosen one white) makes an order that the WeChat stand-in never pays (not installed), so the balance stays.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresonTiXianActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void aWithdrawIsPaidWithThePayPasswordAndATopUpStaysUnpaid() throws Exception {
        int user = HelpSession.login("13800000001");
        Map<String, Object> me = Store.find("help_users", "id", user);
        Store.add("help_wallet_flows", Store.record("user_id", user, "title", "红包", "remark", "红包",
                "amt", "+20.00", "trade_time", "2020-01-01 08:00:00"));

        Screens.tap(PresonWalletDetailTest.open("13800000001"), R.id.linearlayout2);
        PresonMyLingQianPacketActivity change = Screens.next(PresonMyLingQianPacketActivity.class);
        Screens.tap(change, R.id.textView353);
        PresonTiXianActivity withdraw = Screens.next(PresonTiXianActivity.class);
        assertEquals("20.00", ((TextView) withdraw.findViewById(R.id.textView360)).getText().toString());
        RecyclerView options = withdraw.findViewById(R.id.recyclerView8);
        Screens.until(() -> options.getChildCount() == 3);
        // The chosen payout row's mark draws white, and a touch on 支付宝提现 moves it there; the
        // chosen amount reads white on the main colour.
        assertEquals(Color.WHITE, PresonWalletDetailTest.centre(withdraw.findViewById(R.id.imageview1)));
        Thread.sleep(150);
        KpScreens.touch(withdraw.findViewById(R.id.constraintLayout22), 0.5f, 0.5f);
        assertNotEquals(Color.WHITE, PresonWalletDetailTest.centre(withdraw.findViewById(R.id.imageview1)));
        assertEquals(Color.WHITE, PresonWalletDetailTest.centre(withdraw.findViewById(R.id.imageview2)));
        assertTrue(KpScreens.contrast(options.getChildAt(0).findViewById(R.id.textView364)) > 3);
        KpScreens.shot(withdraw, "help-change-withdraw");
        PopupWindow before = popup();
        Screens.tap(withdraw, R.id.tixian_btn);
        Screens.until(() -> popup() != before);
        PopupWindow dialog = popup();
        // No pay password yet: the user sets it (the dialog's 忘记密码 leads there) and comes back to
        // the dialog, which stays the one in front.
        UpdatePayPasswordActivity set = Screens.start(UpdatePayPasswordActivity.class, intent(UpdatePayPasswordActivity.class));
        Screens.type(set, R.id.clearEditText1, "123456");
        Screens.type(set, R.id.clearEditText2, "654321");
        Screens.tap(set, R.id.textView96);
        assertEquals(android.view.View.VISIBLE, set.findViewById(R.id.textView101).getVisibility());
        Screens.type(set, R.id.clearEditText2, "123456");
        Screens.tap(set, R.id.textView96);
        Screens.until(() -> "123456".equals(me.get("pay_password")));
        Screens.idle(1000);
        assertSame(dialog, popup());
        PayPsdInputView password = dialog.getContentView().findViewById(R.id.pop_editext_pwd);
        password.setText("654321");
        Screens.until(() -> password.getText().length() == 0);
        password.setText("123456");
        Screens.until(withdraw::isFinishing);
        List<Map<String, Object>> flows = Store.where("help_wallet_flows", f -> f.get("user_id").equals(user));
        assertEquals("-10.00", flows.get(flows.size() - 1).get("amt"));

        Screens.tap(change, R.id.textView352);
        PresonMyLingQianChongzhiActivity topUp = Screens.next(PresonMyLingQianChongzhiActivity.class);
        // Each payment row shows its mark: the chosen 微信支付's white, 支付宝支付's pale.
        assertEquals(Color.WHITE, PresonWalletDetailTest.centre(topUp.findViewById(R.id.imageview1)));
        assertNotEquals(Color.WHITE, PresonWalletDetailTest.centre(topUp.findViewById(R.id.imageview2)));
        KpScreens.shot(topUp, "help-change-topup");
        Screens.type(topUp, R.id.clearEditText, "abc");
        Screens.tap(topUp, R.id.textView441);
        Screens.idle(500);
        assertEquals(1, Store.rows("help_wallet_orders").size());
        Screens.type(topUp, R.id.clearEditText, "5");
        Screens.tap(topUp, R.id.textView441);
        Screens.until(() -> Store.rows("help_wallet_orders").size() == 2);
        Screens.idle(500);
        assertEquals(0, Store.rows("help_wallet_orders").get(1).get("status"));
        assertEquals(2, Store.where("help_wallet_flows", f -> f.get("user_id").equals(user)).size());
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
