/*
 * Works the gift book screens against the backend's help_giftbook_events and help_giftbook_gifts
 * tables. The first test opens LibuAct through the home screen's fifth tab and its function menu
 * and adds a book. Through the gift helper it adds two gifts, edits one and deletes the other,
 * checking the totals after each step, and then deletes the book. The other two tests start the
 * screens directly: an edited book must keep its stored qrcode, and a given-kind book added from
 * the received tab must reach the given list. LibuAct's lists answer asynchronously, so the tests
 * wait on adapter changes.
 */
package com.telnodor.shuke.help.view.activity.kp_person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import com.base.library.weight.ConfirmDialog;
import com.google.gson.Gson;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.bean.kpBean.LibuBean;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The gift book, from the "me" tab's function menu: a book of gifts received is added, gifts are
 * added to it, one is edited and one deleted, and the book's totals are the server's sums; the
 * book itself is deleted. Empty fields are refused before anything is sent.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class GiftBookTest {

    /**
     * Runs after every test, whatever its outcome, to clear the process state the next test starts
     * from.
     */
    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void booksAndGiftsAreAddedEditedDeletedAndSummed() throws Exception {
        HelpSession.login("13800000001");
        // Another user's book: at the end it is the one row that must remain.
        Store.add("help_giftbook_events", Store.record("user_id", HelpSession.user("13800000002").getInt("user_id"), "type", 1,
                "event_theme", "寿宴", "event_date", "2026-01-01", "remark", "", "qrcode", "", "create_time", "")); // another user's
        KpHomeActivity home = Robolectric.buildActivity(KpHomeActivity.class).setup().get();
        Screens.tap(home, R.id.kp_home_tab_five);
        Screens.idle(100);
        Screens.tap(home, R.id.my_cl_1);
        GnyyActivity menu = Screens.next(GnyyActivity.class);
        Screens.until(() -> Screens.findText(menu.getWindow().getDecorView(), "礼薄") != null);
        ((View) Screens.findText(menu.getWindow().getDecorView(), "礼薄").getParent()).performClick();
        LibuAct books = Screens.next(LibuAct.class);

        books.getCompView().performClick();
        AddLibuAct newBook = Screens.next(AddLibuAct.class);
        newBook.getCompView().performClick();
        // With no name, the new book is refused before anything is sent.
        assertEquals("请输入礼簿名称", Screens.toast());
        Screens.type(newBook, R.id.name, "婚礼");
        Screens.type(newBook, R.id.time, "2026-5-1");
        newBook.getCompView().performClick();
        RecyclerView grid = books.findViewById(R.id.gridview1);
        // Saving closes the form; the received grid must then reach two items and two laid-out
        // children before its first child is opened.
        Screens.until(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        grid.getChildAt(0).performClick();
        LibuDetailAct detail = Screens.next(LibuDetailAct.class);

        gift(detail, null, "张三", "200");
        // Totals show two decimals: 200 alone gives 200.00, and 200 plus 100 gives 300.00.
        Screens.until(() -> "200.00".equals(text(detail, R.id.total)));
        gift(detail, null, "李四", "100");
        Screens.until(() -> "300.00".equals(text(detail, R.id.total)));
        assertEquals("收礼（2笔）", text(detail, R.id.total_num));

        RecyclerView rows = detail.findViewById(R.id.recyclerView);
        // Editing the first gift's amount to 500 replaces its 200, so the total becomes 500 + 100
        // = 600.00.
        gift(detail, Screens.findText(rows, "张三"), null, "500");
        Screens.until(() -> "600.00".equals(text(detail, R.id.total)));
        // RecyclerView lays out only rows in view, so the list scrolls to the last one before the
        // second gift's row is looked up.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Screens.idle(100);
        View li = (View) Screens.findText(rows, "李四").getParent();
        li.findViewById(R.id.delete).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getLeftView().performClick();
        Screens.until(() -> "500.00".equals(text(detail, R.id.total)));
        assertEquals("收礼（1笔）", text(detail, R.id.total_num));
        // The book's date, typed without padding, is stored zero-padded.
        assertEquals("2026-05-01", Store.find("help_giftbook_events", "event_theme", "婚礼").get("event_date"));

        // The answer goes to the tab chosen when it comes: the given books' answer is awaited first.
        boolean[] given = new boolean[1];
        ((RecyclerView) books.findViewById(R.id.gridview2)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                given[0] = true;
            }
        });
        Screens.tap(books, R.id.radio2);
        Screens.until(() -> given[0]);
        Screens.tap(books, R.id.radio1);
        // Back on the received tab, the book shows its one remaining gift and its total, here with
        // one decimal.
        Screens.until(() -> Screens.findText(grid, "共1笔") != null);
        assertTrue(Screens.findText(grid, "￥ 500.0") != null);
        // Deleting the book also removes its remaining gift, leaving only the other user's book.
        grid.getChildAt(0).findViewById(R.id.shanchu).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getLeftView().performClick();
        Screens.until(() -> Store.rows("help_giftbook_events").size() == 1);
        assertTrue(Store.rows("help_giftbook_gifts").isEmpty());
    }

    @Test
    public void aBookEditedWithoutANewQrCodeKeepsItsQrCode() throws Exception {
        // Store.add returns the stored row, which the test reads later to see what the save wrote.
        Map<String, Object> book = Store.add("help_giftbook_events", Store.record("user_id", HelpSession.login("13800000001"), "type", 1,
                "event_theme", "婚礼", "event_date", "2026-05-01", "remark", "", "qrcode", "/getQrcode?id=341", "create_time", "2026-5-1"));
        // The stored row goes through Gson into the bean the form is given for editing, with type
        // 1.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), AddLibuAct.class).putExtra("type", 1)
                .putExtra("data", new Gson().fromJson(new Gson().toJson(book), LibuBean.Data.InnerData.class));
        AddLibuAct form = Screens.start(AddLibuAct.class, edit);
        Screens.type(form, R.id.beizhu, "改期");
        form.getCompView().performClick();
        // Waits for the saved remark on the stored row, then checks its qrcode is unchanged.
        Screens.until(() -> "改期".equals(book.get("remark")));
        assertEquals("/getQrcode?id=341", book.get("qrcode"));
    }

    @Test
    public void aBookOfTheOtherKindGoesToItsOwnTab() throws Exception {
        HelpSession.login("13800000001");
        LibuAct books = Screens.start(LibuAct.class, new Intent(RuntimeEnvironment.getApplication(), LibuAct.class));
        RecyclerView received = books.findViewById(R.id.gridview1);
        boolean[] given = new boolean[1];
        ((RecyclerView) books.findViewById(R.id.gridview2)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                given[0] = true;
            }
        });
        // On the received books' tab, a book of gifts given is added: its list's answer is the given tab's.
        books.getCompView().performClick();
        AddLibuAct newBook = Screens.next(AddLibuAct.class);
        // radio2 makes the new book one of gifts given, while LibuAct still shows the received
        // tab.
        Screens.tap(newBook, R.id.radio2);
        Screens.type(newBook, R.id.name, "满月");
        Screens.type(newBook, R.id.time, "2026-6-1");
        newBook.getCompView().performClick();
        Screens.until(() -> given[0]);
        assertEquals(2, ((RecyclerView) books.findViewById(R.id.gridview2)).getAdapter().getItemCount());
        // The given list grows to two items, and the received list stays at one.
        assertEquals(1, received.getAdapter().getItemCount());
    }

    /** Adds a gift (row null) or edits the row's gift from the book's page; empty fields are refused. */
    private static void gift(LibuDetailAct detail, TextView row, String name, String money) throws Exception {
        // The add path opens the form from the book page; the edit path clicks the row that holds
        // the name.
        if (row == null) {
            detail.getCompView().performClick();
        } else {
            ((View) row.getParent()).performClick();
        }
        AddRenQingAct form = Screens.next(AddRenQingAct.class);
        if (row == null) {
            // Refusals come in order: the missing date first, then, with date, name, reason and
            // amount typed, the missing book.
            form.getCompView().performClick();
            assertEquals("请选择日期", Screens.toast());
            Screens.type(form, R.id.time, "2026-5-2");
            Screens.type(form, R.id.name, name);
            Screens.type(form, R.id.shiyou, "结婚");
            Screens.type(form, R.id.money, money);
            form.getCompView().performClick();
            assertEquals("请选择礼簿名称", Screens.toast());
            TextView book = form.findViewById(R.id.libu_name); // the book row shows its hint and is touched
            assertEquals("请选择礼簿名称", book.getHint().toString());
            // Touching the book row opens a popup whose list holds the one book, and its row is
            // clicked to choose it.
            KpScreens.touch(book, 0.5f, 0.5f);
            RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.recyclerView_libu);
            Screens.until(() -> list.getChildCount() == 1);
            list.getChildAt(0).performClick();
            form.getCompView().performClick();
        } else {
            // The book's id comes from the books' list the form loads: saved once it is there.
            Screens.type(form, R.id.money, money);
            Screens.until(() -> {
                // Toasts are reset before each try, so a toast from an earlier refused try is not
                // read as this one's.
                ShadowToast.reset();
                form.getCompView().performClick();
                return Screens.toast() == null;
            });
        }
        // Either path ends when the form finishes after a successful save.
        Screens.until(form::isFinishing);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
