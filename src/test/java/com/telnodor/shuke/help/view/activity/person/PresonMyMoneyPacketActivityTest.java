/*
 * Tests the wallet screen's seven-day chart of money in and out, with each line summed by the
 * server from the flows seeded for the signed-in user. The screen opens through
 * PresonWalletDetailTest.open. Picking a day in the date dialog reloads the chart for the seven
 * days ending on that day. A refused call shows a toast and leaves the chart's data object
 * unchanged.
 */
package com.telnodor.shuke.help.view.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import backend.Store;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.util.UserHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

/**
 * The wallet's seven-day chart: picking a day reloads the money in and out of the seven days up
 * to it, summed by the server from the user's flows; a call the server refuses shows its message
 * and keeps the chart. The wallet opens from the person tab through the red packet report; its
 * rows say, readable, which amount each is.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresonMyMoneyPacketActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void aPickedDayShowsItsSevenDaysInAndOut() throws Exception {
        // The other user's flow must not count toward the signed-in user's sums.
        int other = HelpSession.user("13800000071").getInt("user_id");
        int me = HelpSession.login("13800000070");
        LocalDate today = LocalDate.now();
        flow(me, "+5.00", today);
        flow(me, "-2.00", today.minusDays(1));
        flow(me, "+1.50", today.minusDays(3));
        flow(me, "+9.00", today.minusDays(10));
        flow(other, "+7.00", today.minusDays(1));

        PresonMyMoneyPacketActivity screen = PresonWalletDetailTest.open("13800000070");
        int[] rows = {R.id.linearlayout1, R.id.linearlayout2, R.id.linearlayout3, R.id.linearLayout24};
        String[] words = {"help币", "零钱", "积分", "总收入（元）"};
        for (int i = 0; i < rows.length; i++) {
            TextView word = Screens.findText(screen.findViewById(rows[i]), words[i]);
            // Each row needs its label, text contrast of at least 4.5 and a height of at least 48
            // raw pixels.
            assertTrue(words[i], word != null && KpScreens.contrast(word) >= 4.5 && screen.findViewById(rows[i]).getHeight() >= 48);
        }
        KpScreens.shot(screen, "help-wallet-rows");
        LineChart chart = screen.findViewById(R.id.lineChart1);
        // Up to today, money in is 5.00 + 1.50 = 6.50 and money out is 2.00. The +9.00 from ten
        // days ago falls outside the window, and the other user's +7.00 is excluded.
        assertEquals(Set.of("6.50", "2.00"), sums(chart.getData()));

        LocalDate day = today.minusDays(1);
        pick(screen, day);
        // The window for yesterday runs from seven days ago to yesterday, so today's +5.00 leaves
        // it. That gives 1.50 in and 2.00 out.
        Screens.until(() -> Set.of("1.50", "2.00").equals(sums(chart.getData())));
        assertEquals(day.toString(), ((TextView) screen.findViewById(R.id.textView348)).getText().toString());
        ILineDataSet any = chart.getData().getDataSets().get(0);
        // Index 6 is the last of the seven points, and its X is the picked day's epoch day plus
        // one.
        Entry last = any.getValues().get(6);
        assertEquals(day.toEpochDay() + 1, (long) last.getX());

        LineData shown = chart.getData();
        // With this token the server refuses the reload.
        UserHelper.INSTANCE.saveToken("gone");
        pick(screen, today);
        Screens.until(() -> "请重新登录".equals(Screens.toast()));
        // Gives any late chart update time to run before the same data object is checked.
        Screens.idle(200);
        assertSame(shown, chart.getData());
    }

    private static void flow(int user, String amt, LocalDate day) {
        Store.add("help_wallet_flows", Store.record("user_id", user, "title", "红包", "remark", "红包",
                "amt", amt, "trade_time", day + " 09:00:00"));
    }

    private static void pick(PresonMyMoneyPacketActivity screen, LocalDate day) {
        Screens.tap(screen, R.id.textView348);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Each line's sum of money over its seven days. */
    private static Set<String> sums(LineData data) {
        Set<String> sums = new HashSet<>();
        for (ILineDataSet set : data.getDataSets()) {
            float sum = 0;
            for (Entry e : set.getValues()) {
                sum += e.getY();
            }
            // A set drops equal sums, so two lines with the same total would yield only one
            // element.
            sums.add(String.format("%.2f", sum));
        }
        return sums;
    }
}
