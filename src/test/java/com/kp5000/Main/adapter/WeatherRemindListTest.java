/*
 * Checks that the weather and solar-term reminder adapter turns a list of notices into one card
 * each inside an XRecyclerView and hands the tapped notice and its position to its listener. The
 * test builds two notices with a helper and attaches the adapter to a list in a Robolectric
 * activity. It then forces a measure and layout pass so the rows exist, reads each card's title
 * and clicks the second card.
 */
package com.kp5000.Main.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.db.model.KpSysNotice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * The weather and solar-term reminders as the reminder screen lists them: the app's adapter fills
 * an XRecyclerView with one card per notice and reports a tapped card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherRemindListTest {

    @After
    public void clearProcessState() throws Exception {
        // Runs after every test, so process-wide state left by one test does not reach the next.
        TestHost.clearProcessState();
    }

    /**
     * Only type, content and time are filled. The content is the JSON text the adapter reads a
     * card's title from.
     */
    private static KpSysNotice notice(String type, String content) {
        KpSysNotice n = new KpSysNotice();
        n.noticeType = type;
        n.noticeContent = content;
        n.updateTime = System.currentTimeMillis();
        return n;
    }

    @Test
    public void listShowsOneCardPerNoticeAndReportsTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<KpSysNotice> notices = new ArrayList<>();
        notices.add(notice(KpSysNotice.WEATHER, "{\"weather\":\"暴雨\",\"cityName\":\"广州\"}"));
        notices.add(notice(KpSysNotice.SOLARTERMS,
                "{\"climate_name\":\"立春\",\"list\":[{\"type\":\"宜\",\"typeName\":\"踏青\"}]}"));
        XRecyclerView list = new XRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        WeatherOrSplarTermsRemindAdapter adapter = new WeatherOrSplarTermsRemindAdapter(activity, notices);
        // The lambda can only capture an effectively final local, so an array carries its results
        // out. Slot 0 holds the tapped notice and slot 1 its position.
        final Object[] tapped = new Object[2];
        adapter.setOnItemsClickListener((n, pos) -> {
            tapped[0] = n;
            tapped[1] = pos;
        });
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Lets work posted by setAdapter and setContentView run before the list is sized.
        ShadowLooper.idleMainLooper();
        // An explicit exact 1080x1920 measure and layout make the list create and bind its rows,
        // so the child views read below exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(2, list.getChildCount());
        // The weather card's title is the JSON "weather" value plus a warning suffix. The
        // solar-term card's title is "climate_name" as given.
        assertEquals("暴雨天气预警", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("立春", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        // The click goes to the inner view that carries the listener, not to the row root. The
        // listener must then report the same notice object and its list index, 1.
        list.getChildAt(1).findViewById(R.id.linearyout_click).performClick();
        assertSame(notices.get(1), tapped[0]);
        assertEquals(1, tapped[1]);
    }
}
