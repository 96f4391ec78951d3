/*
 * Walks a location send in a one-to-one chat. The test opens ChatAct for a registered peer,
 * chooses the map from the more panel, and confirms in AmapMapAct first with no address and then
 * after a GPS position. The result is handed back to the chat, and the peer's latest message is
 * checked. The position and the wait for the address come from SendHelpPlaceTest.gps.
 */
package com.kp5000.Main.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.dmo.DMOFactory;
import com.telnodor.shuke.help.view.activity.home.SendHelpPlaceTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The chat's location: the device's place, its address from AMap's reverse geocode, sent with a snapshot of the map. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AmapMapActTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void aLocationGoesOutWithItsAddress() throws Exception {
        ChatPeer li = ChatPeer.register("13900000002", "李", "娜");
        ChatPeer.logIn("13900000001", "王", "伟");
        // Location and storage permissions are granted in advance, so neither screen stops to ask
        // for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatAct chat = Robolectric.buildActivity(ChatAct.class, new Intent().putExtra("mbId", li.id)).setup().get();
        // The conversation id is created asynchronously and saved on the peer's local member row,
        // so the test waits for it before reading it.
        ChatScreens.waitFor(() -> DMOFactory.getMemberDMO().getLocalMember(li.id).conversationId != null);
        String conversationId = DMOFactory.getMemberDMO().getLocalMember(li.id).conversationId;
        chat.findViewById(R.id.iv_chat_more).performClick();
        ((GridView) chat.findViewById(R.id.gv_chat_more)).performItemClick(null, 2, 2);
        // forResult returns the intent the chat started for a result. It is used both to build the
        // map screen and to route that screen's result back.
        Intent picking = ChatScreens.forResult(chat);
        AmapMapAct map = Robolectric.buildActivity(AmapMapAct.class, picking).setup().get();

        // No address yet: nothing is sent.
        map.findViewById(R.id.right_title_layout).performClick();
        // Confirming before any address only shows this toast, and the screen stays open.
        assertEquals("网络不可用,位置获取失败", ChatScreens.toast());

        TextView address = map.findViewById(R.id.adapter_address);
        // The position given here is waited on until the address view has text, which comes from
        // the reverse geocode.
        SendHelpPlaceTest.gps(39.9040, 116.3978, () -> address.getText().length() > 0);
        ChatScreens.shot(map, "chat-location");
        assertEquals("北京市东城区东长安街", address.getText().toString());
        map.findViewById(R.id.right_title_layout).performClick();
        ChatScreens.waitFor(map::isFinishing);
        // imgPath carries the uploaded snapshot's url, which must start at the backend given by
        // the backend.url system property.
        String snapshot = shadowOf(map).getResultIntent().getStringExtra("imgPath");
        assertTrue(snapshot, snapshot.startsWith(System.getProperty("backend.url")));
        // The map's result code and intent are handed to the chat by hand, against the same
        // picking intent.
        shadowOf(chat).receiveResult(picking, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        // The other side gets the place and its address.
        ListView shown = chat.findViewById(R.id.lv_chat_msg);
        // One row in the chat is the sent location.
        ChatScreens.waitFor(() -> shown.getAdapter().getCount() == 1);
        List<AVIMMessage> got = li.messages(conversationId);
        // The last of the peer's messages is the latest one sent.
        AVIMLocationMessage sent = (AVIMLocationMessage) got.get(got.size() - 1);
        assertEquals("北京市东城区东长安街", sent.getText());
        // The latitude is compared within 0.01 of 39.904.
        assertEquals(39.90, sent.getLocation().getLatitude(), 0.01);
    }
}
