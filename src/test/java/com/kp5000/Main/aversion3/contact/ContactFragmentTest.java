package com.kp5000.Main.aversion3.contact;

import static com.kp5000.Main.aversion3.contact.ContactsFlow.follow;
import static com.kp5000.Main.aversion3.contact.ContactsFlow.settle;
import static com.kp5000.Main.aversion3.contact.ContactsFlow.tap;
import static com.kp5000.Main.aversion3.contact.ContactsFlow.text;
import static com.kp5000.Main.aversion3.contact.ContactsFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.addresslist.AddNewFriendMobileAct;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.aversion3.MainTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The contacts tab: the phone book imported through the server, listed by letter; a contact's page and call. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class ContactFragmentTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void importedPhoneContactIsListedUnderItsLetterAndCalled() throws Exception {
        int friend = ContactsFlow.register("13800000002", "王五");
        ContactsFlow.phoneBook("老王", "+86 138-0000-0002");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        MainTabActivity main = ContactsFlow.start("13800000001", "张三");
        ContactsFlow.tab(main, 1);

        tap(main, "手机联系人");
        AddNewFriendMobileAct phone = follow(main);
        until(() -> text(phone.getWindow().getDecorView(), "13800000002") != null);
        tap(phone, "全选");
        tap(phone, "添加");
        until(() -> !Store.rows("kp_contacts").isEmpty());
        settle();
        assertEquals("normal", Store.rows("kp_contacts").get(0).get("state"));
        phone.finish();

        // The tab lists the member under the first letter of the name the phone book gave it.
        until(() -> text(main.getWindow().getDecorView(), "老王") != null);
        assertNotNull(text(main.getWindow().getDecorView(), "L"));
        tap(main, "老王");
        MyInfoDetail page = follow(main);
        assertEquals(friend, page.getIntent().getIntExtra("id", 0));

        main.findViewById(R.id.callPhoneLL).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }
}
