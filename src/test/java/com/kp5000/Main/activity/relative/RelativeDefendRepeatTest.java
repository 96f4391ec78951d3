/*
 * Tests two relative-keeping flows against the backend Store. The first deletes a relative of a
 * relative without an account from RelativeDefendDelAct. The second adds a relative by name, and
 * the server matches him to a member the father already has. The first test builds relation rows
 * directly in Store and passes a RelativeDetails to the screen as the "relative" extra. It checks
 * the server rows and the local contact DAO after the delete, then reopens the screen with another
 * bringer and expects the delete controls hidden. The second test goes through the repeat dialog
 * of RelativeInfoAddActNew and checks that no second member of that name is created.
 */
package com.kp5000.Main.activity.relative;

import static com.kp5000.Main.KpScreens.click;
import static com.kp5000.Main.KpScreens.next;
import static com.kp5000.Main.KpScreens.toast;
import static com.kp5000.Main.KpScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.api.result.RepeatRelativeResult.ListBean.RelativesBean;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.retrofit.result.RelativeDefendResult.RelativeDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * A relative without an account kept up by the member who added him (his relatives, one taken out
 * of the family), and a relative added by name whom the father has already: the same one kept.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class RelativeDefendRepeatTest {

    @After
    public void clearProcessState() throws Exception {
        KpScreens.clear();
    }

    @Test
    public void unregisteredRelativesRelativeDeleted() throws Exception {
        int me = Family.login("13700000031", "王明");
        Family.sync();
        Family.addRelative(me, "父亲", "王父", "13700000032");
        Family.addRelative(me, "兄弟", "王弟", "13700000033");
        // Ids are read back from Store by name. The brother's id is kept as an Integer so that the
        // predicate further down can compare it with equals.
        Object father = Store.find("kp_members", "name", "王父").get("id");
        Integer brother = (Integer) Store.find("kp_members", "name", "王弟").get("id");
        // A relation owned by the father toward the brother, so the brother is listed among the
        // father's relatives on the delete screen.
        Store.add("kp_relations", Store.record("ownerMbId", father, "bandMbId", brother, "relationId", 595, "relativesName", "儿子", "relationDegree", 1));
        RelativeDetails relative = new RelativeDetails();
        relative.mbId = (Integer) father;
        relative.name = "王父";
        // bringIntoPeopleId is set to the logged-in member here, and the delete controls are
        // shown. The last part of the test sets it to someone else and expects them hidden.
        relative.bringIntoPeopleId = me;
        RelativeDefendDelAct page = KpScreens.start(RelativeDefendDelAct.class, new Intent(App.getAppContext(), RelativeDefendDelAct.class).putExtra("relative", relative));
        ListView rows = page.findViewById(R.id.listView_main);
        // The degree's heading and the brother (the member himself is left out).
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // Index 1, because index 0 holds the degree heading.
        assertEquals("王弟", ((RelativeDetails) rows.getAdapter().getItem(1)).name);

        click(page.findViewById(R.id.button_del));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // Confirming with nothing checked only shows a toast, and the brother's local contact is
        // still there.
        assertEquals("请选择亲人后重试", toast());
        assertNotNull(DAOFactory.getContactDAO().getContactInfo(me, brother));
        // The checkbox is clicked on a view built afresh by getView, not the row on screen, so the
        // choice reaches the delete only through what the adapter's listener records.
        click(rows.getAdapter().getView(1, null, rows).findViewById(R.id.checkBox_del));
        click(page.findViewById(R.id.button_del));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // After the delete only the heading row is left.
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals(1, rows.getAdapter().getCount());
        // Every relation in which the brother is owner or bound member is gone from the server,
        // not just the father's row.
        assertTrue(Store.where("kp_relations", q -> brother.equals(q.get("ownerMbId")) || brother.equals(q.get("bandMbId"))).isEmpty());
        // The delete also removes the brother's local contact row.
        assertNull(DAOFactory.getContactDAO().getContactInfo(me, brother));

        // A relative someone else brought in: no delete.
        relative.bringIntoPeopleId = brother;
        page = KpScreens.start(RelativeDefendDelAct.class, new Intent(App.getAppContext(), RelativeDefendDelAct.class).putExtra("relative", relative));
        // A new screen for the same relative: layout_button GONE means no delete controls are
        // offered.
        assertEquals(View.GONE, page.findViewById(R.id.layout_button).getVisibility());
    }

    @Test
    public void repeatedRelativeKept() throws Exception {
        int me = Family.login("13700000041", "王明");
        Family.sync();
        Family.addRelative(me, "父亲", "王父", "13700000042");
        Object father = Store.find("kp_members", "name", "王父").get("id");
        // The mother is created directly as a server member and linked to the father in both
        // directions. The server then has a wife of the father under the name typed below.
        Map<String, Object> mother = Store.add("kp_members", Store.record("name", "李母", "nickName", "李母", "sex", "female", "death", "no"));
        Store.add("kp_relations", Store.record("ownerMbId", father, "bandMbId", mother.get("id"), "relationId", 598, "relativesName", "妻子", "relationDegree", 1));
        Store.add("kp_relations", Store.record("ownerMbId", mother.get("id"), "bandMbId", father, "relationId", 597, "relativesName", "丈夫", "relationDegree", 1));

        // Added by name only: the server finds the father's wife of that name.
        Activity add = KpScreens.start(RelativeInfoAddActNew.class, new Intent(App.getAppContext(), RelativeInfoAddActNew.class).putExtra("mbId", me));
        // Picks the relation 母亲 on the add form before the name is filled in.
        Family.pick(add, "母亲");
        ((TextView) add.findViewById(R.id.et_name)).setText("李母");
        click(add.findViewById(R.id.textView_add));
        // The server's match comes back asynchronously, so the test waits until the repeat dialog
        // with its tv_yes button is shown.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes) != null);
        Dialog repeats = ShadowDialog.getLatestDialog();
        click(repeats.findViewById(R.id.tv_yes));
        // Confirming before a match is chosen is refused with a toast.
        assertEquals("您还未选择~", toast());

        ListView rows = repeats.findViewById(R.id.listview);
        View row = rows.getAdapter().getView(0, null, rows);
        // Tapping the head image of the first match opens that member's relatives, whose first
        // entry is the father through whom the match was found.
        click(row.findViewById(R.id.iv_headimg));
        RepeatRelativesAct relatives = next(add, RepeatRelativesAct.class);
        ListView list = relatives.findViewById(R.id.listView_relatives);
        assertEquals("王父", ((RelativesBean) list.getAdapter().getItem(0)).nickName);

        // Selects the first match through the list's item click, which tv_yes then confirms.
        rows.performItemClick(row, 0, 0);
        click(repeats.findViewById(R.id.tv_yes));
        // The add screen finishes once the kept relative is saved.
        waitFor(add::isFinishing);
        // Exactly one member of that name exists: the existing mother was reused, not added again.
        assertEquals(1, Store.where("kp_members", m -> "李母".equals(m.get("name"))).size());
        // The member's relation to the existing mother carries the call 母亲 picked on the form.
        assertEquals("母亲", Store.where("kp_relations", q -> Integer.valueOf(me).equals(q.get("ownerMbId")) && mother.get("id").equals(q.get("bandMbId"))).get(0).get("relativesName"));
    }
}
