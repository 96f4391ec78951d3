/*
 * Sends system notices from one chat peer to the logged-in member and follows the notification
 * each one raises. notice sends the message, waits for the notification to carry its text and
 * returns the intent behind it; start launches CommonInvokerActivity with that intent as a tap on
 * the notification would. A plain notice leads to KpMessageAct, and one with infoType 2 to WebAct
 * with the link decoded.
 */
package com.kp5000.Main.activity.kpmsg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.CommonInvokerActivity;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.chat.ChatPeer;
import com.kp5000.Main.activity.chat.ChatScreens;
import com.kp5000.Main.aversion3.MainTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

/**
 * The kp5000 system messages (activity/kpmsg): a pushed system notice (type 64, sys_type 2) is
 * notified; tapped, a plain one opens the message list, one with a link opens that page.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KpMessageActTest {

    @After
    public void clearProcessState() throws Exception {
        // Process state is cleared through TestHost here, not KpScreens.
        TestHost.clearProcessState();
    }

    @Test
    public void aPushedSystemNoticeOpensTheMessagesOrItsLink() throws Exception {
        ChatPeer li = ChatPeer.register("13900000002", "李", "娜");
        int me = ChatPeer.logIn("13900000001", "王", "伟");
        Robolectric.buildActivity(MainTabActivity.class).setup();
        String conversationId = li.conversationWith(Collections.singletonList(String.valueOf(me)), 0);

        Intent plain = notice(li, conversationId, me, "春节活动开始了", "\"infoType\":\"1\"");
        KpMessageAct messages = ChatScreens.next(start(plain), KpMessageAct.class);
        ChatScreens.shot(messages, "kp-messages");

        // infoLink is URL-encoded in the attrs; the web page receives it decoded.
        Intent linked = notice(li, conversationId, me, "新版本说明", "\"infoType\":\"2\",\"infoLink\":\"http%3A%2F%2Fkp%2Fnews%3Fid%3D7\"");
        Intent page = ChatScreens.forResult(start(linked));
        assertEquals("com.kp5000.Main.activity.WebAct", page.getComponent().getClassName());
        assertEquals("http://kp/news?id=7", page.getStringExtra("url"));
    }

    /** Sends the system notice through the conversation; answers the intent of the notification it shows. */
    private static Intent notice(ChatPeer from, String conversationId, int me, String text, String attrs) throws Exception {
        AVIMMessage system = new AVIMMessage();
        // text and attrs are spliced into the JSON unescaped, so text must hold no quote and attrs
        // must be JSON members with no leading comma; mem_id names the member the notice is for.
        system.setContent("{\"_lctype\":64,\"_lctext\":\"" + text + "\",\"_lcattrs\":{\"sys_type\":2,\"mem_id\":" + me + "," + attrs + "}}");
        from.send(conversationId, system);
        NotificationManager notifications = (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Both notices use the same notification id, so the wait is for this notice's text rather
        // than any notification.
        ChatScreens.waitFor(() -> shown(notifications) != null && text.equals(shadowOf(shown(notifications)).getContentText().toString()));
        assertEquals(text, shadowOf(shown(notifications)).getContentText().toString());
        // The saved intent is what the notification's content PendingIntent would start.
        return shadowOf(shown(notifications).contentIntent).getSavedIntent();
    }

    private static Notification shown(NotificationManager notifications) {
        // Looks the notification up under the id R.string.app_name.
        return shadowOf(notifications).getNotification(R.string.app_name);
    }

    private static CommonInvokerActivity start(Intent tapped) {
        return Robolectric.buildActivity(CommonInvokerActivity.class, tapped).setup().get();
    }
}
