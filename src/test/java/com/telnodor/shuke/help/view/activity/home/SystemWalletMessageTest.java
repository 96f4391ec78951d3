/*
 * Drives a wallet change through the backend first and then through the screens. A top-up row is
 * put straight into the store, a pay password is set, and a withdraw of 10 is created and
 * confirmed through the app API. Only then does the home screen start, so the system message list
 * loads with both flows present. The test walks from the message tab to that list and then to the
 * withdraw's detail.
 */
package com.telnodor.shuke.help.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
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
import com.telnodor.shuke.help.util.UserHelper;
import com.telnodor.shuke.help.view.activity.person.PersonSignDetaiActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The system messages tell the member's wallet changes: a top-up (put into the store: the payment
 * stand-in never pays one) and his withdraw show as rows, and a tap on the withdraw opens its
 * change detail with the balance after it.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemWalletMessageTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void aWithdrawShowsInTheSystemMessagesAndOpensItsDetail() throws Exception {
        // The returned user id ties the seeded top-up row to this member.
        int me = HelpSession.login("13800000052");
        Store.add("help_wallet_flows", Store.record("user_id", me, "title", "充值", "remark", "充值", "amt", "+50.00",
                "trade_time", "2026-12-01 08:00:00"));
        // The token read after login is the credential that each following post sends as its first
        // form field.
        String token = "token=" + UserHelper.getToken();
        // The pay password set here must match the one sent when the withdraw order is confirmed
        // below.
        HelpSession.post("api/app/user/changePayPassword", token + "&password=123456");
        // Creating the order returns its order_sn, which the confirm call needs, so these two
        // calls must run in this order.
        String order = HelpSession.post("api/app/withdraw/createWithdrawChangeOrder", token + "&change=10")
                .getJSONObject("data").getString("order_sn");
        HelpSession.post("api/app/withdraw/confirmWithdrawChangeOrder", token + "&order_sn=" + order + "&password=123456");

        HomeActivity home = Screens.start(HomeActivity.class, null);
        Screens.tap(home, R.id.home_tab_message);
        // Waits until the system entry is both in the tree and shown, because the message tab's
        // content appears only after the tap.
        Screens.until(() -> home.findViewById(R.id.message_system_tv) != null && home.findViewById(R.id.message_system_tv).isShown());
        Screens.tap(home, R.id.message_system_tv);
        MessageSystemMessageActivity messages = Screens.next(MessageSystemMessageActivity.class);
        View system = messages.getWindow().getDecorView();
        // Waiting on the withdraw label means the list has loaded before any amount is checked.
        // Its -10.00元 matches the change=10 sent above, and +50.00元 matches the seeded row.
        Screens.until(() -> Screens.findText(system, "提现:") != null);
        assertNotNull(Screens.findText(system, "-10.00元"));
        assertNotNull(Screens.findText(system, "充值:"));
        assertNotNull(Screens.findText(system, "+50.00元"));
        KpScreens.shot(messages, "system-messages-wallet");

        View row = Screens.findText(system, "提现:");
        // Climbs from the label to the first ancestor whose parent is the RecyclerView, which is
        // the row item itself.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        PersonSignDetaiActivity detail = Screens.next(PersonSignDetaiActivity.class);
        // The balance after the change is the 50.00 topped up minus the 10.00 withdrawn, which
        // gives 40.00元.
        assertEquals("-10.00元", text(detail, R.id.textView334));
        assertEquals("40.00元", text(detail, R.id.textView341));
        assertEquals("提现", text(detail, R.id.textView343));
        KpScreens.shot(detail, "system-message-withdraw");
    }

    /**
     * Reads a field's current text; the cast assumes the id names a TextView.
     */
    private static String text(PersonSignDetaiActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
