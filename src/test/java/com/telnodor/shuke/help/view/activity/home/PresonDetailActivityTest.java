package com.telnodor.shuke.help.view.activity.home;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.R;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Map;

import backend.Store;

/** The publisher's page, opened from a help's page by tapping the publisher, as another user sees it. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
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
        HelpSession.login("13800000002");
        HelpDetailActivity detail = HelpDetailActivityTest.openDetail(help, publisher);
        detail.findViewById(R.id.imageView48).performClick();
        PresonDetailActivity page = StartRunner.open(StartRunner.next(detail));
        TextView accounts = page.findViewById(R.id.accounts_tv);
        StartRunner.await(() -> "laowang".equals(accounts.getText().toString()));
        assertEquals("laowang", accounts.getText().toString());
        assertEquals("13800000001", ((TextView) page.findViewById(R.id.textView230)).getText().toString());
        assertEquals("粉丝（0）", ((TextView) page.findViewById(R.id.preson_fans_num)).getText().toString());
    }
}
