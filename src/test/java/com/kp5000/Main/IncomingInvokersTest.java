/*
 * Runs under BackendRunner so the screens talk to a shared test backend, with KpScreens logging
 * members in and waiting for the screens they start. One test sends a LeanCloud system-message
 * broadcast and follows the resulting notification into MyInfoDetail. Others open
 * OutInvokerActivity with a share URI and CommonInvokerActivity with app links, checking which
 * screen each one starts or whether it finishes. Each test logs in with its own phone number, and
 * process state is cleared after every test.
 */
package com.kp5000.Main;

import static com.kp5000.Main.KpScreens.idle;
import static com.kp5000.Main.KpScreens.next;
import static com.kp5000.Main.KpScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kp5000.Main.activity.ContactsForwardAct;
import com.kp5000.Main.activity.LoginActNews;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.leancloud.LeanCloudMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * What comes in from outside: a LeanCloud system message (the push receiver's notification opens
 * the member it tells of), another app's share (checked with the server, then forwarded) and a
 * link into the app (followed once the login is confirmed).
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class IncomingInvokersTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void pushedMemberMessageIsNotifiedAndOpensTheMember() throws Exception {
        // Two members log in; the message refers to the first, and the second login is the later
        // one.
        Map<String, Object> other = KpScreens.login("13800000061");
        KpScreens.login("13800000062");
        LeanCloudMessage.Message message = new LeanCloudMessage.Message();
        message._lctext = "王小明更新了资料";
        // The type and the attrs are what the receiver reads; mem_id carries the first member's
        // id, which the opened screen must receive.
        message._lctype = 54;
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("sys_type", 2);
        attrs.put("mem_id", other.get("id"));
        message._lcattrs = attrs;
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.kp5000.LEANCLOUD_SYS_MESSAGE").putExtra("systemMessage", message));
        // Lets the broadcast be delivered and the notification posted before it is looked up.
        idle();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up under the id R.string.app_name, so the notification must be posted with that
        // id.
        Notification shown = shadowOf(notifications).getNotification(R.string.app_name);
        assertEquals("王小明更新了资料", shadowOf(shown).getContentText().toString());
        // The saved intent of the content PendingIntent is what a tap would send, so starting
        // CommonInvokerActivity with it reproduces the tap.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        CommonInvokerActivity invoker = Robolectric.buildActivity(CommonInvokerActivity.class, tapped).setup().get();
        MyInfoDetail detail = next(invoker, MyInfoDetail.class);
        // The default of -1 makes a missing extra fail the comparison.
        assertEquals(other.get("id"), detail.getIntent().getIntExtra("id", -1));
    }

    @Test
    public void shareFromAKnownAppIsForwardedOthersAreClosed() throws Exception {
        KpScreens.login("13800000063");
        // Carries an app id and key, a URL-encoded title, summary, logo and target URL; the
        // forwarded ShareModule must hold the decoded title and URL.
        Uri share = Uri.parse("kp5000://share?AppID=kp_partner_1&AppKey=partner-key-1&Title=%E5%AE%B6%E8%B0%B1"
                + "&Summary=%E6%88%91%E5%AE%B6%E7%9A%84%E5%AE%B6%E8%B0%B1&Logo=logo.png&Url=http%3A%2F%2Fpartner%2Fp%2F1");
        OutInvokerActivity invoker = start(share);
        ContactsForwardAct forward = next(invoker, ContactsForwardAct.class);
        ShareModule module = (ShareModule) forward.getIntent().getSerializableExtra("share_module");
        assertEquals("家谱", module.title);
        assertEquals("http://partner/p/1", module.shareUrl);

        // An unknown key, or a share without its title, only closes the screen.
        assertTrue(start(Uri.parse(share.toString().replace("partner-key-1", "other"))).isFinishing());
        // Renaming the Title parameter removes the title and keeps every other field.
        assertTrue(start(Uri.parse(share.toString().replace("Title=", "Name="))).isFinishing());
    }

    @Test
    public void linkIntoTheAppIsFollowedOnlyWithAValidLogin() throws Exception {
        KpScreens.login("13800000064");
        // params is URL-encoded JSON with forumId 5, which must arrive as the int extra mPostId.
        Uri link = Uri.parse("kp5000://open?type=1&params=%7B%22forumId%22%3A%225%22%7D");
        CommonInvokerActivity invoker = Robolectric.buildActivity(CommonInvokerActivity.class, new Intent(Intent.ACTION_VIEW, link))
                .setup().get();
        // The next screen starts only after the login check, so the test waits for it instead of
        // reading it right after setup.
        waitFor(() -> shadowOf(invoker).peekNextStartedActivity() != null);
        Intent opened = shadowOf(invoker).getNextStartedActivity();
        assertEquals("com.kp5000.Main.activity.photo.myphoto.VideoDetailAct", opened.getComponent().getClassName());
        assertEquals(5, opened.getIntExtra("mPostId", 0));

        // With a token the server no longer knows, the link logs the member out.
        App.token = "stale";
        // Both the in-memory token and the stored token are made stale, so neither one still holds
        // the valid value.
        DAOFactory.getParameterDAO().setToken("stale");
        CommonInvokerActivity stale = Robolectric.buildActivity(CommonInvokerActivity.class, new Intent(Intent.ACTION_VIEW, link))
                .setup().get();
        next(stale, LoginActNews.class);
        // The logout also clears the stored login id.
        assertNull(DAOFactory.getParameterDAO().getLoginId());
    }

    @Test
    public void linkWithoutATypeOpensTheMainTab() throws Exception {
        KpScreens.login("13800000065");
        // The same link without a type parameter.
        Uri link = Uri.parse("kp5000://open?params=%7B%22forumId%22%3A%225%22%7D");
        CommonInvokerActivity invoker = Robolectric.buildActivity(CommonInvokerActivity.class, new Intent(Intent.ACTION_VIEW, link))
                .setup().get();
        waitFor(() -> shadowOf(invoker).peekNextStartedActivity() != null);
        assertEquals(MainTabActivity.class.getName(), shadowOf(invoker).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Waits until the invoker either finishes or starts another screen, so both the forwarded case
     * and the closed case return only once the server check has settled.
     */
    private static OutInvokerActivity start(Uri share) throws Exception {
        OutInvokerActivity invoker = Robolectric.buildActivity(OutInvokerActivity.class, new Intent(Intent.ACTION_VIEW, share))
                .setup().get();
        waitFor(() -> invoker.isFinishing() || shadowOf(invoker).peekNextStartedActivity() != null);
        return invoker;
    }
}
