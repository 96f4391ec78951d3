/*
 * Exercises the notice tab of MainTabActivity. A peer's text message raises the tab's unread
 * count, appears in MessageListAct and opens ChatAct, and a hand-built system message becomes a
 * notice title. The search screen refuses a single punctuation mark, then finds a member and a
 * post on two result tabs. The package-private helpers noticeTitle and notices locate the tab's
 * fragment and its first visible notice title, and CommentNoticeTest reuses both. Each test opens
 * the tab by clicking tab item 2 before reading its views.
 */
package com.kp5000.Main.aversion3.knotification;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpSession;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.chat.ChatAct;
import com.kp5000.Main.activity.chat.ChatPeer;
import com.kp5000.Main.activity.chat.ChatScreens;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.knotification.activity.MessageListAct;
import com.kp5000.Main.aversion3.knotification.activity.SearchAllInfoAct;
import com.kp5000.Main.aversion3.knotification.activity.SearchAllInfoResultAct;
import com.kp5000.Main.aversion3.knotification.fragment.NoticeFgm;
import com.kp5000.Main.aversion3.view.TabLayout;
import com.kp5000.Main.db.model.ChatMsgEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

/** The notice tab: another member's message in the conversation list, a system message, the search. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeTabTest {

    @After
    public void clearProcessState() throws Exception {
        // Resets the process-wide login and IM state after each test, since all tests here log in
        // afresh.
        TestHost.clearProcessState();
    }

    @Test
    public void aMessageAndASystemNoticeReachTheNoticeTab() throws Exception {
        ChatPeer li = ChatPeer.register("13900000002", "李", "娜");
        int me = ChatPeer.logIn("13900000001", "王", "伟");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabItemView(2).performClick();
        // Lets the tab's pending work run before the peer opens a conversation.
        ChatScreens.idle();

        // 李娜 writes first: the message tab counts it, the message list shows it, and it opens the chat.
        String conversationId = li.conversationWith(Collections.singletonList(String.valueOf(me)), 0);
        AVIMTextMessage text = new AVIMTextMessage();
        text.setText("在吗");
        // The msgSender attribute carries the sender's display name along with the text.
        text.setAttrs(Collections.<String, Object>singletonMap("msgSender", "李娜"));
        li.send(conversationId, text);
        // The tab's view is read only after the tab has been clicked.
        View tab = notices(main).getView();
        TextView unread = tab.findViewById(R.id.numTextView);
        // The unread count is compared as text, so "1" means exactly one unread message.
        ChatScreens.waitFor(() -> "1".equals(unread.getText().toString()));
        assertEquals("1", unread.getText().toString());
        // ChatScreens.tap clicks rl_message on main and returns the MessageListAct it starts.
        MessageListAct messages = ChatScreens.tap(main, R.id.rl_message, MessageListAct.class);
        ListView conversations = messages.findViewById(R.id.listview);
        // Position 1 is used, and the wait is for more than one row. In this list some other row
        // comes before the peer's conversation.
        ChatScreens.waitFor(() -> conversations.getAdapter().getCount() > 1);
        View row = conversations.getChildAt(1);
        assertEquals("李娜", ((TextView) row.findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("在吗", ((TextView) row.findViewById(R.id.contentTextView)).getText().toString());
        ChatScreens.shot(messages, "message-list");
        // performItemClick goes through the list's item-click listener with position 1 and id 1,
        // as a tap on that row would.
        conversations.performItemClick(row, 1, 1);
        ChatAct chat = ChatScreens.next(messages, ChatAct.class);
        ListView shown = chat.findViewById(R.id.lv_chat_msg);
        // The first entry in the chat adapter is a ChatMsgEntity whose text is the message the
        // peer sent.
        assertEquals("在吗", ((ChatMsgEntity) shown.getAdapter().getItem(0)).text);

        // A system message (a friend request, sys_type 26) becomes a notice in the tab's list.
        AVIMMessage system = new AVIMMessage();
        // Sent through the same conversation as the text message, so one conversation carries both
        // chat and system messages.
        system.setContent("{\"_lctype\":54,\"_lctext\":\"加好友\",\"_lcattrs\":{\"sys_type\":26,\"bandMbId\":\""
                + li.id + "\",\"bandName\":\"李娜\",\"pushTime\":\"" + System.currentTimeMillis() + "\"}}");
        li.send(conversationId, system);
        RecyclerView notices = tab.findViewById(R.id.recyclerview);
        String request = "李娜在等你回复TA加好友的请求";
        // The title is built from the peer's name and is compared in full.
        ChatScreens.waitFor(() -> request.equals(noticeTitle(notices)));
        assertEquals(request, noticeTitle(notices));
        ChatScreens.shot(main, "notice-tab");
    }
    /** The title of the first notice in the tab's list, or null. */
    static String noticeTitle(RecyclerView notices) {
        for (int i = 0; i < notices.getChildCount(); i++) {
            TextView title = notices.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && title.getVisibility() == View.VISIBLE) {
                return title.getText().toString();
            }
        }
        return null;
    }

    static NoticeFgm notices(MainTabActivity main) {
        // Scans the fragments the support manager holds. A missing tab throws AssertionError, so
        // the test fails with a clear message instead of a null pointer.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NoticeFgm) {
                return (NoticeFgm) fragment;
            }
        }
        throw new AssertionError("no notice tab");
    }

    @Test
    public void theSearchFindsMembersAndPosts() throws Exception {
        ChatPeer.register("13900000002", "李", "娜");
        int me = ChatPeer.logIn("13900000001", "王", "伟");
        // Writes a post straight into the backend store under the member's id, bypassing the app,
        // so the search has a post whose content holds the searched name.
        Store.add("kp_cards", Store.record("memberId", me, "type", 6, "content", "给李娜过生日", "createTime", System.currentTimeMillis()));
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabItemView(2).performClick();
        // Lets the tab settle before the search entry is tapped.
        ChatScreens.pause();
        SearchAllInfoAct search = ChatScreens.tap(main, R.id.rl_search2, SearchAllInfoAct.class);

        // A single punctuation mark is refused.
        ((EditText) search.findViewById(R.id.addnewfriend_editText)).setText("？");
        ChatScreens.pause();
        search.findViewById(R.id.btn_topic_search).performClick();
        // "？" is one character, so the search is refused with this toast and no result screen
        // opens.
        assertEquals("不能搜索单个字符", ChatScreens.toast());

        ((EditText) search.findViewById(R.id.addnewfriend_editText)).setText("李娜");
        // pause after setText lets the text change take effect before the search button is
        // pressed.
        ChatScreens.pause();
        SearchAllInfoResultAct results = ChatScreens.tap(search, R.id.btn_topic_search, SearchAllInfoResultAct.class);
        // Fragment 0 of the result screen is the members list.
        RecyclerView members = (RecyclerView) results.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.recyclerview);
        ChatScreens.waitFor(() -> members.findViewById(R.id.nameTextView) != null);
        assertEquals("李娜", ((TextView) members.findViewById(R.id.nameTextView)).getText().toString());
        ChatScreens.shot(results, "search-results");

        // The posts tab finds the post whose text holds the words.
        ((com.google.android.material.tabs.TabLayout) results.findViewById(R.id.tablayout)).getTabAt(1).select();
        // Selecting tab 1 needs the looper to run before fragment 1 has a view to read.
        ChatScreens.idle();
        RecyclerView posts = (RecyclerView) results.getSupportFragmentManager().getFragments().get(1)
                .getView().findViewById(R.id.recyclerview);
        // Waits until a post row is bound, since the posts list loads after the tab is selected.
        ChatScreens.waitFor(() -> posts.findViewById(R.id.tv_content) != null);
        assertEquals("给李娜过生日", ((TextView) posts.findViewById(R.id.tv_content)).getText().toString());
    }
}
