/*
 * Builds a one-to-one chat page under Robolectric with one user already stored in the chat
 * database, then reads the title bar's text; TestHost.clearProcessState runs after each test.
 */
package com.telnodor.shuke.help.easeui.chat.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.hyphenate.easeui.constants.EaseConstant;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.base.BaseApplication;
import com.telnodor.shuke.help.easeui.common.db.DemoDbHelper;
import com.telnodor.shuke.help.easeui.common.db.entity.UserEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A one-to-one chat is titled with the nickname that the app stored for the other chat user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ChatActivityTitleTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void singleChatShowsTheStoredNickname() {
        UserEntity other = new UserEntity();
        other.setUsername("1005");
        other.setNickname("Li Na");
        other.setAvatar("");
        // The user row is written before the activity is built, and its username is the same
        // "1005" passed as the conversation id, so the page can find that user when it sets its
        // title.
        DemoDbHelper.getInstance(RuntimeEnvironment.getApplication()).getUserDao().insertUser(other);

        // setup() takes the activity through create, start and resume, so the title has been set
        // by the time get() returns it.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra(EaseConstant.EXTRA_CONVERSATION_ID, "1005")).setup().get();

        assertEquals("Li Na", ((EaseTitleBar) chat.findViewById(R.id.title_bar_message)).getTitle());
    }
}
