/*
 * Tests the report screen, reached two ways over the test backend. One path goes from a help's
 * page to the publisher's member page and its more menu. The other goes from the family home's
 * dynamic feed and a row's menu. Each path types a report and checks the row stored in
 * help_reports. It reuses HelpDetailActivityTest's publishedHelp, openDetail and toast, and
 * Screens for typing, tapping and waiting.
 */
package com.telnodor.shuke.help.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.R;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.login.SessionCache;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

import backend.Store;

/**
 * The report: a help's publisher reported from his page (opened from the help's page), a blank
 * text refused; a family dynamic reported from the family feed's menu (the other call).
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class KpJubaoActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
        // SessionCache is cleared as well as the process state, so no cached session carries into
        // the next test.
        SessionCache.INSTANCE.clear();
    }

    @Test
    public void aMemberReportedFromHisPageIsStored() throws Exception {
        int publisher = HelpSession.login("13800000001");
        Map<String, Object> help = HelpDetailActivityTest.publishedHelp(publisher);
        HelpSession.login("13800000002");
        HelpDetailActivity detail = HelpDetailActivityTest.openDetail(help, publisher);
        // imageView48 on the help's page opens the publisher's member page.
        detail.findViewById(R.id.imageView48).performClick();
        PresonDetailActivity page = StartRunner.open(StartRunner.next(detail));
        page.findViewById(R.id.more_iv).performClick();
        // textView196 in the more-menu popup is the item that opens the report screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.textView196).performClick();
        KpJubaoActivity report = StartRunner.open(StartRunner.next(page));

        // Spaces only are treated as blank, so the report is refused with a toast and the screen
        // stays open.
        Screens.type(report, R.id.clearEditText, "   ");
        Screens.tap(report, R.id.textView201);
        assertEquals("请输入举报内容，我们将更好的核实", HelpDetailActivityTest.toast());
        Screens.type(report, R.id.clearEditText, "冒充客服骗钱");
        Screens.tap(report, R.id.textView201);
        StartRunner.await(report::isFinishing);
        assertTrue(report.isFinishing());
        assertEquals("举报成功，我们会尽快核实", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Store.rows("help_reports").size());
        // The report's user_id is the publisher's id as a string, so the report names the member
        // whose page it was sent from.
        assertEquals(String.valueOf(publisher), Store.find("help_reports", "content", "冒充客服骗钱").get("user_id"));
    }

    @Test
    public void aFamilyDynamicReportedFromTheFeedIsStored() throws Exception {
        // The author exists through HelpSession.user but does not log in; 13800000030 logs in
        // below and sees the author's dynamic in the feed.
        int author = HelpSession.user("13800000031").getInt("user_id");
        Store.add("help_dynamics", Store.record("dynamic_id", "7", "member_id", author, "name", "老李", "content", "晒晒新家",
                "file_type", 0, "resource", new ArrayList<>(), "zanlist", new ArrayList<>(), "comment", new ArrayList<>()));
        HelpSession.login("13800000030");
        KpHomeActivity home = Robolectric.buildActivity(KpHomeActivity.class).setup().get();
        Screens.until(() -> Screens.findText(home.getWindow().getDecorView(), "晒晒新家") != null);
        View row = Screens.findText(home.getWindow().getDecorView(), "晒晒新家");
        // Walks up from the text to the RecyclerView's direct child, so the imageView130 lookup
        // stays inside that row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.imageView130).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Screens.until(() -> Screens.findText(menu, "举报动态") != null);
        ((View) Screens.findText(menu, "举报动态").getParent()).performClick();
        KpJubaoActivity report = Screens.next(KpJubaoActivity.class);
        Screens.type(report, R.id.clearEditText, "广告");
        Screens.tap(report, R.id.textView201);
        Screens.until(report::isFinishing);
        // The report carries the dynamic's id "7" as seeded, not the author's id.
        assertEquals("7", Store.find("help_reports", "content", "广告").get("dynamic_id"));
    }
}
