package com.telnodor.shuke.help.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.login.ScheduleCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The send's delivery options (nothing in the first commit starts this screen: its starter, the
 * send screen, has no form): precise delivery to men nearby, with the grab window chosen on the
 * timing screen (its picker answers through showMessage, as the picker's callback does), is kept
 * for the send when confirmed; an end before the start is refused.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class SendPacketAccurateDeliveryActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void preciseDeliveryAndItsTimeAreKeptForTheSend() throws Exception {
        HelpSession.login("13800000001");
        // The send screen that would open this one (and set the defaults it restores) is empty.
        ScheduleCache.INSTANCE.initDefaults();
        SendPacketAccurateDeliveryActivity delivery = Screens.start(SendPacketAccurateDeliveryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendPacketAccurateDeliveryActivity.class));
        Screens.tap(delivery, R.id.textView77);
        KpScreens.touch(((ViewGroup) delivery.findViewById(R.id.sex_FlowLayout)).getChildAt(1), 0.5f, 0.5f); // a chip of its size
        ((ViewGroup) delivery.findViewById(R.id.scope_FlowLayout)).getChildAt(3).performClick();

        Screens.tap(delivery, R.id.kaiqiang_ll);
        Intent asked = shadowOf(delivery).getNextStartedActivityForResult().intent;
        SendPacketSelectTimeActivity time = Screens.start(SendPacketSelectTimeActivity.class, asked);
        KpScreens.touch(time.findViewById(R.id.textView3), 0.5f, 0.5f); // the end time's row, showing it
        time.showMessage("2000-01-01 00:00");
        assertEquals(time.getString(R.string.jieshushijianbunengdiyu24xiaoshi), SendHelpTest.toast());
        Screens.tap(time, R.id.linearLayout2);
        time.showMessage("2099-01-01 10:00");
        assertEquals("2099-01-02 10:00", ((TextView) time.findViewById(R.id.textView3)).getText().toString());
        Screens.tap(time, R.id.sure_tv);
        shadowOf(delivery).receiveResult(asked, Activity.RESULT_OK, shadowOf(time).getResultIntent());

        Screens.tap(delivery, R.id.btn_sure);
        assertEquals("1", ScheduleCache.INSTANCE.getReadFlag());
        assertEquals("1", ScheduleCache.INSTANCE.getSendFlag());
        assertEquals("4", ScheduleCache.INSTANCE.getType());
        assertEquals("2099-01-01 10:00:00", ScheduleCache.INSTANCE.getStartDate());
        assertEquals("2099-01-02 10:00:00", ScheduleCache.INSTANCE.getEndDate());
    }
}
