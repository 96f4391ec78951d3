/*
 * Drives the add-friend flows through the real screens, then checks the rows that backend.Store
 * holds. The flows are: a search by phone number that ends in an apply row, accepting a pending
 * request so both contact rows agree and a welcome chat message arrives, and picking a phone-book
 * entry. The ContactsFlow helpers register members, start the main screen logged in, switch tabs,
 * tap by visible text and return the next started screen, and until is given the condition to wait
 * for. The last two tests check the phone-book picker's list after a search is cleared and after
 * the picker pauses before its first read.
 */
package com.kp5000.Main.activity.addresslist;

import static com.kp5000.Main.aversion3.contact.ContactsFlow.click;
import static com.kp5000.Main.aversion3.contact.ContactsFlow.follow;
import static com.kp5000.Main.aversion3.contact.ContactsFlow.settle;
import static com.kp5000.Main.aversion3.contact.ContactsFlow.tap;
import static com.kp5000.Main.aversion3.contact.ContactsFlow.text;
import static com.kp5000.Main.aversion3.contact.ContactsFlow.toast;
import static com.kp5000.Main.aversion3.contact.ContactsFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import backend.Store;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.KpSession;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.MobileContactsAct;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.contact.ContactsFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Adding a friend: found by phone or picked from the phone book, asked with a message; the asked member accepts. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class AddFriendTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void memberFoundByPhoneIsAskedWithAMessage() throws Exception {
        // The returned member id is matched later against the apply row's toId.
        int friend = ContactsFlow.register("13800000002", "王五");
        MainTabActivity main = ContactsFlow.start("13800000001", "张三");
        ContactsFlow.tab(main, 1);
        tap(main, "添加好友");
        AddNewFriendAct add = follow(main);
        click(add.findViewById(R.id.addnewfriend_editText));
        AddNewFriendSearchAct search = follow(add);
        // The phone field is reached by type rather than by id: field returns the first EditText
        // under the search screen's content view.
        EditText phone = field(search.findViewById(android.R.id.content));

        // With an empty field the prompt toast is checked immediately, with no wait, so it appears
        // synchronously on the tap.
        tap(search, "搜索");
        assertEquals("请输入手机号", toast());
        phone.setText("13900000000");
        tap(search, "搜索");
        // The answer for an unknown number arrives asynchronously, so the test waits for the toast
        // before asserting it.
        until(() -> "没有找到该用户".equals(toast()));
        assertEquals("没有找到该用户", toast());

        phone.setText("13800000002");
        tap(search, "搜索");
        MyInfoDetail page = follow(search);
        until(() -> text(page.getWindow().getDecorView(), "加为好友") != null);
        tap(page, "加为好友");
        AddValidateAct validate = follow(page);
        // The message is prefilled with "我是" followed by the logged-in member's name. The test
        // replaces it to check that the edited text is what gets sent.
        assertEquals("我是张三", ((EditText) validate.findViewById(R.id.et_validate_msg)).getText().toString());
        ((EditText) validate.findViewById(R.id.et_validate_msg)).setText("我是你表哥");
        tap(validate, "发送");
        // The apply row is read only after the validate screen finishes, so the send has been
        // answered by then.
        until(validate::isFinishing);

        // get(0) relies on this being the only apply row in the fresh store.
        Map<String, Object> apply = Store.rows("kp_contact_applies").get(0);
        assertEquals(friend, apply.get("toId"));
        assertEquals("我是你表哥", apply.get("message"));
        assertEquals(Activity.RESULT_OK, shadowOf(validate).getResultCode());
    }

    @Test
    public void askedMemberAcceptsInNewFriendsAndListsTheFriend() throws Exception {
        int me = ContactsFlow.register("13800000001", "张三");
        int friend = ContactsFlow.register("13800000002", "王五");
        // The request is posted from the friend's side straight to the server before the app
        // starts, so the new-friends screen opens with one pending apply.
        ContactsFlow.post(friend, "api/ct/contact_apply.htm", "mbId=" + me + "&message=我是王五");
        MainTabActivity main = ContactsFlow.start("13800000001", "张三");
        ContactsFlow.tab(main, 1);
        tap(main, "新的朋友");
        NewFriendAct requests = follow(main);
        // The pending request is located by its message text.
        until(() -> text(requests.getWindow().getDecorView(), "我是王五") != null);

        tap(requests, "接受");
        until(() -> text(requests.getWindow().getDecorView(), "已添加") != null);
        List<Map<String, Object>> contacts = Store.rows("kp_contacts");
        // Accepting must leave exactly two contact rows, and each is checked for the agree state,
        // so neither side is left pending.
        assertEquals(2, contacts.size());
        assertEquals("agree", contacts.get(0).get("state"));
        assertEquals("agree", contacts.get(1).get("state"));
        // The welcome message lands in the two's conversation, which his client finds by the id the server answers him.
        String chat = KpSession.post("api/inf/conversation.htm", "token=" + Store.find("kp_members", "id", friend).get("token")
                + "&mbId1=" + friend + "&mbId2=" + me).getString("conversationId");
        // A second IM client for the friend's id is opened with no callback, so it may not be
        // ready at once.
        AVIMClient his = AVIMClient.getInstance(String.valueOf(friend), "Mobile");
        his.open(null);
        List<AVIMMessage> got = new ArrayList<>();
        // Each pass sends a new query for the single latest message. The callback fills got when
        // messages arrive, and the loop ends once got is non-empty.
        until(() -> {
            his.getConversation(chat).queryMessages(1, new AVIMMessagesQueryCallback() {
                @Override
                public void done(List<AVIMMessage> messages, AVIMException e) {
                    if (messages != null) got.addAll(messages);
                }
            });
            return !got.isEmpty();
        });
        // Only one message is queried, so index 0 is the latest message in the conversation.
        assertEquals("我们已经成为好友了，开始聊天吧", ((AVIMTextMessage) got.get(0)).getText());

        // Finishing the requests screen brings the main screen back, where the new friend's name
        // must appear in the list.
        requests.finish();
        until(() -> text(main.getWindow().getDecorView(), "王五") != null);
        // The letter W must also be on the main screen next to the new name.
        assertNotNull(text(main.getWindow().getDecorView(), "W"));
    }

    @Test
    public void phoneContactPickedIsAddedAndAsked() throws Exception {
        int friend = ContactsFlow.register("13800000002", "王五");
        // The entry's number matches the registered member, but its name differs, so the nickname
        // source can be checked later.
        ContactsFlow.phoneBook("老王", "13800000002");
        // READ_CONTACTS is granted before the picker opens, so it can read the phone book.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MainTabActivity main = ContactsFlow.start("13800000001", "张三");
        ContactsFlow.tab(main, 1);
        tap(main, "导入通讯录");
        MobileContactsAct picker = follow(main);
        ListView list = picker.findViewById(R.id.listView);
        // The picker fills its list asynchronously, and exactly the one entry added above is
        // expected.
        until(() -> list.getCount() == 1);
        click(list, 0);
        assertTrue(picker.isFinishing());
        // Robolectric does not pass the result back on its own, so the picker's result intent is
        // delivered to the main screen against the intent it was started for result with.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // After the result, the main screen opens the validate screen for the picked number.
        AddValidateAct validate = follow(main);
        tap(validate, "发送");
        until(validate::isFinishing);
        // The contact row takes the phone-book name, not the name the member registered with.
        assertEquals("老王", Store.rows("kp_contacts").get(0).get("nickName"));
        assertEquals(friend, Store.rows("kp_contact_applies").get(0).get("toId"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void clearingTheSearchShowsThePhoneBookAgain() throws Exception {
        ContactsFlow.phoneBook("老王", "13800000002");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MainTabActivity main = ContactsFlow.start("13800000001", "张三");
        ContactsFlow.tab(main, 1);
        tap(main, "导入通讯录");
        MobileContactsAct picker = follow(main);
        ListView list = picker.findViewById(R.id.listView);
        until(() -> list.getCount() == 1);
        EditText search = picker.findViewById(R.id.searchEditText);
        // Typing a character that matches no entry and then clearing the field must bring the full
        // list back. settle lets the filtering finish after each edit.
        search.setText("李");
        settle();
        search.setText("");
        settle();
        assertEquals(1, list.getCount());
        assertNotNull(text(list, "老王"));
        // KpScreens.shot records the restored list under the given name.
        KpScreens.shot(picker, "phone-book-search-cleared");
    }

    @Test
    public void phoneBookListedOnceWhenThePickerIsLeftAndBackBeforeItIsRead() throws Exception {
        ContactsFlow.phoneBook("老王", "13800000002");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MainTabActivity main = ContactsFlow.start("13800000001", "张三");
        ContactsFlow.tab(main, 1);
        tap(main, "导入通讯录");
        Intent[] pick = new Intent[1];
        // The picker's intent is captured rather than followed, so the test builds the activity
        // itself and controls its lifecycle.
        until(() -> (pick[0] = shadowOf(main).getNextStartedActivity()) != null);
        // The picker is left (a call, a prompt) and back before the phone book's first reading has run.
        List<Runnable> readings = new ArrayList<>();
        // Every task the picker starts is collected in readings instead of running, so the pause
        // and resume happen before any reading completes.
        ShadowPausedAsyncTask.overrideExecutor(readings::add);
        try {
            ActivityController<MobileContactsAct> picker = Robolectric.buildActivity(MobileContactsAct.class, pick[0]).setup();
            // A pause and resume before the first reading may queue another reading. The list must
            // still end with one row, not the entry twice.
            picker.pause().resume();
            // An index loop with size read on each pass also runs tasks added while earlier ones
            // run, which a for-each loop would reject.
            for (int i = 0; i < readings.size(); i++) {
                readings.get(i).run();
            }
            ListView list = picker.get().findViewById(R.id.listView);
            until(() -> list.getCount() > 0);
            settle();
            assertEquals(1, list.getCount());
        } finally {
            // Resetting in finally restores normal task execution even when an assertion fails, so
            // later tests are not left with queued tasks.
            ShadowPausedAsyncTask.reset();
        }
    }

    /**
     * Depth-first search in child order, returning the first EditText or null. A view that is
     * neither an EditText nor a ViewGroup ends the loop at once.
     */
    private static EditText field(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
