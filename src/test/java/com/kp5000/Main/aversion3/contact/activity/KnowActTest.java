/*
 * Registers four members on the backend and links them so that `friend` is the only tie between
 * `me` and two others, `cousin` and `stranger`. It then opens, as `me`, the recommendations screen
 * behind the contacts tab. It checks three things: the friend-of-friend rows show one friend in
 * common and leave out the direct friend; the add button stores an apply from `me` to `cousin`;
 * the remove button stores an ignore row for `stranger` and drops that row from the screen.
 */
package com.kp5000.Main.aversion3.contact.activity;

import static com.kp5000.Main.aversion3.contact.ContactsFlow.follow;
import static com.kp5000.Main.aversion3.contact.ContactsFlow.tap;
import static com.kp5000.Main.aversion3.contact.ContactsFlow.text;
import static com.kp5000.Main.aversion3.contact.ContactsFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.contact.ContactsFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Map;

/** People you may know: the friends of the member's friends, with the friends in common; asked or removed. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class KnowActTest {

    @After
    public void clearProcessState() throws Exception {
        // Runs after each test, so no state a test leaves in the process reaches the next one.
        TestHost.clearProcessState();
    }

    @Test
    public void friendsOfFriendsAreAskedOrRemoved() throws Exception {
        int me = ContactsFlow.register("13800000001", "张三");
        int friend = ContactsFlow.register("13800000002", "王五");
        int cousin = ContactsFlow.register("13800000003", "赵六");
        int stranger = ContactsFlow.register("13800000004", "钱七");
        // Only `friend` is a direct friend of `me`, so `cousin` and `stranger` share exactly one
        // friend with `me`, which is why the label expected below counts 1.
        ContactsFlow.friends(me, friend);
        ContactsFlow.friends(friend, cousin);
        ContactsFlow.friends(friend, stranger);
        MainTabActivity main = ContactsFlow.start("13800000001", "张三");
        ContactsFlow.tab(main, 1);
        tap(main, "可能认识的人");
        KnowAct know = follow(main);
        until(() -> text(know.getWindow().getDecorView(), "赵六") != null);
        assertNotNull(text(know.getWindow().getDecorView(), "1个共同好友"));
        // A member who is already a friend must not be offered again.
        assertNull(text(know.getWindow().getDecorView(), "王五"));

        // The asserts below expect this first add button to belong to the cousin's row and the
        // later remove button to the stranger's, so they depend on the order the rows are listed
        // in.
        tap(know, "加为好友");
        until(() -> !Store.rows("kp_contact_applies").isEmpty());
        Map<String, Object> apply = Store.rows("kp_contact_applies").get(0);
        assertEquals(me, apply.get("fromId"));
        assertEquals(cousin, apply.get("toId"));

        // The removal is stored under bandId as the removed member's id, and the row leaves the
        // screen.
        tap(know, "移除");
        until(() -> !Store.rows("kp_know_ignored").isEmpty());
        assertEquals(stranger, Store.rows("kp_know_ignored").get(0).get("bandId"));
        assertNull(text(know.getWindow().getDecorView(), "钱七"));
    }
}
