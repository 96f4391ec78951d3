/*
 * Seeds one relation row that links the signed-in member to a second user under the name 父亲, then
 * opens the family home on its fourth tab. It waits until the second user's phone appears, then
 * checks that the relation name shows and the no-data view is gone.
 */
package com.telnodor.shuke.help.view.fragment.kpHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The family home's address book (messages tab, 通讯录): the user's relatives as the server keeps them. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class ContactListFragmentTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void theAddressBookListsTheRelatives() throws Exception {
        int me = HelpSession.login("13800000001");
        int father = HelpSession.user("13800000002").getInt("user_id");
        // The second user is the user's father.
        Store.add("help_relations", Store.record("user_id", me, "member_id", father, "relation_name", "父亲"));
        KpHomeActivity home = Screens.familyHome();
        // kp_home_tab_four opens the address book.
        Screens.tap(home, R.id.kp_home_tab_four);
        View root = home.getWindow().getDecorView();
        Screens.until(() -> Screens.findText(root, "13800000002") != null);
        assertNotNull(Screens.findText(root, "父亲"));
        // tvNodata stays hidden once the list has an entry.
        assertEquals(View.GONE, root.findViewById(R.id.tvNodata).getVisibility());
    }
}
