package com.kp5000.Main.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpSession;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.chat.ChatGroupAct;
import com.kp5000.Main.activity.chat.ChatPeer;
import com.kp5000.Main.activity.chat.ChatScreens;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.knotification.activity.MessageListAct;
import com.kp5000.Main.aversion3.view.TabLayout;
import com.kp5000.Main.db.model.Group;
import com.kp5000.Main.dmo.DMOFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** A face-to-face group: two members close by type the same four digits and enter one group. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupNearTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void membersCloseByWithTheSameDigitsEnterOneGroup() throws Exception {
        ChatPeer li = ChatPeer.register("13900000002", "李", "娜");
        int me = ChatPeer.logIn("13900000001", "王", "伟");
        KpSession.post("api/ct/face_group_create.htm", "token=" + li.token + "&number=2580&latitude=30.2741&longitude=120.1551");

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabItemView(2).performClick();
        ChatScreens.waitFor(() -> App.imClient != null);
        ChatScreens.pause();
        MessageListAct messages = ChatScreens.tap(main, R.id.rl_message, MessageListAct.class);
        messages.findViewById(R.id.add_btn).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.linearLayout3).performClick();
        GroupNearInputAct input = ChatScreens.next(messages, GroupNearInputAct.class);

        // Keys: 1-9 at 0-8, blank at 9, 0 at 10, delete at 11. A digit typed and deleted is gone.
        GridView keys = input.findViewById(R.id.gridView_num);
        for (int key : new int[]{1, 3, 11, 4, 7, 10}) {
            keys.performItemClick(null, key, key);
        }
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setCity("杭州市");
        fix.setLatitude(30.2745);
        fix.setLongitude(120.1549);
        input.onLocationChanged(fix);
        // The waiting screen blinks its empty seat for as long as it is open (each fade re-posted
        // every 2 s); frames that each move the clock would keep the host's idle() running them
        // forever, so frames come only as ChatScreens moves the clock by bounded steps.
        ShadowChoreographer.setPaused(true);
        GroupNearMemberAct waiting = ChatScreens.next(input, GroupNearMemberAct.class);
        GridView heads = waiting.findViewById(R.id.gridView_member);
        assertEquals(2, heads.getAdapter().getCount());

        // The server tells the members who has joined (sys_type 8): the heads show.
        String conversationId = li.conversationWith(Collections.singletonList(String.valueOf(me)), 0);
        AVIMMessage joined = new AVIMMessage();
        joined.setContent("{\"_lctype\":54,\"_lctext\":\"面对面\",\"_lcattrs\":{\"sys_type\":8,\"memHeadUrls\":\"[\\\"li.png\\\",\\\"wang.png\\\"]\"}}");
        li.send(conversationId, joined);
        ChatScreens.waitFor(() -> heads.getAdapter().getCount() == 3);
        assertEquals(3, heads.getAdapter().getCount());
        ChatScreens.shot(waiting, "group-near");

        ChatScreens.pause();
        ChatGroupAct chat = ChatScreens.tap(waiting, R.id.button_create, ChatGroupAct.class);
        Group group = DMOFactory.getGroupDMO().getLocalGroup(chat.getIntent().getIntExtra("groupId", 0));
        assertEquals("李娜、王伟", group.name);
        assertEquals(li.id + "|" + me + "|", group.mbIds);
        ChatScreens.idle();
        ChatScreens.shot(chat, "group-near-chat");
        assertEquals("李娜、王伟", ((TextView) chat.findViewById(R.id.tv_chat_title)).getText().toString());

        // A location that keeps failing (six times) closes the screen with the reason.
        GroupNearInputAct far = Robolectric.buildActivity(GroupNearInputAct.class).setup().get();
        GridView farKeys = far.findViewById(R.id.gridView_num);
        for (int key : new int[]{1, 4, 7, 10}) {
            farKeys.performItemClick(null, key, key);
        }
        AMapLocation lost = new AMapLocation("gps");
        lost.setErrorCode(12);
        lost.setErrorInfo("定位失败");
        for (int i = 0; i < 6; i++) {
            far.onLocationChanged(lost);
        }
        assertTrue(far.isFinishing());
        assertEquals(lost.getErrorInfo(), ChatScreens.toast());
    }
}
