package com.telnodor.shuke.help.view.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.view.activity.home.HomeActivity;
import com.telnodor.shuke.help.view.activity.home.MessageCommentMessageActivity;
import com.telnodor.shuke.help.view.activity.home.MessageFouseMessageActivity;
import com.telnodor.shuke.help.view.activity.home.MessagePraiseMessageActivity;

import backend.Store;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The message centre: a second user follows the member (the person tab counts the new fan), the
 * member's comment list is empty until the second user comments on and praises his dynamic, and
 * then the comment, praise and follow lists of the message tab show what the server computed.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class MessageFragmentTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void anotherUsersCommentPraiseAndFollowShowInTheMessageCentre() throws Exception {
        JSONObject other = HelpSession.user("13800000041");
        int me = HelpSession.login("13800000040");
        Store.add("help_circle", Store.record("member_id", me, "content", "今天去爬山", "files", "",
                "file_type", 1, "created_at", "2026-12-01 10:00:00"));
        String token = "token=" + other.getString("token");
        HelpSession.post("api/app/fans/attention", token + "&fans_id=" + me);

        HomeActivity home = Screens.start(HomeActivity.class, null);
        Screens.tap(home, R.id.home_tab_person);
        Screens.until(() -> home.findViewById(R.id.fans_message_iv) != null && home.findViewById(R.id.fans_message_iv).isShown());
        assertEquals("1", ((TextView) home.findViewById(R.id.fans_message_iv)).getText().toString());

        Screens.tap(home, R.id.home_tab_message);
        Screens.until(() -> home.findViewById(R.id.message_comment_tv) != null && home.findViewById(R.id.message_comment_tv).isShown());
        Screens.tap(home, R.id.message_comment_tv);
        MessageCommentMessageActivity none = Screens.next(MessageCommentMessageActivity.class);
        Screens.until(() -> none.findViewById(R.id.load_empty_ll) != null && none.findViewById(R.id.load_empty_ll).isShown());
        none.finish();

        HelpSession.post("api/app/dynamic/comment", token + "&dynamic_id=1&comment=" + URLEncoder.encode("风景真好", "UTF-8"));
        HelpSession.post("api/app/dynamic/DynamicPraise", token + "&dynamic_id=1");

        Screens.tap(home, R.id.message_comment_tv);
        View comments = Screens.next(MessageCommentMessageActivity.class).getWindow().getDecorView();
        Screens.until(() -> Screens.findText(comments, "评论了你的动态:风景真好") != null);
        assertNotNull(Screens.findText(comments, "13800000041"));
        assertNotNull(Screens.findText(comments, "今天去爬山"));

        Screens.tap(home, R.id.message_praise_tv);
        View praises = Screens.next(MessagePraiseMessageActivity.class).getWindow().getDecorView();
        Screens.until(() -> Screens.findText(praises, "赞了你的动态") != null);
        assertNotNull(Screens.findText(praises, "13800000041"));

        Screens.tap(home, R.id.message_fouse_tv);
        View follows = Screens.next(MessageFouseMessageActivity.class).getWindow().getDecorView();
        Screens.until(() -> Screens.findText(follows, "关注了你") != null);
        assertNotNull(Screens.findText(follows, "13800000041"));
    }
}
