/*
 * Tests a relative's screens end to end against the backend Store. It covers the remark editor,
 * setting a relative late, deleting and letting back in through the deleted list, a failed head
 * photo upload, the head screen before a reload, the newest post, the more-details screen of a
 * late relative, and the birthday wheels in the profile editor. Each test logs in, syncs and adds
 * one relative through Family, then opens the screen under test by intent with the member id read
 * back from Store. Server effects are checked on Store rows, local ones through DAOFactory, and
 * screens by their texts. spin drags a date popup wheel toward a value for the birthday test.
 */
package com.kp5000.Main.activity.relative;

import static com.kp5000.Main.KpScreens.click;
import static com.kp5000.Main.KpScreens.next;
import static com.kp5000.Main.KpScreens.texts;
import static com.kp5000.Main.KpScreens.toast;
import static com.kp5000.Main.KpScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.db.DAOFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/**
 * A relative's page: his newest post, the remark kept on the server (a blank one cannot be saved), the invitation
 * for one who never signed up, the relative set late, deleted both ways, then found among the deleted relatives and let back in;
 * a birthday picked on the wheels of his editor (编辑资料) shows on his page.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class RelativeEditsTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void remarkDeleteAndLetBackIn() throws Exception {
        int me = Family.login("13700000021", "王明");
        Family.sync();
        Family.addRelative(me, "母亲", "李母", "13700000022");
        Family.start();
        Object mother = Store.find("kp_members", "name", "李母").get("id");
        RelativeInfoAct page = KpScreens.start(RelativeInfoAct.class, new Intent(App.getAppContext(), RelativeInfoAct.class).putExtra("id", (Integer) mother));
        waitFor(() -> texts(page).contains("李母"));

        // The menu button is touched at its centre. In the dialog it opens, linearLayout1 leads to
        // the remark editor.
        KpScreens.touch(page.findViewById(R.id.btn_add), 0.5f, 0.5f);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout1));
        RemarkNameAct remark = next(page, RemarkNameAct.class);
        EditText name = remark.findViewById(R.id.remark_name);
        name.setText(" ");
        // A remark of only a space leaves save disabled, so a blank remark cannot be sent.
        assertFalse(remark.findViewById(R.id.save_remark).isEnabled());
        name.setText("妈妈");
        click(remark.findViewById(R.id.save_remark));
        waitFor(remark::isFinishing);
        // Owner ids are compared as strings, so the match holds whether Store keeps the id as a
        // number or as text. The member has one relation, the mother's.
        List<Map<String, Object>> mine = Store.where("kp_relations", q -> String.valueOf(me).equals(String.valueOf(q.get("ownerMbId"))));
        // The remark is stored as nickName on the member's own relation row.
        assertEquals("妈妈", mine.get(0).get("nickName"));
        KpScreens.returnTo(page, remark);
        waitFor(() -> texts(page).contains("妈妈"));
        assertTrue(texts(page).contains("妈妈"));

        // Set late (confirmed), on the server.
        click(page.findViewById(R.id.btn_add));
        // linearLayout4 sets the relative late after the alert is confirmed, and the server then
        // marks the member's death field yes.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout4));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> "yes".equals(Store.find("kp_members", "id", mother).get("death")));
        assertEquals("yes", Store.find("kp_members", "id", mother).get("death"));

        click(page.findViewById(R.id.btn_add));
        // linearLayout3 is the delete entry. It opens a second dialog whose tv_delete confirms the
        // delete.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout3));
        Dialog sure = ShadowDialog.getLatestDialog();
        click(sure.findViewById(R.id.tv_delete));
        waitFor(page::isFinishing);
        // The whole relations table is empty, so the rows from both sides were removed.
        assertTrue(Store.rows("kp_relations").isEmpty());

        RelativeBlacklistActivity deleted = KpScreens.start(RelativeBlacklistActivity.class, null);
        ListView rows = deleted.findViewById(R.id.lv_blacklist);
        // The adapter may still be null before the list has loaded, hence the check before
        // counting.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        KpScreens.tapRow(rows, "李母");
        // Choosing select lets the tapped relative back in.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.select));
        waitFor(() -> "解除成功".equals(toast()));
        assertEquals("解除成功", toast());
        assertTrue(Store.rows("kp_deleted_relatives").isEmpty());
        // The restored relative leaves both the server's deleted table and the on-screen list.
        assertEquals(0, rows.getAdapter().getCount());
    }
    @Test
    public void aRemarkWithATrailingSpaceIsKeptTrimmedOnTheMember() throws Exception {
        int me = Family.login("13700000061", "王明");
        Family.sync();
        Family.addRelative(me, "母亲", "李母", "13700000062");
        Family.start();
        Integer mother = (Integer) Store.find("kp_members", "name", "李母").get("id");
        RemarkNameAct remark = KpScreens.start(RemarkNameAct.class, new Intent(App.getAppContext(), RemarkNameAct.class).putExtra("id", mother));
        ((EditText) remark.findViewById(R.id.remark_name)).setText("妈妈 ");
        click(remark.findViewById(R.id.save_remark));
        waitFor(remark::isFinishing);
        // The trailing space is trimmed before the save: the local member record's nickName is 妈妈
        // with no space.
        assertEquals("妈妈", DAOFactory.getMemberDAO().get(mother).nickName);
    }

    @Test
    public void aHeadPhotoThatCannotGoUpIsNotReportedAsChanged() throws Exception {
        int me = Family.login("13700000071", "王明");
        Family.sync();
        // An empty phone adds the father without a phone number.
        Family.addRelative(me, "父亲", "王父", "");
        Family.start();
        Integer father = (Integer) Store.find("kp_members", "name", "王父").get("id");
        RelativeInfoAct page = KpScreens.start(RelativeInfoAct.class, new Intent(App.getAppContext(), RelativeInfoAct.class).putExtra("id", father));
        waitFor(() -> texts(page).contains("王父"));
        click(page.findViewById(R.id.headImg));
        HeadImgMagnifyAct head = next(page, HeadImgMagnifyAct.class);
        click(head.findViewById(R.id.addImg_head));
        // Item 0 of the add button's dialog starts the album pick, answered on the next line with
        // a content uri.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent album = shadowOf(head).getNextStartedActivity();
        shadowOf(head).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The clipped picture is gone before it could go up.
        Intent clip = shadowOf(head).getNextStartedActivity();
        // The crop result names a file path that does not exist, so the picture cannot be
        // uploaded.
        shadowOf(head).receiveResult(clip, Activity.RESULT_OK, new Intent().putExtra("headImg", "/nowhere/head.jpg"));
        waitFor(() -> "头像更换失败".equals(toast()));
        // On the failure the screen reports by toast and stays open.
        assertFalse(head.isFinishing());
    }

    @Test
    public void aRelativesHeadOpensBeforeHisPageHasReloadedHim() throws Exception {
        int me = Family.login("13700000081", "王明");
        Family.sync();
        Family.addRelative(me, "父亲", "王父", "");
        Family.start();
        Integer father = (Integer) Store.find("kp_members", "name", "王父").get("id");
        // His local record does not say yet whether he signed up.
        assertNull(DAOFactory.getMemberDAO().get(father).member);
        HeadImgMagnifyAct head = KpScreens.start(HeadImgMagnifyAct.class, new Intent(App.getAppContext(), HeadImgMagnifyAct.class).putExtra("mbId", father));
        // Even with member still null, the head screen shows the add-photo button.
        assertEquals(View.VISIBLE, head.findViewById(R.id.addImg_head).getVisibility());
    }

    @Test
    public void aRelativesPageLoadsHisNewestPost() throws Exception {
        int me = Family.login("13700000041", "王明");
        Family.sync();
        Family.addRelative(me, "父亲", "王父", "13700000042");
        Family.start();
        Object father = Store.find("kp_members", "name", "王父").get("id");
        Store.add("kp_forums", Store.record("memberId", father, "typeId", 1, "content", "旧帖", "sources", ""));
        // Two posts by the father. The newer one lists two sources, and the page must take those.
        Store.add("kp_forums", Store.record("memberId", father, "typeId", 1, "content", "新帖", "sources", "a.png,b.png"));
        MyInfoDetail page = KpScreens.start(MyInfoDetail.class, new Intent(App.getAppContext(), MyInfoDetail.class).putExtra("id", (Integer) father));
        // sources is a private field of the page, read by reflection. It fills asynchronously, so
        // the test waits until it is non-empty.
        waitFor(() -> !((List<?>) ReflectionHelpers.getField(page, "sources")).isEmpty());
        // The comma-separated sources string of the newest post is split into its two names, in
        // order.
        assertEquals(List.of("a.png", "b.png"), ReflectionHelpers.getField(page, "sources"));
    }

    @Test
    public void setLateOnPageThenMoreShowsLateDetails() throws Exception {
        int me = Family.login("13700000031", "王明");
        Family.sync();
        Family.addRelative(me, "父亲", "王父", "13700000032");
        Family.start();
        Object father = Store.find("kp_members", "name", "王父").get("id");
        MyInfoDetail page = KpScreens.start(MyInfoDetail.class, new Intent(App.getAppContext(), MyInfoDetail.class).putExtra("id", (Integer) father));
        waitFor(() -> texts(page).contains("王父"));
        // He never signed up: once the page has reloaded him (mb_info), it still offers 邀请亲友.
        waitFor(() -> DAOFactory.getMemberDAO().get((Integer) father).member != null);
        // Runs pending UI work so the invite label is drawn after the reload.
        KpScreens.idle();
        assertTrue(texts(page).contains("邀请亲友"));
        // Saves a screenshot of the page under that name.
        KpScreens.shot(page, "relative-invited");

        click(page.findViewById(R.id.ib_btn_add));
        // death_TextView in the add menu opens MyInfoSetRemarkAct. There, touching the toggle and
        // completing marks the relative late.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.death_TextView));
        MyInfoSetRemarkAct alive = next(page, MyInfoSetRemarkAct.class);
        KpScreens.touch(alive.findViewById(R.id.tb_setRemark_toggle), 0.5f, 0.5f);
        click(alive.findViewById(R.id.tv_complete));
        KpScreens.returnTo(page, alive);
        // The server change arrives asynchronously, so the test waits on the member's death field.
        waitFor(() -> "yes".equals(Store.find("kp_members", "id", father).get("death")));
        assertEquals("yes", Store.find("kp_members", "id", father).get("death"));

        // 更多资料 is the page's last row: scrolled to, it is touched
        View more = page.findViewById(R.id.moreDataLL);
        KpScreens.scrollToAndTouch(more);
        MyInfoMoreDetailAct details = next(page, MyInfoMoreDetailAct.class);
        KpScreens.shot(details, "relative-late-more");
        // For a late relative the more-details screen shows dealLL and hides lifeLL.
        assertEquals(View.VISIBLE, details.findViewById(R.id.dealLL).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.lifeLL).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void birthdayPickedInTheEditorShowsOnHerPage() throws Exception {
        int me = Family.login("13700000051", "贺小龙");
        Family.sync();
        Family.addRelative(me, "女儿", "贺朵朵", "13700000052");
        Family.start();
        Object daughter = Store.find("kp_members", "name", "贺朵朵").get("id");
        MyInfoDetail page = KpScreens.start(MyInfoDetail.class, new Intent(App.getAppContext(), MyInfoDetail.class).putExtra("id", (Integer) daughter));
        waitFor(() -> texts(page).contains("贺朵朵"));
        KpScreens.touch(page.findViewById(R.id.ib_btn_add), 0.5f, 0.5f);
        // tv_edit_info in the add menu opens the editor. idle lets it finish laying out before the
        // test scrolls in it.
        KpScreens.touch(ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit_info), 0.5f, 0.5f);
        MyInfoEditActNew editor = next(page, MyInfoEditActNew.class);
        KpScreens.idle();

        // 生日 opens the date popup (at 1970-01-01 here): its wheels dragged up to 2019-04-05, then 确定.
        KpScreens.scrollToAndTouch(editor.findViewById(R.id.birthdayLL_normal));
        // The date popup is the application's latest PopupWindow. Its root view holds the wheels
        // that spin looks up.
        View calendar = shadowOf(editor.getApplication()).getLatestPopupWindow().getContentView().getRootView();
        spin(calendar, "year", 2019);
        // Month value 3 shows as 04, because the month wheel counts from 0, as the assertion on
        // the next lines bears out.
        spin(calendar, "month", 3);
        spin(calendar, "day", 5);
        KpScreens.touch(KpScreens.find(calendar, "确定"), 0.5f, 0.5f);
        // Before saving, the editor shows the date with a (公历) prefix.
        assertEquals("(公历)2019-04-05", ((TextView) editor.findViewById(R.id.birthday_normal)).getText().toString());
        KpScreens.touch(editor.findViewById(R.id.tv_complete), 0.5f, 0.5f);
        waitFor(editor::isFinishing);
        // The server keeps the date as birthdaySun, without the prefix.
        assertEquals("2019-04-05", Store.find("kp_members", "id", daughter).get("birthdaySun"));

        KpScreens.returnTo(page, editor);
        // The page formats the saved date differently, with 年, 月 and 日.
        waitFor(() -> texts(page).contains("(公历) 2019年4月5日"));
        KpScreens.shot(page, "relative-birthday-saved");
    }

    /** Drags the date popup's wheel of that name (a few steps each drag) until it stands at the value. */
    private static void spin(View calendar, String wheel, int value) throws Exception {
        // The wheel is looked up by its id name (year, month or day) in the android package's
        // resources.
        NumberPicker picker = calendar.findViewById(calendar.getResources().getIdentifier(wheel, "id", "android"));
        // At most 40 drags, stopping as soon as the wheel reads the value. A wheel that never gets
        // there fails the assert below, with the wheel's name as the message.
        for (int i = 0; i < 40 && picker.getValue() != value; i++) {
            // The drag grows with the gap: a third of it plus 0.1, capped at 0.9, signed toward
            // the value. From 1970 to 2019 the gap is -49, so by = -0.9 and the two fractions
            // passed to drag are 0.95 and 0.05. A gap of -1 gives by ≈ -0.433, or about 0.717 and
            // 0.283.
            float by = Math.signum(picker.getValue() - (float) value) * Math.min(0.9f, Math.abs(picker.getValue() - value) / 3f + 0.1f);
            KpScreens.drag(picker, 0.5f, 0.5f - by / 2, 0.5f + by / 2);
        }
        assertEquals(wheel, value, picker.getValue());
    }
}
