package com.telnodor.shuke.help.view.activity.kpHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import com.base.library.weight.ConfirmDialog;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.view.activity.home.KpAlumDetailActivity;
import com.telnodor.shuke.help.view.activity.kp_person.MyFamilyActivity;
import com.telnodor.shuke.help.view.activity.person.AddCardAct;
import com.telnodor.shuke.help.view.activity.person.SettingActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * At the default screen (320x470), each control is touched with a finger at its
 * centre on the screen a user reaches from the login, and does its job: the album edit screen's
 * 删除相册 under a loaded cover (whose album list row keeps its words in the window), the album
 * options popup (closed once a row is chosen) and the picture source its 上传照片 opens, the family
 * list's row delete (of that row's relative alone) and empty list, the bank card's real name typed. The
 * family tree's + row and long-press dialog are touched in RelativeRemovedAndQrCodeTest.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpReachableControlsTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void deleteAlbumStaysTouchableUnderALoadedCover() throws Exception {
        int me = HelpSession.login("13800000001");
        // The cover: a 470x470 picture in the file store.
        String cover = System.getProperty("backend.url") + "files/cover.png";
        HttpURLConnection put = (HttpURLConnection) new URL(cover).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            Bitmap picture = Bitmap.createBitmap(470, 470, Bitmap.Config.ARGB_8888);
            picture.eraseColor(0xff3366cc);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(200, put.getResponseCode());
        Store.add("help_albums", Store.record("user_id", me, "event_name", "春节", "visible", "2", "type", "1",
                "resource_url", cover, "create_time", "2023-11-15 06:13:20"));
        ChaKanAlumActivity list = albums("查看相册");
        // The cover keeps its size: the row's name, date and count stay in the window.
        View album = row(list, "春节");
        Screens.until(() -> ((ImageView) album.findViewById(R.id.imageView144)).getDrawable() != null);
        KpScreens.shot(list, "album-list");
        for (int id : new int[] {R.id.textView492, R.id.textView493, R.id.textView494}) {
            int[] at = new int[2];
            album.findViewById(id).getLocationInWindow(at);
            assertTrue(at[1] + album.findViewById(id).getHeight() <= list.getWindow().getDecorView().getHeight());
        }
        touch(album);
        Screens.next(KpAlumDetailActivity.class).findViewById(R.id.name_tv).performClick();
        XiugaiXiangceXinxiActivity edit = Screens.next(XiugaiXiangceXinxiActivity.class);
        Screens.until(() -> ((ImageView) edit.findViewById(R.id.imageview)).getDrawable() != null);
        KpScreens.shot(edit, "album-edit");
        touch(edit.findViewById(R.id.constainer2));
        Screens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        Screens.until(() -> Store.rows("help_albums").isEmpty());
    }

    @Test
    public void albumOptionsRowsSayWhatTheyDo() throws Exception {
        int me = HelpSession.login("13800000001");
        Store.add("help_albums", Store.record("user_id", me, "event_name", "春节", "visible", "1", "type", "1",
                "resource_url", "http://127.0.0.1/a.png", "create_time", "2023-11-15 06:13:20"));
        ChaKanAlumActivity list = albums("查看全部");
        // The list opened as 查看全部 is titled so, and the options icon says 更多.
        assertEquals("全部相册", ((TextView) list.findViewById(R.id.toolbar_title)).getText().toString());
        touch(Screens.findText(row(list, "春节"), "更多"));
        PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View popup = options.getContentView();
        int[] rows = {R.id.linearlayout1, R.id.linearLayout2, R.id.zhiding_iv, R.id.linearLayout4, R.id.linearLayout5};
        String[] words = {"分享", "上传照片", "置顶", "查看", "删除"};
        for (int i = 0; i < rows.length; i++) {
            View word = Screens.findText(popup, words[i]);
            View control = popup.findViewById(rows[i]);
            assertTrue(words[i], word != null && word.getHeight() > 0 && control.getWidth() > 0 && control.getHeight() > 0);
        }
        KpScreens.shot(popup.getRootView(), "album-options");
        // 上传照片 opens the picture source, whose rows say what they do; 从相册选择 opens the gallery.
        touch(popup.findViewById(R.id.linearLayout2));
        assertFalse(options.isShowing());
        PopupWindow source = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (String word : new String[] {"拍照", "从相册选择", "取消"}) {
            TextView choice = Screens.findText(source.getContentView(), word);
            assertTrue(word, choice != null && choice.getHeight() >= 48 && KpScreens.contrast(choice) >= 4.5);
        }
        KpScreens.shot(source.getContentView().getRootView(), "picture-source");
        touch(Screens.findText(source.getContentView(), "从相册选择"));
        assertFalse(source.isShowing());
        assertNotNull(shadowOf(list).getNextStartedActivityForResult());
        touch(row(list, "春节").findViewById(R.id.alum_list_iv));
        options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        touch(options.getContentView().findViewById(R.id.linearLayout5));
        assertFalse(options.isShowing());
        Screens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        Screens.until(() -> Store.rows("help_albums").isEmpty());
    }

    @Test
    public void familyListRowIsDeletedByItsWordAndTheEmptyListSaysSo() throws Exception {
        int me = HelpSession.login("13800000001");
        // Two brothers without an account: each row's delete removes the one it shows.
        for (String name : new String[] {"李四", "王五"}) {
            Store.add("help_relations", Store.record("user_id", me, "member_id", 0, "name", name, "relation_name", "兄弟", "relation_id", 593));
        }
        KpHomeActivity home = Screens.familyHome();
        Screens.tap(home, R.id.kp_home_tab_three);
        Screens.until(() -> home.findViewById(R.id.iv_my_family) != null);
        touch(home.findViewById(R.id.iv_my_family));
        MyFamilyActivity family = Screens.next(MyFamilyActivity.class);
        View list = family.getWindow().getDecorView();
        Screens.until(() -> Screens.findText(list, "王五") != null);
        KpScreens.shot(family, "my-family");
        touch(row(family, "李四").findViewById(R.id.delete));
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getLeftView().performClick();
        Screens.until(() -> Screens.findText(list, "李四") == null);
        assertEquals("王五", Store.rows("help_relations").get(0).get("name"));
        touch(row(family, "王五").findViewById(R.id.delete));
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getLeftView().performClick();
        Screens.until(() -> Screens.findText(list, "暂无已添加亲人") != null);
        assertTrue(Store.rows("help_relations").isEmpty());
    }

    @Test
    public void bankCardRealNameIsTyped() throws Exception {
        HelpSession.login("13800000001");
        KpHomeActivity home = Screens.familyHome();
        Screens.tap(home, R.id.kp_home_tab_five);
        Screens.until(() -> home.findViewById(R.id.my_cl_8) != null);
        Screens.tap(home, R.id.my_cl_8);
        Screens.tap(Screens.next(SettingActivity.class), R.id.constraintLayout8);
        AddCardAct form = Screens.next(AddCardAct.class);
        typeInto(form, R.id.add_name, "张三");
        typeInto(form, R.id.add_id_card, "110101199001011234");
        KpScreens.shot(form, "add-card-typed");
        // 提交 reads both typed fields and goes on to ask for the ID photos (AddCardActRealNameTest sends them).
        Screens.tap(form, R.id.tvRight);
        assertEquals("请拍身份证正面", Screens.toast());
    }

    /** The family home's album tab and its link to the album list. */
    private static ChaKanAlumActivity albums(String link) throws Exception {
        KpHomeActivity home = Screens.familyHome();
        Screens.tap(home, R.id.kp_home_tab_two);
        Screens.until(() -> Screens.findText(home.getWindow().getDecorView(), link) != null);
        Screens.findText(home.getWindow().getDecorView(), link).performClick();
        ChaKanAlumActivity list = Screens.next(ChaKanAlumActivity.class);
        Screens.until(() -> Screens.findText(list.getWindow().getDecorView(), "春节") != null);
        return list;
    }

    /** A finger's tap at the view's centre, which lies inside its window (downs 100 ms apart count as one). */
    static void touch(View view) throws Exception {
        Thread.sleep(150);
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue(view + " at " + x + "," + y + " in " + root.getWidth() + "x" + root.getHeight(),
                view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && x < root.getWidth() && y < root.getHeight());
        KpScreens.touch(view, 0.5f, 0.5f);
    }

    /** The list row that shows the text. */
    private static View row(Activity screen, String text) {
        View row = Screens.findText(screen.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Focuses the field by a touch and types the text as the keyboard does. */
    private static void typeInto(Activity screen, int id, String text) throws Exception {
        EditText field = screen.findViewById(id);
        touch(field);
        assertTrue(field.hasFocus());
        field.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
        assertEquals(text, field.getText().toString());
    }
}
