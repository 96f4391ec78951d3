/*
 * Tests the circle timeline screens against the test backend. A relative registers and posts
 * through Feed.call with her token, and then the member logs in through Family. Screens open
 * either directly with an id extra or through CommonInvokerActivity with a system message, the way
 * a tapped notice arrives. Assertions read the texts on screen through KpScreens.texts and the
 * kp_card_comments table in Store. The helpers notice and comment open a post's detail page and
 * send a comment through its dialog.
 */
package com.kp5000.Main.activity.circle;

import static com.kp5000.Main.KpScreens.click;
import static com.kp5000.Main.KpScreens.next;
import static com.kp5000.Main.KpScreens.tapDialog;
import static com.kp5000.Main.KpScreens.texts;
import static com.kp5000.Main.KpScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.CommonInvokerActivity;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.relative.Family;
import com.kp5000.Main.activity.relative.RelativeInfoAct;
import com.kp5000.Main.adapter.circle.ILifeDripCallback;
import com.kp5000.Main.adapter.circle.viewholder.LifeClickViewHolder;
import com.kp5000.Main.aversion3.find.Feed;
import com.kp5000.Main.leancloud.LeanCloudMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The life drips (a member's circle timeline): a relative's posts on her page and her life page,
 * a comment notice opening a post to comment on it (a blank comment is not sent, a deleted post
 * shows so), and the laud count of a post not lauded asking to laud it.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class LifeDripsTest {

    @After
    public void clear() throws Exception {
        // Clears the screens and backend state after each test.
        KpScreens.clear();
    }

    @Test
    public void aRelativesPostShowsOnHerPageAndHerLifePage() throws Exception {
        // register returns the new member's record as a map; only its token is used, to post as
        // her.
        String mother = (String) KpScreens.register("13700000032", "李母", "female").get("token");
        Feed.call(mother, "api/card/publish_card.htm", "content", "院子里的花开了", "visible", "2", "type", "6");
        int me = Family.login("13700000031", "王明");
        Family.sync();
        Family.addRelative(me, "母亲", "李母", "13700000032");
        Family.start();
        // Her member id comes from her members row, looked up by phone, and goes to
        // RelativeInfoAct as the "id" extra.
        Object id = KpScreens.member("13700000032").get("id");
        RelativeInfoAct page = KpScreens.start(RelativeInfoAct.class, new Intent(App.getAppContext(), RelativeInfoAct.class).putExtra("id", (Integer) id));
        waitFor(() -> texts(page).contains("院子里的花开了"));

        click(page.findViewById(R.id.rl_layout_life));
        CircleMbActivity life = next(page, CircleMbActivity.class);
        // The life page must show both the post's text and the poster's name.
        waitFor(() -> texts(life).contains("院子里的花开了"));
        assertTrue(texts(life).contains("李母"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLifePagesLastRowLoadsMoreUntilEveryPageIsIn() throws Exception {
        String mother = (String) KpScreens.register("13700000032", "李母", "female").get("token");
        // Ten posts are published before the member logs in and adds her.
        for (int i = 0; i < 10; i++) {
            Feed.call(mother, "api/card/publish_card.htm", "content", "花开了" + i, "visible", "2", "type", "6");
        }
        int me = Family.login("13700000031", "王明");
        Family.sync();
        Family.addRelative(me, "母亲", "李母", "13700000032");
        Object id = KpScreens.member("13700000032").get("id");
        CircleMbActivity life = KpScreens.start(CircleMbActivity.class, new Intent(App.getAppContext(), CircleMbActivity.class).putExtra("mbId", (Integer) id));
        RecyclerView list = life.findViewById(R.id.recyclerView);
        // Waiting for 32 items makes index 31 the last row, whose view type is checked.
        waitFor(() -> list.getAdapter().getItemCount() == 32);
        // A full first page ends in the load-more row (261); the empty second page in load-complete (263).
        assertEquals(261, list.getAdapter().getItemViewType(31));
        // After the click on row 0's cover, the wait is for the same 32 items with the last row
        // turned to the load-complete type, so the second page added no rows.
        click(Feed.row(list, 0).findViewById(R.id.iv_life_top_cover));
        waitFor(() -> list.getAdapter().getItemCount() == 32 && list.getAdapter().getItemViewType(31) == 263);
        KpScreens.shot(life, "life-drips-all-loaded");
    }

    @Test
    public void aCommentNoticeOpensThePostToCommentOnIt() throws Exception {
        String mother = (String) KpScreens.register("13700000032", "李母", "female").get("token");
        // getInt("cardId") gives the post's id, used both for the notice and for Store lookups.
        int post = Feed.call(mother, "api/card/publish_card.htm", "content", "院子里的花开了", "visible", "4", "type", "6").getInt("cardId");
        Family.login("13700000031", "王明");
        CircleDetailAct detail = notice(post);
        waitFor(() -> texts(detail).contains("院子里的花开了"));

        comment(detail, "真好看");
        Feed.row(detail.findViewById(R.id.recyclerView), 3);
        waitFor(() -> texts(detail).contains("王明: 真好看"));
        // The comment is stored against the post's cardId in kp_card_comments.
        assertEquals("真好看", Store.find("kp_card_comments", "cardId", post).get("content"));
        // Tapping one's own comment deletes it.
        KpScreens.tapRow(Feed.row(detail.findViewById(R.id.recyclerView), 3), "王明: 真好看");
        waitFor(() -> !texts(detail).contains("王明: 真好看"));
        // After the delete, the comments table is empty.
        assertTrue(Store.rows("kp_card_comments").isEmpty());
    }

    @Test
    public void aBlankCommentIsNotSentAndADeletedPostShowsSo() throws Exception {
        String mother = (String) KpScreens.register("13700000032", "李母", "female").get("token");
        int post = Feed.call(mother, "api/card/publish_card.htm", "content", "院子里的花开了", "visible", "4", "type", "6").getInt("cardId");
        Family.login("13700000031", "王明");
        CircleDetailAct detail = notice(post);
        waitFor(() -> texts(detail).contains("院子里的花开了"));
        // A comment of only spaces counts as blank; idle lets any send run, and the table must
        // stay empty.
        comment(detail, "  ");
        KpScreens.idle();
        assertTrue(Store.rows("kp_card_comments").isEmpty());

        // The post is deleted on the server, and then the notice is opened again, so the detail
        // page shows the deleted text instead of the content.
        Feed.call(mother, "api/card/card_del.htm", "cardId", String.valueOf(post));
        CircleDetailAct gone = notice(post);
        waitFor(() -> texts(gone).contains("该点滴已删除"));
        assertFalse(texts(gone).contains("院子里的花开了"));
    }

    @Test
    public void theLaudCountOfADripNotLaudedAsksToLaudIt() throws Exception {
        String mother = (String) KpScreens.register("13700000032", "李母", "female").get("token");
        int post = Feed.call(mother, "api/card/publish_card.htm", "content", "院子里的花开了", "visible", "4", "type", "6").getInt("cardId");
        Family.login("13700000031", "王明");
        CircleDetailAct detail = notice(post);
        waitFor(() -> texts(detail).contains("院子里的花开了"));
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // Row 2 is the post's action row under its text, the same row the comment helper uses.
        View row = Feed.row(list, 2);
        List<Object> asked = new ArrayList<>();
        ((LifeClickViewHolder) list.getChildViewHolder(row)).setCallback((ILifeDripCallback) Proxy.newProxyInstance(
                ILifeDripCallback.class.getClassLoader(), new Class<?>[]{ILifeDripCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onLaudToggle")) {
                        asked.add(args[1]);
                    }
                    return null;
                }));
        click(row.findViewById(R.id.tv_life_laud));
        // Exactly one call, with true: tapping the count of a post not yet lauded asks to laud it.
        assertEquals(Collections.singletonList(true), asked);
    }

    /** Taps the notice of a comment on the post (a LeanCloud system message) and answers the post's page. */
    private static CircleDetailAct notice(int post) throws Exception {
        LeanCloudMessage.Message message = new LeanCloudMessage.Message();
        message._lctype = 54;
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("sys_type", 10);
        // lfDpId carries the post's id, which decides which post the detail page loads.
        attrs.put("lfDpId", post);
        message._lcattrs = attrs;
        Intent tapped = new Intent(App.getAppContext(), CommonInvokerActivity.class).putExtra("systemMessage", message);
        // CommonInvokerActivity reads the systemMessage extra and starts the next screen, which
        // must be CircleDetailAct.
        return next(Robolectric.buildActivity(CommonInvokerActivity.class, tapped).setup().get(), CircleDetailAct.class);
    }

    /** Taps the post's comment icon (in the row under its text), types the text and sends it. */
    private static void comment(CircleDetailAct detail, String text) throws Exception {
        // The comment icon sits in row 2; its dialog's view is the EditText that takes the text.
        click(Feed.row(detail.findViewById(R.id.recyclerView), 2).findViewById(R.id.iv_life_comment));
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(text);
        // The dialog's "发送" button sends whatever was typed, blank or not.
        tapDialog("发送");
    }
}
