/*
 * Checks that a relative's call renamed from his detail page shows on that page and in the
 * contacts tab, and that it survives a fresh main tab screen, which takes the call from the
 * server. The test logs in, syncs and adds a father. It opens him from contacts tab 1 and goes
 * through the page's add button and the dialog's 称谓 entry into MyInfoUpdate, where it saves the
 * new call. Process state is reset after each test so the next login starts from scratch.
 */
package com.kp5000.Main.activity.relative;

import static com.kp5000.Main.KpScreens.click;
import static com.kp5000.Main.KpScreens.find;
import static com.kp5000.Main.KpScreens.next;
import static com.kp5000.Main.KpScreens.texts;
import static com.kp5000.Main.KpScreens.touch;
import static com.kp5000.Main.KpScreens.waitFor;
import static com.kp5000.Main.aversion3.contact.ContactsFlow.follow;
import static com.kp5000.Main.aversion3.contact.ContactsFlow.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.me.MyInfoUpdate;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.contact.ContactsFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A relative's call (称谓) renamed from his page: shown there and in the contacts, and kept by the server. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class RelativeCallNameTest {

    @After
    public void clearProcessState() throws Exception {
        // Resets the process state this test left, so its login and screens do not carry into the
        // next test.
        TestHost.clearProcessState();
    }

    @Test
    public void renamedCallStaysAfterTheSync() throws Exception {
        // The returned member id is the owner under which the father is added below.
        int me = Family.login("13700000051", "王明");
        Family.sync();
        Family.addRelative(me, "父亲", "王父", "13700000052");
        MainTabActivity main = Family.start();
        ContactsFlow.tab(main, 1);
        // The contacts list must show the father's original call before his row is tapped, or the
        // tap could miss a row not yet loaded.
        waitFor(() -> texts(main).contains("父亲"));
        tap(main, "王父");
        // follow returns the detail page that the tap opened from the main screen.
        MyInfoDetail page = follow(main);
        waitFor(() -> texts(page).contains("父亲"));

        click(page.findViewById(R.id.ib_btn_add));
        // The 称谓 entry is found in the latest dialog's decor view and touched at its centre (0.5,
        // 0.5).
        touch(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "称谓"), 0.5f, 0.5f);
        MyInfoUpdate call = next(page, MyInfoUpdate.class);
        ((EditText) call.findViewById(R.id.clearEt)).setText("老爸");
        click(call.findViewById(R.id.tv_complete));
        // Brings the page back to the front after the editor closes, so the waits below see it as
        // it shows again.
        KpScreens.returnTo(page, call);
        waitFor(() -> texts(page).contains("老爸"));
        // The first main screen's contacts must also pick up the new call without a restart.
        waitFor(() -> texts(main).contains("老爸"));

        // The sync screen (as after the next login) takes the call from the server.
        MainTabActivity again = Family.start();
        ContactsFlow.tab(again, 1);
        // Waiting for the father's name means the list has loaded before its calls are checked.
        waitFor(() -> texts(again).contains("王父"));
        assertTrue(texts(again).contains("老爸"));
        // The old call must be gone as well: a stale row kept beside the new one would still pass
        // the check for 老爸 alone.
        assertFalse(texts(again).contains("父亲"));
    }
}
