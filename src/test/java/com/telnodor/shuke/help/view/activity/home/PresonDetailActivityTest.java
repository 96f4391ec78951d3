package com.telnodor.shuke.help.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.view.activity.person.FouseFansListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

import backend.Store;

/**
 * The publisher's page, opened from a help's page by tapping the publisher, as another user sees it;
 * its follow button reads the word of the publisher's attention as it opens; that button, 粉丝 and
 * 关注 are of finger size, and 粉丝 opens the publisher's fans, titled so.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresonDetailActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void thePublishersPageShowsTheProfileTheServerHolds() throws Exception {
        int publisher = HelpSession.login("13800000001");
        Store.find("help_users", "member_id", publisher).put("accounts", "laowang");
        Map<String, Object> help = HelpDetailActivityTest.publishedHelp(publisher);
        int viewer = HelpSession.login("13800000002");
        // The publisher follows the viewer, so the page offers 回关.
        Store.add("help_follows", Store.record("member_id", String.valueOf(publisher), "to_member_id", String.valueOf(viewer)));
        HelpDetailActivity detail = HelpDetailActivityTest.openDetail(help, publisher);
        detail.findViewById(R.id.imageView48).performClick();
        PresonDetailActivity page = StartRunner.open(StartRunner.next(detail));
        TextView accounts = page.findViewById(R.id.accounts_tv);
        StartRunner.await(() -> "laowang".equals(accounts.getText().toString()));
        assertEquals("laowang", accounts.getText().toString());
        assertEquals("13800000001", ((TextView) page.findViewById(R.id.textView230)).getText().toString());
        assertEquals("粉丝（0）", ((TextView) page.findViewById(R.id.preson_fans_num)).getText().toString());
        // The follow button reads the word of the publisher's attention as the page opens.
        TextView follow = page.findViewById(R.id.attention_tv);
        assertEquals("回关", follow.getText().toString());
        assertTrue(follow.getHeight() >= 48 * page.getResources().getDisplayMetrics().density);
        KpScreens.shot(page, "help-member-page");
        View fans = page.findViewById(R.id.linearlayout1);
        assertTrue(fans.getHeight() >= 48 && page.findViewById(R.id.linearlayout2).getHeight() >= 48);
        Thread.sleep(150);
        KpScreens.scrollToAndTouch(fans);
        FouseFansListActivity list = StartRunner.open(StartRunner.next(page));
        KpScreens.shot(list, "help-fans-list");
        assertEquals("粉丝", ((TextView) list.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
