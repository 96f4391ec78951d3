package com.telnodor.shuke.help.view.activity.kpHome;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.adapter2.MoneyListAdapter;
import com.telnodor.shuke.help.view.activity.kp_person.KpHbActivity;
import com.telnodor.shuke.help.view.activity.kp_person.TxActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

/**
 * The family wallet: the "me" tab's wallet entry shows the balance and incomes the server sums
 * from the user's flows (put into the store: no transfer of the app is served yet), and its change
 * detail lists today's flows, newest first; another user's flow counts for neither. Its red packet
 * entry lists only a day's red packets, the day before one tap back; the withdraw screen sends
 * nothing (its WeChat choice only shows the info panel).
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class MyMoneyActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void theWalletShowsTheBalanceAndTodaysChanges() throws Exception {
        int user = HelpSession.login("13800000001");
        int other = HelpSession.user("13800000002").getInt("user_id");
        String today = new SimpleDateFormat("yyyy-MM-dd ").format(new Date());
        flow(user, "+1.00", "2020-01-01 08:00:00", "红包");
        flow(user, "+5.00", today + "00:00:01", "红包");
        flow(user, "-2.00", today + "00:00:02", "提现");
        flow(other, "+9.00", today + "00:00:03", "红包");

        KpHomeActivity home = Robolectric.buildActivity(KpHomeActivity.class).setup().get();
        Screens.tap(home, R.id.kp_home_tab_five);
        Screens.idle(100);
        Screens.tap(home, R.id.my_cl_3);
        MyMoneyActivity wallet = Screens.next(MyMoneyActivity.class);
        Screens.until(() -> "4.00".equals(text(wallet, R.id.tvMuch)));
        assertEquals("最近收益  5.00", text(wallet, R.id.tvZjsy));
        assertEquals("累计收益  6.00", text(wallet, R.id.tvLjsy));

        Screens.tap(wallet, R.id.tvRight);
        KpHbActivity changes = Screens.next(KpHbActivity.class);
        RecyclerView list = changes.findViewById(R.id.rv);
        Screens.until(() -> ((MoneyListAdapter) list.getAdapter()).getData().size() == 2);
        Screens.idle(100);
        assertEquals("-2.00", text(list.getChildAt(0), R.id.tvNumber));
        assertEquals("提现", text(list.getChildAt(0), R.id.tvTitle));
    }

    @Test
    public void redPacketsAreListedByDayAndTheWithdrawShowsItsInfo() throws Exception {
        int user = HelpSession.login("13800000001");
        int other = HelpSession.user("13800000002").getInt("user_id");
        LocalDate today = LocalDate.now();
        flow(user, "+3.00", today + " 00:00:01", "红包");
        flow(user, "-2.00", today + " 00:00:02", "提现");
        flow(other, "+9.00", today + " 00:00:03", "红包");
        flow(user, "+1.50", today.minusDays(1) + " 09:00:00", "红包");

        KpHomeActivity home = Screens.familyHome();
        Screens.tap(home, R.id.kp_home_tab_five);
        Screens.idle(100);
        Screens.tap(home, R.id.my_cl_3);
        MyMoneyActivity wallet = Screens.next(MyMoneyActivity.class);
        Screens.tap(wallet, R.id.ll3);
        KpHbActivity packets = Screens.next(KpHbActivity.class);
        RecyclerView list = packets.findViewById(R.id.rv);
        Screens.until(() -> ((MoneyListAdapter) list.getAdapter()).getData().size() == 1);
        // The one row's showing asks page 2 (load more); its empty answer, landing after the tap back
        // while page is 1 again, would empty the previous day's list.
        Screens.until(() -> ((MoneyListAdapter) list.getAdapter()).getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        assertEquals("+3.00 红包", text(list.getChildAt(0), R.id.tvNumber) + " " + text(list.getChildAt(0), R.id.tvTitle));

        Screens.tap(packets, R.id.ivLeft);
        Screens.until(() -> ((MoneyListAdapter) list.getAdapter()).getData().size() == 1
                && "+1.50".equals(((MoneyListAdapter) list.getAdapter()).getData().get(0).getAmt()));

        Screens.tap(wallet, R.id.tvTx);
        TxActivity withdraw = Screens.next(TxActivity.class);
        Screens.tap(withdraw, R.id.tvWx);
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.llInfo).getVisibility());
    }

    private static void flow(int user, String amt, String time, String title) {
        Store.add("help_wallet_flows", Store.record("user_id", user, "title", title, "remark", title,
                "amt", amt, "trade_time", time));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
