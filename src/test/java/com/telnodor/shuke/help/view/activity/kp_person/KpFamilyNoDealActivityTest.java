/*
 * Seeds one pending relation request from a second user to the logged-in user. It then opens the
 * confirmations list from the family home's third tab and agrees to the request. The agree dialog
 * must refuse to confirm until a call is chosen. After one is chosen, the list must fall back to
 * its empty view, the request table must be empty, and a relation keyed by the requester must
 * point at the logged-in user with the chosen name. A screenshot of the filled list is taken
 * before agreeing.
 */
package com.telnodor.shuke.help.view.activity.kp_person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * The family tree's relation confirmations: another member's request waits on the list; agreeing
 * asks for a call first, then the server keeps the relation under it and the request is gone.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KpFamilyNoDealActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void anAgreedRelationIsKeptUnderTheChosenCall() throws Exception {
        int me = HelpSession.login("13800000001");
        int father = HelpSession.user("13800000002").getInt("user_id");
        // The request is filed under the logged-in user's id, with the second user as
        // band_member_id. Its nick_name 李四 is the text the list is searched for, and the call
        // fields are left blank.
        Store.add("help_relation_requests", Store.record("member_id", me, "band_member_id", father, "nick_name", "李四",
                "relation_name", "父亲", "relation_id", 591, "relation_degree", "1", "old_call", "", "young_call", "", "head_img_url", ""));
        KpHomeActivity home = Screens.familyHome();
        Screens.tap(home, R.id.kp_home_tab_three);
        Screens.idle(500);
        Screens.tap(home, R.id.rlMsg);
        KpFamilyNoDealActivity requests = Screens.next(KpFamilyNoDealActivity.class);
        View list = requests.findViewById(R.id.rv);
        // The list fills from the server, so the row is looked up by its name before 同意 is
        // clicked.
        Screens.until(() -> Screens.findText(list, "李四") != null);
        KpScreens.shot(requests, "kp-family-no-deal");
        Screens.findText(list, "同意").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's question is built from the request's nick_name.
        assertEquals("李四是你的？", ((android.widget.TextView) dialog.findViewById(R.id.tvName)).getText().toString());
        dialog.findViewById(R.id.tvOk).performClick();
        // A confirm with no call selected is refused and the dialog stays open, so the same tvOk
        // is clicked again below.
        assertEquals("请选择称谓", Screens.toast());
        Screens.findText(dialog.getWindow().getDecorView(), "父亲").performClick();
        dialog.findViewById(R.id.tvOk).performClick();
        // tvEmpty becoming visible shows that the list reloaded without the request.
        Screens.until(() -> requests.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        assertTrue(Store.rows("help_relation_requests").isEmpty());
        // The relation is found by the requester's id in member_id, with the logged-in user in
        // user_id, which reverses the request's fields.
        Map<String, Object> relation = Store.find("help_relations", "member_id", father);
        assertEquals(me, relation.get("user_id"));
        assertEquals("父亲", relation.get("relation_name"));
    }
}
