/*
 * Tests that the sync screen copies server data into the local DAOs before it opens the main
 * screen. Each test logs in through `KpSession` and then changes the backend store. It starts
 * `LoadingAct` and waits for the main screen intent. It then checks the local members, contacts,
 * relative calls and single-contact relations against what the store holds.
 */
package com.kp5000.Main.activity;

import static com.kp5000.Main.StartRunner.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpSession;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.RelativeCall;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Map;

/** After a login the sync screen takes the member's row, its contacts and the relative calls from the server, then opens the main screen. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class LoadingActTest {

    /**
     * Resets process state after each test.
     */
    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void syncsTheMemberItsContactsAndTheRelativeCalls() throws Exception {
        int me = KpSession.login("13800000005");
        // Since that login: a new name, a relative added, the relative calls gone from the phone.
        Store.find("kp_members", "id", me).put("nickName", "王明");
        Map<String, Object> father = Store.add("kp_members", Store.record("phoneNum", "13800000006", "nickName", "王大"));
        Store.add("kp_relations", Store.record("ownerMbId", me, "bandMbId", father.get("id"), "relativesName", "父亲"));
        // Emptying the local table means the non-empty check below can only pass if the sync
        // brought the rows back.
        DAOFactory.getRelativeCallDAO().deleteAll();

        // `setup` runs the screen's creation, which starts the sync.
        LoadingAct loading = Robolectric.buildActivity(LoadingAct.class).setup().get();
        // The next started screen is the main screen, reached only after the sync.
        assertEquals(MainTabActivity.class.getName(), next(loading).getComponent().getClassName());
        // The local member row now holds the name changed on the server after login.
        assertEquals("王明", DAOFactory.getMemberDAO().get(me).nickName);
        assertEquals("王大", DAOFactory.getMemberDAO().get((Integer) father.get("id")).nickName);
        // The relation name is stored on the contact linking the member to his father.
        assertEquals("父亲", DAOFactory.getContactDAO().getContactInfo(me, (Integer) father.get("id")).relativeName);
        assertFalse(DAOFactory.getRelativeCallDAO().find(new RelativeCall()).isEmpty());
    }

    @Test
    public void keepsTheRelationsOfTheMembersFamilyOnly() throws Exception {
        int me = KpSession.login("13800000007");
        Map<String, Object> father = Store.add("kp_members", Store.record("phoneNum", "13800000008", "nickName", "王大"));
        // A relation owned by the member himself, to his father.
        Store.add("kp_relations", Store.record("ownerMbId", me, "bandMbId", father.get("id"), "relationId", 591,
                "relativesName", "父亲", "relationDegree", 1));
        // A relation owned by the father, to member 9002; it is kept because the father belongs to
        // the member's family.
        Store.add("kp_relations", Store.record("ownerMbId", father.get("id"), "bandMbId", 9002, "relationId", 597,
                "relativesName", "妻子", "relationDegree", 1));
        // Another member's family.
        Store.add("kp_relations", Store.record("ownerMbId", 9003, "bandMbId", 9004, "relationId", 591,
                "relativesName", "父亲", "relationDegree", 1));

        LoadingAct loading = Robolectric.buildActivity(LoadingAct.class).setup().get();
        next(loading);
        // The member's own relation was stored locally.
        assertNotNull(DAOFactory.getSingleContactDao().getSingleContact(me, (Integer) father.get("id")));
        // The father's relation is kept with its name.
        assertEquals("妻子", DAOFactory.getSingleContactDao().getSingleContact((Integer) father.get("id"), 9002).relativeName);
        // The unrelated family's relation is not stored.
        assertNull(DAOFactory.getSingleContactDao().getSingleContact(9003, 9004));
    }
}
