package com.telnodor.shuke.help.view.activity.person;

import static com.telnodor.shuke.help.view.activity.home.HelpDetailActivityTest.publishedHelp;
import static com.telnodor.shuke.help.view.activity.home.HelpDetailActivityTest.tap;
import static com.telnodor.shuke.help.view.activity.home.HelpDetailActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.bean.login.MyBean;
import com.telnodor.shuke.help.easeui.chat.activity.ChatActivity;
import com.telnodor.shuke.help.view.activity.home.HelpCommentActivity;
import com.telnodor.shuke.help.view.activity.home.PingjiaDetailActivity;
import com.telnodor.shuke.help.view.activity.home.PresonDetailActivity;
import com.telnodor.shuke.help.view.activity.home.PresonPingjiaActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Store;

/**
 * The publisher of a finished order evaluates the helper from the order's page (a label and a
 * text; a blank text is refused), and the evaluation shows among the helper's evaluations (his page
 * opened from the order) and on its own page, where it is praised (and the praise taken back) and
 * commented on, and the comment deleted; its 打招呼 opens the chat. A page whose evaluation the server
 * no longer holds offers nothing to praise or comment on.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        View send = rate.findViewById(R.id.textView70);
        assertTrue(send.getHeight() >= 48);
        Thread.sleep(150);
        KpScreens.touch(send, .5f, .5f);
        StartRunner.await(() -> !Store.rows("help_estimates").isEmpty());
        Map<String, Object> estimate = Store.rows("help_estimates").get(0);
        assertEquals("帮忙很及时", estimate.get("content"));
        assertEquals(String.valueOf(helper), String.valueOf(estimate.get("to_member_id")));
        // The form closes and the order's page, loaded again, reads 已评价.
        StartRunner.await(rate::isFinishing);
        StartRunner.await(() -> StartRunner.shows(page, "已评价"));

        // The order's helper block opens the helper's page; its 评价 opens the evaluations received, by label with their counts.
        KpScreens.scrollToAndTouch(detail.findViewById(R.id.jiedan_info_ll));
        PresonDetailActivity person = StartRunner.open(StartRunner.next(detail));
        KpScreens.scrollToAndTouch(KpScreens.find(person.getWindow().getDecorView(), "评价"));
        PresonPingjiaActivity received = StartRunner.open(StartRunner.next(person));
        StartRunner.await(() -> StartRunner.shows(received.findViewById(R.id.recyclerView), "帮忙很及时"));
        assertTrue(StartRunner.shows(received.findViewById(R.id.recyclerView), "帮忙很及时"));
        assertTrue(StartRunner.shows(received.findViewById(R.id.flow), "热心助人(1)"));

        // Its row opens the evaluation's page.
        ((ViewGroup) received.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        Intent evaluation = StartRunner.next(received);
        PingjiaDetailActivity shown = StartRunner.open(evaluation);
        StartRunner.await(() -> StartRunner.shows(shown.findViewById(R.id.textView141), "帮忙很及时"));
        assertTrue(StartRunner.shows(shown.findViewById(R.id.textView141), "帮忙很及时"));
        assertTrue(StartRunner.shows(shown.findViewById(R.id.textView137), "13800000001"));

        // 赞 and its undo are the server's; the count shows on the page.
        TextView praise = shown.findViewById(R.id.zanshang_tv);
        assertEquals("赞赏", praise.getText().toString());
        KpScreens.scrollToAndTouch(shown.findViewById(R.id.linearlayout2));
        StartRunner.await(() -> "1".equals(praise.getText().toString()));
        assertEquals(1, Store.rows("help_estimate_praises").size());
        KpScreens.scrollToAndTouch(shown.findViewById(R.id.linearlayout2));
        StartRunner.await(() -> "赞赏".equals(praise.getText().toString()));
        assertTrue(Store.rows("help_estimate_praises").isEmpty());

        // 评论: the comment is stored and listed on the page, and on the page opened again from the server.
        assertTrue(StartRunner.shows(shown.findViewById(R.id.linearlayout3), "评论"));
        KpScreens.scrollToAndTouch(shown.findViewById(R.id.linearlayout3));
        HelpCommentActivity comment = StartRunner.open(StartRunner.next(shown));
        ((EditText) comment.findViewById(R.id.clearEditText)).setText("谢谢夸奖");
        comment.findViewById(R.id.textView70).performClick();
        StartRunner.await(comment::isFinishing);
        StartRunner.await(() -> StartRunner.shows(shown.findViewById(R.id.recyclerView1), "谢谢夸奖"));
        assertEquals("1", ((TextView) shown.findViewById(R.id.pinglunTv)).getText().toString());
        PingjiaDetailActivity again = StartRunner.open(new Intent(evaluation));
        StartRunner.await(() -> StartRunner.shows(again.findViewById(R.id.recyclerView1), "谢谢夸奖"));
        View comments = again.findViewById(R.id.recyclerView1);
        com.kp5000.Main.KpScreens.shot(again, "help-pingjia-detail");
        assertTrue(StartRunner.shows(comments, "13800000001"));

        // One's own comment is deleted from its row with the dialog's 确定.
        ((ViewGroup) comments).getChildAt(0).findViewById(R.id.textView164).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        StartRunner.await(() -> Store.rows("help_estimate_comments").isEmpty());
        StartRunner.await(() -> !StartRunner.shows(comments, "谢谢夸奖"));
        assertFalse(StartRunner.shows(comments, "谢谢夸奖"));

        // 打招呼, of finger size, opens the chat.
        View hello = again.findViewById(R.id.zhaohu_tv);
        assertTrue(hello.getHeight() >= 48);
        Thread.sleep(150);
        KpScreens.scrollToAndTouch(hello);
        assertEquals(ChatActivity.class.getName(), StartRunner.next(again).getComponent().getClassName());
    }

    @Test
    public void anEvaluationThatIsGoneOffersNothingToPraiseOrComment() throws Exception {
        int member = HelpSession.login("13800000001");
        PingjiaDetailActivity shown = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), PingjiaDetailActivity.class)
                .putExtra("detail_info", new MyBean("", "13800000001", "999", "1", member, "", 0)));
        // The server holds no evaluation 999, so the page gets no detail; its 赞 and 评论 then do nothing.
        Thread.sleep(300);
        Screens.idle(1000);
        shown.findViewById(R.id.linearlayout2).performClick();
        shown.findViewById(R.id.linearlayout3).performClick();
        assertTrue(Store.rows("help_estimate_praises").isEmpty());
        assertNull(shadowOf(shown).peekNextStartedActivity());
    }
}
