/*
 * Five tests on the me tab's profile, each signing in and driving screens against the backend.
 * They cover name rules through the one-line editor, that editor's layout, the sex choice, a head
 * photo picked from the gallery and uploaded, and a clipped head photo sent with the older edit
 * screen. Results are passed between screens by hand through receiveResult, as typeName does for
 * the editor. picture writes a small PNG, fetch downloads a URL's bytes, and Gallery answers
 * media-store queries with one picture.
 */
package com.kp5000.Main.activity.me;

import static com.kp5000.Main.KpScreens.click;
import static com.kp5000.Main.KpScreens.idle;
import static com.kp5000.Main.KpScreens.next;
import static com.kp5000.Main.KpScreens.tap;
import static com.kp5000.Main.KpScreens.toast;
import static com.kp5000.Main.KpScreens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.picture.view.ImageSelectorActivity;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.ClipHeadAct;
import com.kp5000.Main.activity.relative.HeadImgSetting;
import com.kp5000.Main.activity.relative.MyInfoSetRemarkAct;
import com.kp5000.Main.aversion3.MainTabActivity;

import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

/** The me tab's profile: the name edited on the info screen, a new head photo uploaded. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class MeProfileTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void nameEditedOnTheInfoScreenIsKeptByTheServer() throws Exception {
        // me is the member's server record; the name fields the server keeps are read from it
        // after saving.
        Map<String, Object> me = KpScreens.login("13800000001");
        MainTabActivity main = KpScreens.moreTab();
        MyInfoEditActNew info = tap(main, R.id.rl_my_info, MyInfoEditActNew.class);
        idle();
        // The 排行 wheel names its 取消 and 确定.
        click(info.findViewById(R.id.paihangLLClick_life));
        // The wheel is shown in a PopupWindow, taken here as the latest one the application shadow
        // recorded.
        View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("确定", ((TextView) wheel.findViewById(R.id.bt_wheel_confirm)).getText().toString());
        // Cancel closes the wheel without changing any choice.
        click(wheel.findViewById(R.id.bt_wheel_cannel));

        // The new member has no name yet: done is refused; so is a one-character name.
        click(info.findViewById(R.id.tv_complete));
        // A member registered with no name cannot save.
        assertEquals("姓名不能为空!", toast());
        typeName(info, "王");
        click(info.findViewById(R.id.tv_complete));
        assertEquals("姓名不能少于两个字!", toast());

        typeName(info, "王小明");
        // The editor's result reaches the name row on the info screen.
        assertEquals("王小明", ((TextView) info.findViewById(R.id.namtTv_life)).getText().toString());
        click(info.findViewById(R.id.tv_complete));
        waitFor(info::isFinishing);
        assertTrue(info.isFinishing());
        assertEquals("王小明", me.get("name"));
        // The server splits the name: 王小明 gives first name 王, its first character, and last name
        // 小明, the rest.
        assertEquals("王", me.get("firstName"));
        assertEquals("小明", me.get("lastName"));
        // The member's own info screen (from the relative screen) shows the name the server holds.
        MyInfoAct mine = Robolectric.buildActivity(MyInfoAct.class).setup().get();
        TextView shown = mine.findViewById(R.id.tv_name);
        // The name arrives after the screen is set up, so the test polls for it.
        waitFor(() -> "王小明".equals(shown.getText().toString()));
        assertEquals("王小明", shown.getText().toString());
    }

    /**
     * Native graphics draws real pixels, needed for the shot and the contrast check.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nameEditorShowsOneBoxHoldingTheName() throws Exception {
        KpScreens.login("13800000002");
        MyInfoEditActNew info = tap(KpScreens.moreTab(), R.id.rl_my_info, MyInfoEditActNew.class);
        idle();
        typeName(info, "王小明");
        MyInfoUpdate editor = tap(info, R.id.nameLL_life, MyInfoUpdate.class);
        List<EditText> boxes = new ArrayList<>();
        // Breadth-first walk: add queues at the tail and pop takes from the head. An invisible
        // view is skipped together with all its children, so hidden boxes are not counted.
        Deque<View> todo = new ArrayDeque<>();
        todo.add(editor.getWindow().getDecorView());
        while (!todo.isEmpty()) {
            View view = todo.pop();
            if (view.getVisibility() != View.VISIBLE) continue;
            if (view instanceof EditText) boxes.add((EditText) view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                todo.add(((ViewGroup) view).getChildAt(i));
            }
        }
        // Exactly one visible text box holds the name.
        assertEquals(1, boxes.size());
        assertEquals("王小明", boxes.get(0).getText().toString());
        // With a name 完成 is white on the title bar, drawn like the status bar (drawable/top),
        // in one 48dp row with 返回 and the title.
        TextView done = editor.findViewById(R.id.tv_complete);
        View bar = (View) done.getParent();
        KpScreens.shot(editor, "me-name-editor");
        assertEquals(Color.WHITE, done.getCurrentTextColor());
        double contrast = KpScreens.contrast(done);
        // 4.5 to 1 is the WCAG AA minimum for normal text; the failure message shows the measured
        // value.
        assertTrue(contrast + "", contrast >= 4.5);
        assertEquals(R.drawable.top, shadowOf(bar.getBackground()).getCreatedFromResId());
        // Heights are in pixels; the bar at most 48 and the done button at least 48 pin the row at
        // about that height.
        assertTrue(bar.getHeight() + "", bar.getHeight() <= 48 && done.getHeight() >= 48);
        // The back button and the title share the done button's parent, so all three sit in one
        // row.
        assertEquals(bar, editor.findViewById(R.id.back_btn).getParent());
        assertEquals(bar, editor.findViewById(R.id.tv_info).getParent());
    }

    @Test
    public void sexPickedOnTheSexScreenIsKeptByTheServer() throws Exception {
        Map<String, Object> me = KpScreens.login("13800000004");
        MyInfoEditActNew info = tap(KpScreens.moreTab(), R.id.rl_my_info, MyInfoEditActNew.class);
        idle();
        typeName(info, "王小红");
        MyInfoSetRemarkAct sex = tap(info, R.id.sexLLClick_life, MyInfoSetRemarkAct.class);
        // The choice is expected to read 女 on the info screen and female on the server.
        click(sex.findViewById(R.id.sexGRL));
        click(sex.findViewById(R.id.tv_complete));
        KpScreens.returnTo(info, sex);
        assertEquals("女", ((TextView) info.findViewById(R.id.sexTv_life)).getText().toString());
        KpScreens.shot(info, "me-sex-picked");
        click(info.findViewById(R.id.tv_complete));
        waitFor(info::isFinishing);
        assertEquals("female", me.get("sex"));
    }

    @Test
    public void headPhotoPickedFromTheGalleryIsUploadedToTheFileStore() throws Exception {
        Map<String, Object> me = KpScreens.login("13800000002");
        // Gallery's picture is set before the provider is registered under the media-store
        // authority, so the gallery's queries reach it.
        Gallery.picture = picture("gallery.png");
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // The gallery needs read access to list the pictures.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainTabActivity main = KpScreens.moreTab();
        MyInfoEditActNew info = tap(main, R.id.rl_my_info, MyInfoEditActNew.class);
        idle();
        HeadImgSetting head = tap(info, R.id.iv_headimg_life, HeadImgSetting.class);

        // Options -> "from the album" opens the gallery; the picture is checked, then done.
        click(head.findViewById(R.id.iv_more));
        Dialog options = ShadowDialog.getLatestDialog();
        ((ListView) options.findViewById(R.id.pop_list_listView)).performItemClick(null, 1, 1);
        ImageSelectorActivity gallery = next(head, ImageSelectorActivity.class);
        RecyclerView grid = gallery.findViewById(R.id.image_selector_list);
        // The grid is expected to hold two items; the picture is checked at position 1.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // The grid is measured and laid out by hand so it creates view holders; without a layout,
        // findViewHolderForAdapterPosition returns null.
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        click(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_selector_check));
        click(gallery.findViewById(R.id.image_selector_done));
        // The gallery's result code and intent are delivered to the head screen as if the gallery
        // had returned.
        shadowOf(head).receiveResult(new Intent(head, ImageSelectorActivity.class), shadowOf(gallery).getResultCode(),
                shadowOf(gallery).getResultIntent());

        waitFor(head::isFinishing);
        assertEquals("头像已更换", toast());
        String url = (String) me.get("headImgUrl");
        // The uploaded photo's URL lies under the backend's base URL, in the ehome-head-icon
        // folder.
        assertTrue(url, url.startsWith(System.getProperty("backend.url") + "ehome-head-icon/"));
        assertTrue(fetch(url).length > 0);
    }

    @Test
    public void clippedHeadPhotoIsUploadedWithTheProfile() throws Exception {
        Map<String, Object> me = KpScreens.login("13800000003");
        MyInfoEditAct edit = Robolectric.buildActivity(MyInfoEditAct.class).setup().get();
        idle();
        KpScreens.touch(edit.findViewById(R.id.rl_head_img), 0.5f, 0.5f);
        // The first item of the head options starts a GET_CONTENT pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The pick result is the file URI of a picture written just now.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("camera.png"))));

        ClipHeadAct clip = next(edit, ClipHeadAct.class);
        assertEquals("保存", ((TextView) clip.findViewById(R.id.save)).getText().toString());
        KpScreens.touch(clip.findViewById(R.id.save), 0.5f, 0.5f);
        // Save returns the clipped file's path in the headImg extra.
        String clipped = shadowOf(clip).getResultIntent().getStringExtra("headImg");
        assertTrue(new File(clipped).length() > 0);
        // The clip screen's result is handed back to the edit screen by hand.
        shadowOf(edit).receiveResult(new Intent(edit, ClipHeadAct.class), shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

        ((EditText) edit.findViewById(R.id.tv_name)).setText("李四海");
        click(edit.findViewById(R.id.tv_complete));
        waitFor(edit::isFinishing);
        assertEquals("李四海", me.get("name"));
        String url = (String) me.get("headImgUrl");
        // The server holds the clipped file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(clipped).toPath()), fetch(url));
    }

    /** A small picture written to the app's files. */
    public static File picture(String name) throws Exception {
        // A 64 by 64 bitmap is filled with one colour.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 does not change the bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static byte[] fetch(String url) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[4096];
            // The loop copies chunks of up to 4096 bytes until read returns -1 at the end of the
            // stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        return body.toByteArray();
    }

    /** The device's media store, holding one picture (the gallery's images). */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the test can set the picture before the provider instance is created.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are whatever projection the caller asks for; addRow needs
            // exactly as many values as columns, so the row below fits only a four-column
            // projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only URIs containing "images" get the row; any other query gets an empty cursor.
            if (uri.toString().contains("images")) {
                cursor.addRow(new Object[]{picture.getAbsolutePath(), 1L, 64, 64});
            }
            return cursor;
        }

        /**
         * Type, insert, delete and update do nothing, returning null or zero.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Name row -> the one-line editor -> its result back on the info screen. */
    private static void typeName(MyInfoEditActNew info, String name) throws Exception {
        // Opens the name editor from the info screen's name row.
        MyInfoUpdate editor = tap(info, R.id.nameLL_life, MyInfoUpdate.class);
        ((EditText) editor.findViewById(R.id.clearEt)).setText(name);
        click(editor.findViewById(R.id.tv_complete));
        // Completing the editor finishes it at once, with its result set.
        assertTrue(editor.isFinishing());
        // The editor's result is delivered to the info screen as if it had returned.
        shadowOf(info).receiveResult(new Intent(info, MyInfoUpdate.class), shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
    }
}
