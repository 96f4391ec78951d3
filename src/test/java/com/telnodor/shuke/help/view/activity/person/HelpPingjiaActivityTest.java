package com.telnodor.shuke.help.view.activity.person;

import static com.telnodor.shuke.help.view.activity.home.HelpDetailActivityTest.publishedHelp;
import static com.telnodor.shuke.help.view.activity.home.HelpDetailActivityTest.tap;
import static com.telnodor.shuke.help.view.activity.home.HelpDetailActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.R;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.bean.login.MyBean;
import com.telnodor.shuke.help.view.activity.home.PingjiaDetailActivity;
import com.telnodor.shuke.help.view.activity.home.PresonDetailActivity;
import com.telnodor.shuke.help.view.activity.home.PresonPingjiaActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import backend.Store;

/**
 * The publisher of a finished order evaluates the helper from the order's page (a label and a
 * text; a blank text is refused), and the evaluation shows among the helper's evaluations and on
 * its own page.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class HelpPingjiaActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void thePublisherEvaluatesTheHelperOfAFinishedOrder() throws Exception {
        HelpSession.user("13800000002");
        int helper = ((Number) Store.find("help_users", "mobile", "13800000002").get("member_id")).intValue();
        int publisher = HelpSession.login("13800000001");
        Map<String, Object> help = publishedHelp(publisher);
        help.putAll(Store.record("apply_member_id", helper, "answer_at", "2026-12-14 09:00:00", "order_status", 3, "status", 6,
                "finish_at", "2026-12-14 10:00:00"));
        Intent order = new Intent(RuntimeEnvironment.getApplication(), HelpOrderDetailActivity.class)
                .putExtra("info", ((Number) help.get("id")).intValue()).putExtra("type", 0);
        HelpOrderDetailActivity detail = StartRunner.open(order);
        View page = detail.getWindow().getDecorView();
        StartRunner.await(() -> StartRunner.shows(page, "评价"));
        tap(page, "评价");
        HelpPingjiaActivity rate = StartRunner.open(StartRunner.next(detail));
        StartRunner.await(() -> StartRunner.shows(rate.findViewById(R.id.flow), "准时守信"));

        // A text of blanks is refused before anything is sent.
        EditText text = rate.findViewById(R.id.clearEditText);
        org.robolectric.shadows.ShadowToast.reset();
        text.setText("   ");
        rate.findViewById(R.id.textView70).performClick();
        StartRunner.await(() -> toast() != null);
        assertEquals(rate.getString(R.string.shuodianshenme), toast());
        assertTrue(Store.rows("help_estimates").isEmpty());

        text.setText("帮忙很及时");
        rate.findViewById(R.id.textView70).performClick();
        StartRunner.await(() -> !Store.rows("help_estimates").isEmpty());
        Map<String, Object> estimate = Store.rows("help_estimates").get(0);
        assertEquals("帮忙很及时", estimate.get("content"));
        assertEquals(String.valueOf(helper), String.valueOf(estimate.get("to_member_id")));
        HelpOrderDetailActivity evaluated = StartRunner.open(new Intent(order));
        StartRunner.await(() -> StartRunner.shows(evaluated.getWindow().getDecorView(), "已评价"));
        assertTrue(StartRunner.shows(evaluated.getWindow().getDecorView(), "已评价"));

        // The helper's page opens the evaluations received, by label with their counts.
        PresonDetailActivity person = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), PresonDetailActivity.class)
                .putExtra("info", new MyBean("", "13800000002", "", "1", helper, "", 0)));
        person.findViewById(R.id.linearlayout3).performClick();
        PresonPingjiaActivity received = StartRunner.open(StartRunner.next(person));
        StartRunner.await(() -> StartRunner.shows(received.findViewById(R.id.recyclerView), "帮忙很及时"));
        assertTrue(StartRunner.shows(received.findViewById(R.id.recyclerView), "帮忙很及时"));
        assertTrue(StartRunner.shows(received.findViewById(R.id.flow), "热心助人(1)"));

        // Its row opens the evaluation's page.
        ((ViewGroup) received.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        PingjiaDetailActivity shown = StartRunner.open(StartRunner.next(received));
        StartRunner.await(() -> StartRunner.shows(shown.findViewById(R.id.textView141), "帮忙很及时"));
        assertTrue(StartRunner.shows(shown.findViewById(R.id.textView141), "帮忙很及时"));
        assertTrue(StartRunner.shows(shown.findViewById(R.id.textView137), "13800000001"));
    }
}
