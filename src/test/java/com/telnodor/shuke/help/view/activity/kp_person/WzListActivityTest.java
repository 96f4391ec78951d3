/*
 * Opens the article list from the me tab, writes an article, and checks that it is stored and
 * listed. The writer shows 发表 as its send label and 请输入标题 as its title hint, and sending with no
 * title raises that same text as a toast. With a title and body typed and tv2 tapped, the send
 * must finish the writer. Its result is handed back to the list, which is polled until both the
 * title and 审核中 appear.
 */
package com.telnodor.shuke.help.view.activity.kp_person;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.view.activity.home.HelpDetailActivityTest;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Family me's family-style articles: one written (refused without a title) is kept on the server
 * under review and listed among the user's own articles.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WzListActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void aWrittenArticleIsListedUnderReview() throws Exception {
        HelpSession.login("13800000001");
        KpHomeActivity home = Screens.familyHome();
        Screens.tap(home, R.id.kp_home_tab_five);
        Screens.idle(500);
        Screens.tap(home, R.id.my_cl_7);
        WzListActivity articles = Screens.next(WzListActivity.class);
        Screens.tap(articles, R.id.tvSend);
        YouWantActivity writing = Screens.next(YouWantActivity.class);
        assertEquals("发表", ((TextView) writing.findViewById(R.id.tvRight)).getText().toString());
        assertEquals("请输入标题", ((TextView) writing.findViewById(R.id.etContent)).getHint().toString());
        Screens.tap(writing, R.id.tvRight);
        // The toast is read through HelpDetailActivityTest's helper rather than Screens.toast.
        assertEquals("请输入标题", HelpDetailActivityTest.toast());
        Screens.type(writing, R.id.etContent, "家训");
        Screens.type(writing, R.id.clearEditText, "勤俭持家");
        // tv2 is tapped before the send, and the test then expects the stored cid to be 2.
        Screens.tap(writing, R.id.tv2);
        Screens.tap(writing, R.id.tvRight);
        // The writer finishing marks that the send answer came back, and only then is it returned
        // to the list.
        Screens.until(writing::isFinishing);
        KpScreens.returnTo(articles, writing);
        View list = articles.findViewById(R.id.rv);
        // Both texts must be present, because the title alone would not show that the article is
        // under review.
        Screens.until(() -> Screens.findText(list, "家训") != null && Screens.findText(list, "审核中") != null);
        // cid is stored as the string 2, not as a number, and get(0) assumes that this is the only
        // article row.
        assertEquals("2", Store.rows("help_articles").get(0).get("cid"));
        KpScreens.shot(articles, "kp-articles");
    }
}
