/*
 * Tests the contacts tab on a seeded backend. A phone-book entry is served by a test contacts
 * provider and imported through the app's phone-contacts screen. Then the test checks what the tab
 * lists and where its taps lead. A registered number becomes a listed member with call and message
 * actions. An unregistered one leads to the SMS invitation. The shared helper logs in, opens the
 * tab, imports and waits for the server's contact row before each test goes on.
 */
package com.kp5000.Main.aversion3.contact;

import static com.kp5000.Main.aversion3.contact.ContactsFlow.click;
import static com.kp5000.Main.aversion3.contact.ContactsFlow.follow;
import static com.kp5000.Main.aversion3.contact.ContactsFlow.settle;
import static com.kp5000.Main.aversion3.contact.ContactsFlow.tap;
import static com.kp5000.Main.aversion3.contact.ContactsFlow.text;
import static com.kp5000.Main.aversion3.contact.ContactsFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import backend.Server;
import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.addresslist.AddNewFriendMobileAct;
import com.kp5000.Main.activity.addresslist.InviteContactAct;
import com.kp5000.Main.activity.chat.ChatAct;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.aversion3.MainTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The contacts tab: the phone book imported through the server and listed by letter; a contact's
 * page with its call and message actions, or for a number not yet a member, the SMS invitation.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class ContactFragmentTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void importedPhoneContactIsListedUnderItsLetterCalledAndMessaged() throws Exception {
        int friend = ContactsFlow.register("13800000002", "王五");
        // The phone book stores the number formatted, as "+86 138-0000-0002". The import must
        // still match it to the member registered as 13800000002, whose contact row is then
        // "normal".
        MainTabActivity main = importPhoneBook("老王", "+86 138-0000-0002");
        assertEquals("normal", Store.rows("kp_contacts").get(0).get("state"));

        // The tab lists the member under the first letter of the name the phone book gave it.
        until(() -> text(main.getWindow().getDecorView(), "老王") != null);
        // The letter heading comes from the name the phone book gave: 老 is "lao", so the heading
        // is "L".
        assertNotNull(text(main.getWindow().getDecorView(), "L"));
        click(main.findViewById(R.id.callPhoneLL));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the plain digits, not the phone book's formatted form.
        assertEquals("tel:13800000002", dial.getDataString());

        tap(main, "老王");
        MyInfoDetail page = follow(main);
        // The contact page opened for the tapped row belongs to the registered friend's member id.
        assertEquals(friend, page.getIntent().getIntExtra("id", 0));
        until(() -> text(page.getWindow().getDecorView(), "发送消息") != null);
        tap(page, "发送消息");
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatAct.class.getName(), chat.getComponent().getClassName());
        assertEquals(friend, chat.getIntExtra("mbId", 0));
    }

    @Test
    public void numberNotYetMemberIsInvitedBySms() throws Exception {
        MainTabActivity main = importPhoneBook("老李", "13900000009");
        // An unregistered number becomes a member row marked "no" rather than staying unknown to
        // the server.
        assertEquals("no", Store.find("kp_members", "phoneNum", "13900000009").get("member"));
        until(() -> text(main.getWindow().getDecorView(), "老李") != null);
        tap(main, "老李");
        MyInfoDetail page = follow(main);
        until(() -> text(page.getWindow().getDecorView(), "邀请亲友") != null);
        tap(page, "邀请亲友");
        InviteContactAct invite = follow(page);
        tap(invite, "短信");
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals("smsto:13900000009", sms.getDataString());
        // The invitation text links to the server's h5 page with the inviting member's id as
        // inviteCode.
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains(
                Server.shared() + "h5/0013.htm?token= &inviteCode=" + App.getMemberId()));
    }

    /** Logs the member in and imports the phone book's number from 手机联系人 (全选, 添加). */
    private static MainTabActivity importPhoneBook(String name, String number) throws Exception {
        ContactsFlow.phoneBook(name, number);
        // Contact permissions are granted before login, so the import screen can query the
        // provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        MainTabActivity main = ContactsFlow.start("13800000001", "张三");
        ContactsFlow.tab(main, 1);
        tap(main, "手机联系人");
        AddNewFriendMobileAct phone = follow(main);
        until(() -> text(phone.getWindow().getDecorView(), name) != null);
        tap(phone, "全选");
        tap(phone, "添加");
        // The import is sent to the server, so the test waits until a contact row exists and then
        // lets the remaining work settle.
        until(() -> !Store.rows("kp_contacts").isEmpty());
        settle();
        // Finishing the import screen returns the test to the main screen, which the caller then
        // uses.
        phone.finish();
        return main;
    }
}
