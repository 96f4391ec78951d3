/*
 * One pass against the test backend through the circle. A help_circle row is stored for a second
 * user, the signed-in user opens the home's circle tab and clicks the row showing that text. On
 * the dynamic's page the user praises, takes the praise back and comments, and after each step the
 * test checks the shown text and the store's rows. Screens.until waits on each change because the
 * page updates only after the server replies.
 */
package com.telnodor.shuke.help.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;

import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The help app's circle: another user's dynamic shows in the circle tab's hot list, opens on its
 * page, a praise there counts on the server and is taken back by a second tap, and a comment
 * (a blank one refused) is kept by the server and counts on the dynamic's page.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class DynamicDetailActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void anotherUsersDynamicOpensFromTheCircleIsPraisedAndCommentedOn() throws Exception {
        // The author is only created, not signed in; the later login makes another phone the
        // current user, so the dynamic belongs to someone else.
        int author = HelpSession.user("13800000031").getInt("user_id");
        Store.add("help_circle", Store.record("member_id", author, "content", "今天去爬山", "files", "",
                "file_type", 1, "created_at", "2026-12-01 10:00:00"));
        int me = HelpSession.login("13800000030");

        HomeActivity home = Screens.start(HomeActivity.class, null);
        Screens.tap(home, R.id.home_tab_circle);
        View root = home.getWindow().getDecorView();
        Screens.until(() -> Screens.findText(root, "今天去爬山") != null);
        View row = Screens.findText(root, "今天去爬山");
        // The found text sits inside the row's layout; climbing parents until the RecyclerView's
        // direct child gives the view that takes the row click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();

        DynamicDetailActivity detail = Screens.next(DynamicDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        Screens.until(() -> Screens.findText(page, "今天去爬山") != null);
        // The author line on this page shows the author's phone.
        assertEquals("13800000031", ((TextView) detail.findViewById(R.id.textView137)).getText().toString());
        TextView praise = detail.findViewById(R.id.zanshang_tv);
        // With no praises the counter shows the word 赞赏 rather than a number.
        assertEquals("赞赏", praise.getText().toString());

        Screens.tap(detail, R.id.linearlayout2);
        Screens.until(() -> "1".equals(praise.getText().toString()));
        // The praise row is stored under the signed-in user's id, not the author's.
        assertNotNull(Store.find("help_circle_praises", "member_id", me));

        // A second tap on the same view takes the praise back.
        Screens.tap(detail, R.id.linearlayout2);
        Screens.until(() -> "赞赏".equals(praise.getText().toString()));
        // An empty table shows the second tap removed the row rather than adding another.
        assertEquals(0, Store.rows("help_circle_praises").size());

        Screens.tap(detail, R.id.linearlayout3);
        HelpCommentActivity comment = Screens.next(HelpCommentActivity.class);
        // Two spaces count as blank: submitting them shows a toast with the shuodianshenme string
        // and keeps the comment page open.
        Screens.type(comment, R.id.clearEditText, "  ");
        Screens.tap(comment, R.id.textView70);
        assertNotNull(Screens.findText(ShadowToast.getLatestToast().getView(), comment.getString(R.string.shuodianshenme)));
        Screens.type(comment, R.id.clearEditText, "风景真好");
        Screens.tap(comment, R.id.textView70);
        TextView comments = detail.findViewById(R.id.pinglunTv);
        // Waits until the comment page is closing and the detail page's comment counter reads 1.
        Screens.until(() -> comment.isFinishing() && "1".equals(comments.getText().toString()));
        assertEquals(me, ((Number) Store.find("help_circle_comments", "comment", "风景真好").get("member_id")).intValue());
        // Exactly one stored comment shows the blank attempt was never saved.
        assertEquals(1, Store.rows("help_circle_comments").size());
    }
}
