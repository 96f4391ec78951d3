/*
 * Tests the about, help, question, game and report screens against the backend `Server` and its
 * `Store`. Each test logs in with its own phone number and taps through the screens with
 * `KpScreens` helpers. It then checks a toast, the address a web page loaded, or the rows the
 * store received. Web addresses are read through `loaded`, and `TestHost.clearProcessState` resets
 * the process after every test.
 */
package com.kp5000.Main.activity;

import static com.kp5000.Main.KpScreens.click;
import static com.kp5000.Main.KpScreens.idle;
import static com.kp5000.Main.KpScreens.tap;
import static com.kp5000.Main.KpScreens.texts;
import static com.kp5000.Main.KpScreens.toast;
import static com.kp5000.Main.KpScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.me.QAActivity;
import com.kp5000.Main.activity.me.WebEnterTainmentAct;
import com.kp5000.Main.activity.me.WebTainmentAct;
import com.kp5000.Main.activity.relative.FunctionWebAct;
import com.kp5000.Main.aversion3.MainTabActivity;

import backend.Server;
import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** About and help: the about page and its web pages, the update check, questions, feedback, reports. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class AboutHelpTest {

    /**
     * Clears process state after each test so logins and screens do not leak between tests.
     */
    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void aboutChecksTheVersionAndOpensItsPages() throws Exception {
        KpScreens.login("13800000041");
        AboutAct about = tap(KpScreens.moreTab(), R.id.rl_about, AboutAct.class);
        idle();
        // The label must read exactly 7.0.6, so a change to the app's version breaks this
        // assertion.
        assertEquals("7.0.6", ((TextView) about.findViewById(R.id.version_number)).getText().toString());
        click(about.findViewById(R.id.update_check));
        // The update check answers asynchronously, so this polls until the toast appears and then
        // confirms it.
        waitFor(() -> "已经是最新版".equals(toast()));
        assertEquals("已经是最新版", toast());

        FunctionWebAct guide = tap(about, R.id.function_introduction, FunctionWebAct.class);
        // The expected address is the shared server base plus a fixed path, so the check holds
        // whichever port or host `Server.shared()` reports.
        assertEquals(Server.shared() + "app/guide/guide.htm", loaded(guide));
        WebTainmentAct terms = tap(about, R.id.use_terms, WebTainmentAct.class);
        assertEquals(Server.shared() + "h5/0006.htm", loaded(terms));
    }

    @Test
    public void feedbackIsSentToTheServer() throws Exception {
        Map<String, Object> me = KpScreens.login("13800000042");
        AboutAct about = tap(KpScreens.moreTab(), R.id.rl_about, AboutAct.class);
        HelpFeedbackAct feedback = tap(about, R.id.help_feedback, HelpFeedbackAct.class);
        click(feedback.findViewById(R.id.btn_help));
        // A tap with an empty field only shows this toast; the single row counted below proves it
        // sent nothing.
        assertEquals("请先输入您要反馈的问题", toast());
        ((EditText) feedback.findViewById(R.id.help_feedback_edit)).setText("相册上传太慢了");
        click(feedback.findViewById(R.id.btn_help));
        waitFor(feedback::isFinishing);
        assertTrue(feedback.isFinishing());
        List<Map<String, Object>> sent = Store.rows("kp_feedback");
        // Two taps were made but only one row exists: the one after text was entered.
        assertEquals(1, sent.size());
        assertEquals("相册上传太慢了", sent.get(0).get("info"));
        // The feedback row is tied to the logged-in member by `mbId`.
        assertEquals(me.get("id"), sent.get(0).get("mbId"));
    }

    @Test
    public void questionsComeFromTheServerAndServiceChatFailsWithoutIt() throws Exception {
        KpScreens.login("13800000043");
        QAActivity qa = tap(KpScreens.moreTab(), R.id.rl_service, QAActivity.class);
        RecyclerView list = qa.findViewById(R.id.recycle_qa);
        // The question list comes from the server and has three entries; the adapter count is
        // polled because the request is asynchronous.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // A `RecyclerView` creates its row views only during layout, so without this measure and
        // layout `texts` would find no question text.
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        assertTrue(texts(qa).contains("1.如何修改我的头像？"));
        // The customer-service SDK cannot start without its server.
        idle();
        // With no customer-service server the tap must end in the failure toast, not a new screen.
        click(qa.findViewById(R.id.tv_kf));
        waitFor(() -> "客服初始化失败".equals(toast()));
        assertEquals("客服初始化失败", toast());
    }

    @Test
    public void gamesPageOpensTheFirstGameOfTheServer() throws Exception {
        KpScreens.login("13800000044");
        WebEnterTainmentAct games = tap(KpScreens.moreTab(), R.id.rl_game, WebEnterTainmentAct.class);
        // `loaded` returns null until the page's web view is given an address, so this waits for
        // the server's game list to arrive.
        waitFor(() -> loaded(games) != null);
        assertEquals(Server.shared() + "app/h5/idiom_game.htm", loaded(games));
    }

    @Test
    public void postReportedWithAReason() throws Exception {
        Map<String, Object> me = KpScreens.login("13800000045");
        // The report entry of a post's detail screen.
        Intent intent = new Intent(App.getContext(), WhistleBlowingAct.class).putExtra("reportType", 1).putExtra("forumId", 5);
        // Builds the report screen directly with a report type of 1 and post id 5.
        WhistleBlowingAct report = Robolectric.buildActivity(WhistleBlowingAct.class, intent).setup().get();
        ListView reasons = report.findViewById(R.id.listView);
        // The reason list is filled from the server, so this waits for the adapter and all five
        // reasons.
        waitFor(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 5);
        // Nothing is sent without a reason.
        click(report.findViewById(R.id.tv_release));
        // No row exists after the first tap, because no reason is picked yet.
        assertTrue(Store.rows("kp_reports").isEmpty());
        // Picks the row at position 1, the second reason; the row the store receives then carries
        // a `reportId` of "2".
        reasons.performItemClick(null, 1, 1);
        click(report.findViewById(R.id.tv_release));
        waitFor(() -> !Store.rows("kp_reports").isEmpty());
        Map<String, Object> sent = Store.rows("kp_reports").get(0);
        assertEquals("2", sent.get("reportId"));
        // The integer extra 5 reaches the store as the string "5".
        assertEquals("5", sent.get("forumId"));
        assertEquals(me.get("id"), sent.get("mbId"));
        assertEquals("举报提交成功！请等待审核", toast());
        // After the success toast the release control is switched off.
        assertFalse(report.findViewById(R.id.tv_release).isEnabled());
    }

    /** The address the page's web view (X5's, over the system one) was given. */
    private static String loaded(WebAct page) {
        // The X5 view wraps a system `WebView`; its `getView` result is cast so Robolectric's
        // shadow can report the last loaded URL, which is null before any load.
        com.tencent.smtt.sdk.WebView web = page.findViewById(R.id.web_view);
        return shadowOf((WebView) web.getView()).getLastLoadedUrl();
    }
}
