/*
 * Tests RelativeStarVoteAct and RelativeStarDetailAct against the backend. Another registered
 * member's vote is first posted straight to the server; then the logged-in member votes on screen,
 * and the server's sums are read back. Both tests open the vote screen with the same extras
 * (member id, type starAll and name) and wait for its four items before touching them. The second
 * test checks that a rating set on a row survives that row's view being reused for another item
 * before submit.
 */
package com.kp5000.Main.activity.relative;

import static com.kp5000.Main.KpScreens.click;
import static com.kp5000.Main.KpScreens.next;
import static com.kp5000.Main.KpScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.KpSession;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.chat.ChatScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * A relative's star vote: an empty vote is refused on the screen; the member's stars per item go
 * to the server, whose sums (with another member's votes) show as the relative's points, the
 * member's own votes and, in the detail screen, each item's points.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RelativeStarVoteTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void voteShowsTheServersPoints() throws Exception {
        Family.login("13700000031", "王明");
        Map<String, Object> li = KpScreens.register("13700000032", "李娜", "female");
        li.put("firstName", "李");
        li.put("lastName", "娜");
        Map<String, Object> zhang = KpScreens.register("13700000033", "张强", "male");
        // praiseStar holds item,stars pairs joined by |: 3 stars for item 1 and 1 for item 2,
        // which the sums asserted at the end bear out.
        KpSession.post("api/star/praise_vote.htm", "token=" + zhang.get("token") + "&mbId=" + li.get("id") + "&praiseStar=1,3|2,1");
        Intent intent = new Intent(App.getAppContext(), RelativeStarVoteAct.class)
                .putExtra("mbId", (Integer) li.get("id")).putExtra("type", "starAll").putExtra("name", "李娜");

        RelativeStarVoteAct vote = KpScreens.start(RelativeStarVoteAct.class, intent);
        ListView items = vote.findViewById(R.id.listView);
        // Loading is asynchronous, so the test waits for the adapter to hold all four items.
        waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == 4);
        assertEquals("李娜", ((TextView) vote.findViewById(R.id.tv_name)).getText().toString());
        // 4赞 is the other member's stars summed, 3 + 1.
        assertEquals("4赞", ((TextView) vote.findViewById(R.id.tv_zambia)).getText().toString());
        click(vote.findViewById(R.id.bt_submit));
        // Submitting with no rating is refused with a toast.
        assertEquals("评价不能为空！", ShadowToast.getTextOfLatestToast());

        // Two stars for the first item, one for the third.
        ((RatingBar) items.getAdapter().getView(0, null, items).findViewById(R.id.rb_ratingbar)).setRating(2);
        ((RatingBar) items.getAdapter().getView(2, null, items).findViewById(R.id.rb_ratingbar)).setRating(1);
        click(vote.findViewById(R.id.bt_submit));
        waitFor(vote::isFinishing);
        // A successful vote finishes the screen with result code 200.
        assertEquals(200, shadowOf(vote).getResultCode());

        RelativeStarVoteAct again = KpScreens.start(RelativeStarVoteAct.class, intent);
        Button submit = again.findViewById(R.id.bt_submit);
        // Reopened, the screen knows the member has voted, so submit reads 已评价 and is disabled.
        waitFor(() -> "已评价".contentEquals(submit.getText()));
        assertFalse(submit.isEnabled());
        // 7赞 is the earlier 4 plus the member's 2 + 1.
        assertEquals("7赞", ((TextView) again.findViewById(R.id.tv_zambia)).getText().toString());
        // The list now has two rows, as many as the items the member rated.
        assertEquals(2, ((ListView) again.findViewById(R.id.listView)).getAdapter().getCount());
        ChatScreens.shot(again, "star-vote");

        // ll_vote opens the detail screen. Each row's text is gathered with a trailing space.
        click(again.findViewById(R.id.ll_vote));
        RelativeStarDetailAct detail = next(again, RelativeStarDetailAct.class);
        ListView sums = detail.findViewById(R.id.listView_star);
        waitFor(() -> sums.getAdapter() != null);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < sums.getAdapter().getCount(); i++) {
            shown.append(Family.texts(sums.getAdapter().getView(i, null, sums))).append(' ');
        }
        // Per-item sums: 3 + 2 = 5 for the first item, 1 from the other member for the second, 1
        // from the member for the third, and 0 for the fourth.
        assertEquals("5孝顺父母 1勤劳能干 1热心助人 0为人诚信 ", shown.toString());
    }

    @Test
    public void aStarGivenStaysWhenItsRowIsReused() throws Exception {
        int me = Family.login("13700000034", "王明");
        Map<String, Object> li = KpScreens.register("13700000035", "李娜", "female");
        Intent intent = new Intent(App.getAppContext(), RelativeStarVoteAct.class)
                .putExtra("mbId", (Integer) li.get("id")).putExtra("type", "starAll").putExtra("name", "李娜");

        RelativeStarVoteAct vote = KpScreens.start(RelativeStarVoteAct.class, intent);
        ListView items = vote.findViewById(R.id.listView);
        waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == 4);
        // Two stars for the first item; scrolling on, the list shows the third item in that row.
        View row = items.getAdapter().getView(0, null, items);
        ((RatingBar) row.findViewById(R.id.rb_ratingbar)).setRating(2);
        // Passing row as convertView rebinds that same view to item 2, as scrolling would. The
        // rating given to item 0 must not be lost or moved.
        items.getAdapter().getView(2, row, items);
        click(vote.findViewById(R.id.bt_submit));
        waitFor(vote::isFinishing);

        // Exactly one vote by this member, for praiseId 1 with count 2. The voter and count are
        // compared as strings, so the match holds whether Store keeps them as numbers or as text.
        assertEquals(1, Store.where("kp_star_votes", v -> String.valueOf(me).equals(String.valueOf(v.get("voterId")))
                && "1".equals(v.get("praiseId")) && "2".equals(String.valueOf(v.get("count")))).size());
    }
}
