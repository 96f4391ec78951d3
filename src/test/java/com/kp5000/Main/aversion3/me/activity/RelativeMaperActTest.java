/*
 * Tests RelativeMaperAct, the tree view of relatives, against the test backend through Family
 * helpers and direct KpSession posts. relativeMapView holds one child per node, read as
 * "call|name" by node. In these setups index 0 is the member, index 1 the father slot and index 5
 * the mother. The tests cover adding a father from the centre node's guide, the add form's
 * validation order, turning the ring by a drag, and a join request with an empty call.
 */
package com.kp5000.Main.aversion3.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpSession;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.activity.relative.Family;
import com.kp5000.Main.activity.relative.RelativeInfoAddActNew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The family tree draws the member and the relatives the server holds; adding a father from the
 * tree's own menu makes the server keep him (and the son the father gets back), and the tree grows.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class RelativeMaperActTest {

    @After
    public void clearProcessState() throws Exception {
        // Clears process state after each test, since every test logs in and starts Family anew.
        TestHost.clearProcessState();
    }

    @Test
    public void addingAFatherFromTheTreeGrowsIt() throws Exception {
        // Family.login returns the member's id, used below to check relations on the server and as
        // the add form's mbId.
        int me = Family.login("13800000001", "王明");
        // A mother added earlier (on another phone) is on the server before this phone syncs.
        int mother = KpSession.post("api/five/add_contact_member.htm", "token=" + App.token
                + "&name=李芳&relativeCode=up-fm&relativesName=母亲").getInt("id");
        // Binds the contact just created to the logged-in member by its returned id.
        KpSession.post("api/five/add_contact_and_privs.htm", "token=" + App.token + "&bandMenberId=" + mother + "&relationId=592");
        Family.start();

        RelativeMaperAct tree = Robolectric.buildActivity(RelativeMaperAct.class).setup().get();
        ViewGroup map = tree.findViewById(R.id.relativeMapView);
        // Waits for at least six children, with the mother at index 5, before anything else is
        // read.
        Family.await(() -> map.getChildCount() > 5 && "母亲|李芳".equals(node(map, 5)));
        assertEquals("我|王明", node(map, 0));
        assertEquals("母亲|李芳", node(map, 5));
        // The father slot shows its call with an empty name, since no father is known yet.
        assertEquals("父亲|", node(map, 1));

        // The centre (me) opens the guide: camera, add, details; add opens the add screen.
        map.getChildAt(0).performClick();
        // The guide opened by the centre tap is the last child of the decor view. Its child 1 is
        // the add entry in the order camera, add, details.
        ViewGroup decor = (ViewGroup) tree.getWindow().getDecorView();
        ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(1).performClick();
        // The request intent is kept so that the add screen's result can be handed back to the
        // tree below.
        Intent request = shadowOf(tree).peekNextStartedActivityForResult().intent;
        Activity add = Family.open(RelativeInfoAddActNew.class);
        Family.pick(add, "父亲");
        ((TextView) add.findViewById(R.id.et_name)).setText("王父");
        add.findViewById(R.id.textView_add).performClick();
        // Waits until the add screen finishes, which follows a successful submit.
        Family.await(add::isFinishing);

        // Looks up the new father's id in the backend store by name.
        Integer father = (Integer) Store.find("kp_members", "name", "王父").get("id");
        // The server keeps the reverse relation too: its owner is the father and its band member
        // is the son, named "儿子".
        assertEquals("儿子", relation(father, me));
        // Robolectric does not hand a finished activity's result to its caller by itself, so the
        // add screen's code and intent are delivered here.
        shadowOf(tree).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The father slot now carries his name, and the mother stays at index 5.
        Family.await(() -> node(map, 1).equals("父亲|王父"));
        assertEquals("父亲|王父", node(map, 1));
        assertEquals("母亲|李芳", node(map, 5));
    }

    @Test
    public void theAddFormRefusesWhatItChecks() throws Exception {
        int me = Family.login("13800000002", "王明");
        Family.sync();
        Intent intent = new Intent(App.getAppContext(), RelativeInfoAddActNew.class).putExtra("mbId", me);
        // The add screen is started directly with the member's id as mbId, without the tree.
        Activity add = Robolectric.buildActivity(RelativeInfoAddActNew.class, intent).setup().get();
        TextView name = add.findViewById(R.id.et_name);
        TextView phone = add.findViewById(R.id.et_phone);
        View submit = add.findViewById(R.id.textView_add);
        Family.settle();

        // Each click checks one rule, in the form's order: name present, name longer than one
        // character, relation chosen, phone well formed, phone not the member's own.
        submit.performClick();
        assertEquals("请填写姓名！", Family.toast());
        name.setText("王");
        submit.performClick();
        assertEquals("请输入正确的姓名！", Family.toast());
        name.setText("王父");
        submit.performClick();
        assertEquals("请选择关系！", Family.toast());
        Family.pick(add, "父亲");
        phone.setText("12345");
        submit.performClick();
        // The toast for a malformed phone appears only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的手机号码", Family.toast());
        // This is the number the member logged in with, so adding oneself is refused.
        phone.setText("13800000002");
        submit.performClick();
        assertEquals("不允许添加自己为亲人！", Family.toast());
        assertFalse(add.isFinishing());
        // The form stays open, and no relation reaches the server.
        assertTrue(Store.rows("kp_relations").isEmpty());
    }

    @Test
    public void draggingTheTreeTurnsIt() throws Exception {
        Family.login("13800000003", "王明");
        int mother = KpSession.post("api/five/add_contact_member.htm", "token=" + App.token
                + "&name=李芳&relativeCode=up-fm&relativesName=母亲").getInt("id");
        KpSession.post("api/five/add_contact_and_privs.htm", "token=" + App.token + "&bandMenberId=" + mother + "&relationId=592");
        Family.start();

        RelativeMaperAct tree = Robolectric.buildActivity(RelativeMaperAct.class).setup().get();
        ViewGroup map = tree.findViewById(R.id.relativeMapView);
        Family.await(() -> map.getChildCount() > 5 && "母亲|李芳".equals(node(map, 5)));
        // Lets the layout settle so the node positions read by top are final.
        Family.settle();
        // Before the drag, the father slot is drawn highest.
        assertEquals("父亲|", top(map));

        // A quarter turn clockwise, from above right of the centre to below right of it: the
        // ring turns one place, so the mother (left of the top) comes to the top.
        float cx = map.getWidth() / 2f, cy = map.getHeight() / 2f, d = Math.min(cx, cy) - 2;
        // Every event uses t as its down time, so the moves and the up belong to one gesture.
        long t = SystemClock.uptimeMillis();
        // The drag starts d to the right of and d above the centre. d is the smaller half-size
        // minus 2, so every point lies inside the view.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx + d, cy - d, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 20 ms apart, go straight down at a fixed x. With d = 100, move i lands at
            // cy - 100 + 20i, so move 5 crosses the centre's height.
            map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, cx + d, cy - d + 2 * d * i / 10, 0));
        }
        // The up event at 220 ms ends the drag d below the centre, a quarter turn around it.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, cx + d, cy + d, 0));
        Family.settle();
        assertEquals("母亲|李芳", top(map));
    }

    /** The ring node drawn highest on the map. */
    private static String top(ViewGroup map) {
        // Starts at 1 to skip the centre node at index 0. A strict comparison keeps the lower
        // index on ties.
        int top = 1;
        for (int i = 2; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).getTop() < map.getChildAt(top).getTop()) {
                top = i;
            }
        }
        return node(map, top);
    }

    @Test
    public void aJoinRequestWithoutACallKeepsTheOnesAfterIt() throws Exception {
        // The same number as the drag test is used, but state is cleared after each test.
        int me = Family.login("13800000003", "王明");
        // Two waiting requests: the first names no call, the second asks to join as father.
        Store.add("kp_join_requests", Store.record("bandMenberId", me, "state", "wait", "relativesName", "",
                "relationId", 591, "relationDegree", 1, "nickName", "李四", "sex", "male"));
        Store.add("kp_join_requests", Store.record("bandMenberId", me, "state", "wait", "relativesName", "父亲",
                "relationId", 591, "relationDegree", 1, "nickName", "王父", "sex", "male"));
        // Started after both requests are in the store, so the first read sees both.
        Family.start();

        Robolectric.buildActivity(RelativeMaperAct.class).setup();
        // Waits until the join-request DAO has stored something.
        Family.await(() -> !DAOFactory.getJoinFamilyDao().findAll().isEmpty());
        // The first stored request is the one with a call, so the request without a call did not
        // stop the one after it from being kept.
        assertEquals("王父", DAOFactory.getJoinFamilyDao().findAll().get(0).name);
    }

    /** The server's name of the relation the owner keeps for the member. */
    private static String relation(Object owner, Object band) {
        // Scans every relation row and returns the first with a matching owner and band member, or
        // null. equals compares boxed ids, so owner and band must be Integer like the stored
        // values.
        for (java.util.Map<String, Object> r : Store.rows("kp_relations")) {
            if (owner.equals(r.get("ownerMbId")) && band.equals(r.get("bandMbId"))) {
                return (String) r.get("relativesName");
            }
        }
        return null;
    }

    /** A node of the map as "call|name" (its callNameTextView or tv_callname, then nameTextView). */
    private static String node(ViewGroup map, int index) {
        View node = map.getChildAt(index);
        // Nodes use one of two ids for the call text, tried in this order.
        TextView call = node.findViewById(R.id.callNameTextView);
        if (call == null) {
            call = node.findViewById(R.id.tv_callname);
        }
        TextView name = node.findViewById(R.id.nameTextView);
        // A node without nameTextView gives an empty name, so a slot with no person reads as
        // "父亲|".
        return call.getText() + "|" + (name == null ? "" : name.getText());
    }
}
