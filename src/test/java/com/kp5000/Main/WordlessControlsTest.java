/*
 * Checks that a back control and a red-packet header's follow and chat controls show their text
 * and still act when drawn with native graphics. The first test logs in and walks from the more
 * tab through the info screen to the name editor, then taps back. The second seeds a red packet
 * owned by a second phone's user, logs in as a different phone, and opens the detail screen
 * directly. Each test takes a screenshot before acting, and `KpScreens.clear` resets shared screen
 * state after every test.
 */
package com.kp5000.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.Store;

import com.base.library.util.SharedPrefs;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.me.MyInfoUpdate;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.bean.login.MyBean;
import com.telnodor.shuke.help.easeui.chat.activity.ChatActivity;
import com.telnodor.shuke.help.view.activity.home.RedPacketDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Controls that showed nothing now carry their words and still do their jobs: the kp5000
 * name editor's 返回 and, on another member's red packet,
 * the follow control holding its 未关注 and the chat control.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WordlessControlsTest {

    /**
     * Runs after each test, so a login or screen from one test cannot carry into the next.
     */
    @After
    public void clearProcessState() throws Exception {
        KpScreens.clear();
    }

    @Test
    public void theNameEditorsBackLeavesWithoutAName() throws Exception {
        KpScreens.login("13800000001");
        MyInfoEditActNew info = KpScreens.tap(KpScreens.moreTab(), R.id.rl_my_info, MyInfoEditActNew.class);
        // Idles the main looper before the name row is tapped.
        KpScreens.idle();
        MyInfoUpdate editor = KpScreens.tap(info, R.id.nameLL_life, MyInfoUpdate.class);
        TextView back = editor.findViewById(R.id.back_btn);
        assertEquals("返回", back.getText().toString());
        KpScreens.shot(editor, "wordless-name-editor");
        KpScreens.click(back);
        assertTrue(editor.isFinishing());
        // A cancelled result means the info screen receives no new name from this exit.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    @Test
    public void anotherMembersRedPacketIsFollowedAndChattedFromItsHeader() throws Exception {
        // The publisher's phone differs from the one logged in below, so the packet belongs to
        // another member.
        int publisher = HelpSession.user("13800000002").getInt("user_id");
        // The record gives two packets of 3.00 with all of the money and both packets still left,
        // and its generated id is read back for the screen's extra.
        int red = (Integer) Store.add("help_red_packets", Store.record("member_id", publisher, "latitude", "30.25",
                "longitude", "120.15", "money", "3.00", "num", 2, "residue_money", "3.00", "residue_num", 2,
                "red_content", "红包来了", "order_sn", "R1")).get("id");
        HelpSession.login("13800000001");
        SharedPrefs.putPreference(RuntimeEnvironment.getApplication(), "is_glide_red_packet", 1);
        // Only the third `MyBean` argument carries data the store knows: the packet id as a
        // string, for example "1" for the first row.
        RedPacketDetailActivity detail = Screens.start(RedPacketDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RedPacketDetailActivity.class)
                        .putExtra("detail_info", new MyBean("", "", String.valueOf(red), "1", 0, "", 0)));
        // The header is filled in after the screen starts, so this polls until the follow control
        // exists rather than reading it straight after creation.
        Screens.until(() -> detail.findViewById(R.id.attention_rl) != null);
        View follow = detail.findViewById(R.id.attention_rl);
        assertEquals("未关注", ((TextView) follow.findViewById(R.id.attention_tv)).getText().toString());
        KpScreens.shot(detail, "wordless-red-packet-header");
        follow.performClick();
        // The follow tap is proved by exactly one row in `help_follows`, written by the backend.
        Screens.until(() -> Store.rows("help_follows").size() == 1);

        detail.findViewById(R.id.chat_rl).performClick();
        // Fails unless the chat tap starts `ChatActivity` next.
        Screens.next(ChatActivity.class);
    }
}
