/*
 * Robolectric tests cover family albums reached from the family home's album tab, with albums and
 * relations seeded in Store tables and asserted through the same maps the backend keeps. The first
 * test walks list, detail and edit screens: it renames an album, deletes a ticked photo and
 * uploads one through a stubbed picker result. Each step waits with Screens.until for the server
 * round trip before reading Store. Other tests pin and share from the options popup, delete from
 * the edit screen, and open a relative's albums from the more list. The helper row climbs from a
 * text to its RecyclerView row and returns null while the list is replaced by loading views.
 */
package com.telnodor.shuke.help.view.activity.kpHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.TestHost;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.bean.login.ShareBean;
import com.telnodor.shuke.help.util.ShareManager;
import com.telnodor.shuke.help.view.activity.home.KpAlumDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * A family album from the family home's album tab: its list, its photos (some deleted, one added), its name edited,
 * deleted; pinned and shared from its options; the more list of relatives with photos.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class XiugaiXiangceXinxiActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAlbumOpensShowsItsPhotosIsRenamedAndLosesAndGainsPhotos() throws Exception {
        int userId = HelpSession.login("13800000001");
        // resource_url holds the photos as one comma-separated string; two entries here are what
        // the detail's count of 2 and the two cells come from.
        Map<String, Object> album = Store.add("help_albums", Store.record("user_id", userId, "event_name", "春节", "visible", "2", "type", "1",
                "resource_url", "http://127.0.0.1/a.png,http://127.0.0.1/b.png", "create_time", "2023-11-15 06:13:20"));
        KpHomeActivity home = Screens.familyHome();
        Screens.tap(home, R.id.kp_home_tab_two);
        Screens.until(() -> Screens.findText(home.getWindow().getDecorView(), "查看相册") != null);
        Screens.findText(home.getWindow().getDecorView(), "查看相册").performClick();

        // The album list pages the server's albums; tapping one opens its photos.
        ChaKanAlumActivity list = Screens.next(ChaKanAlumActivity.class);
        // row returns null while the screen's state views stand in for the list, so this polls
        // until the album row is really in the list.
        Screens.until(() -> row(list, "春节") != null);
        row(list, "春节").performClick();
        KpAlumDetailActivity detail = Screens.next(KpAlumDetailActivity.class);
        TextView name = detail.findViewById(R.id.name_tv);
        assertEquals("春节", name.getText().toString());
        // preson_fans_num shows the number of photos, derived from the two URLs in resource_url.
        assertEquals("2", ((TextView) detail.findViewById(R.id.preson_fans_num)).getText().toString());
        for (String word : new String[] {"照片", "点赞", "浏览"}) {
            assertNotNull(word, Screens.findText(detail.getWindow().getDecorView(), word));
        }
        assertEquals("删除", ((TextView) detail.findViewById(R.id.textView)).getText().toString());
        assertEquals("下载", ((TextView) detail.findViewById(R.id.textView1)).getText().toString());
        RecyclerView uploads = detail.findViewById(R.id.recyclerView);
        Screens.until(() -> uploads.getChildCount() > 0);
        // Photos sit in an inner RecyclerView inside the first group row; both seeded photos must
        // be there.
        assertEquals(2, ((RecyclerView) uploads.getChildAt(0).findViewById(R.id.itemRecyclerView)).getAdapter().getItemCount());

        // An empty name is no change: the save closes the screen and the server keeps the name.
        name.performClick();
        XiugaiXiangceXinxiActivity edit = Screens.next(XiugaiXiangceXinxiActivity.class);
        // With the name field left empty, save finishes the screen at once and sends nothing, so
        // the stored name stays 春节.
        Screens.tap(edit, R.id.toolbar_comp);
        assertTrue(edit.isFinishing());
        assertEquals("春节", album.get("event_name"));

        name.performClick();
        XiugaiXiangceXinxiActivity again = Screens.next(XiugaiXiangceXinxiActivity.class);
        Screens.type(again, R.id.clear_text, "团圆");
        Screens.tap(again, R.id.toolbar_comp);
        // A typed name goes to the server first, so the screen finishes only after the reply; the
        // store map is updated in place, which is why album reflects it.
        Screens.until(again::isFinishing);
        assertEquals("团圆", album.get("event_name"));
        // The detail screen reloads after the rename, so its title catches up later than the
        // store.
        Screens.until(() -> "团圆".contentEquals(name.getText()));

        // 选择, the second photo ticked (once the renamed album's photos are in again), 删除 and 确定: the album keeps the first alone.
        TextView count = detail.findViewById(R.id.preson_fans_num);
        // The ticking below needs the reloaded photo group in the adapter, or the cell it touches
        // could be replaced under it.
        Screens.until(() -> ((BaseQuickAdapter<?, ?>) uploads.getAdapter()).getData().size() == 1);
        Screens.tap(detail, R.id.textview_xuanze);
        // A finger at the photo cell's centre ticks it: the tick shows over the photo.
        HelpReachableControlsTest.touch(((RecyclerView) uploads.getChildAt(0).findViewById(R.id.itemRecyclerView)).getChildAt(1));
        assertEquals("已选择1张照片", ((TextView) detail.findViewById(R.id.select_photo_num)).getText().toString());
        View cell = ((RecyclerView) uploads.getChildAt(0).findViewById(R.id.itemRecyclerView)).getChildAt(1);
        ImageView tick = cell.findViewById(R.id.selected_iv);
        // The tick must be shown, drawn and sized, and must end no lower than the photo's bottom
        // so it lies over the picture.
        assertTrue(tick.isShown() && tick.getDrawable() != null && tick.getWidth() > 0 && tick.getBottom() <= cell.findViewById(R.id.image).getBottom());
        KpScreens.shot(detail, "album-photo-ticked");
        Screens.findText(detail.getWindow().getDecorView(), "删除").performClick();
        // The confirmation is the latest dialog; its 确定 sends the delete.
        Screens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // The count and the inner list update only after the server answers, so both are awaited
        // together.
        Screens.until(() -> "1".contentEquals(count.getText()) && uploads.getChildCount() > 0
                && ((RecyclerView) uploads.getChildAt(0).findViewById(R.id.itemRecyclerView)).getAdapter().getItemCount() == 1);
        // With b.png removed, resource_url holds a.png alone, with no trailing comma.
        assertEquals("http://127.0.0.1/a.png", album.get("resource_url"));

        // 上传照片, 从相册选择, a photo picked: uploaded, it goes first (the cover) and the album holds two.
        Screens.tap(detail, R.id.chuanjian_xiangce_tv);
        // The upload choice sheet is the presenter's loading dialog; its textView1 in the
        // library's R is the 从相册选择 entry.
        detail.getPresenter().getLoadingDialog().getContentView().findViewById(com.kp5000.Main.R.id.textView1).performClick();
        // The picker is started for a result; handing back a LocalMedia for the PNG written by
        // picture plays the role of the user's choice.
        Intent gallery = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION,
                new ArrayList<>(Collections.singletonList(new LocalMedia(picture(detail), 0, PictureConfig.TYPE_IMAGE, "image/png")))));
        // The upload and the album update are both asynchronous, so the count of 2 and two inner
        // cells are awaited together.
        Screens.until(() -> "2".contentEquals(count.getText()) && uploads.getChildCount() > 0
                && ((RecyclerView) uploads.getChildAt(0).findViewById(R.id.itemRecyclerView)).getAdapter().getItemCount() == 2);
        String[] photos = ((String) album.get("resource_url")).split(",");
        // The new photo is stored under the test backend's base URL and put first, ahead of the
        // old a.png.
        assertTrue(photos[0].startsWith(System.getProperty("backend.url")) && "http://127.0.0.1/a.png".equals(photos[1]));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAlbumIsPinnedFirstAndSharedFromItsOptions() throws Exception {
        int userId = HelpSession.login("13800000001");
        for (String name : new String[] {"春节", "寿宴"}) {
            // Both albums use visible "1", unlike the other tests, so they appear under the tab's
            // 个人 list.
            Store.add("help_albums", Store.record("user_id", userId, "event_name", name, "visible", "1", "type", "1",
                    "resource_url", "http://127.0.0.1/a.png", "create_time", "2023-11-15 06:13:20"));
        }
        KpHomeActivity home = Screens.familyHome();
        Screens.tap(home, R.id.kp_home_tab_two);
        Screens.until(() -> row(home, "寿宴") != null);
        Screens.findText(home.getWindow().getDecorView(), "个人").performClick();
        // A fixed idle gives the 个人 list time to load, since no single text marks its end.
        Screens.idle(500);
        // Before pinning, 春节 is the list's first child; RecyclerView children follow on-screen
        // order here.
        assertEquals(row(home, "春节"), ((RecyclerView) row(home, "春节").getParent()).getChildAt(0));

        // 置顶 on the second: the tab loads again with it first, and its options show it pinned.
        row(home, "寿宴").findViewById(R.id.alum_list_iv).performClick();
        // options() returns the latest popup, the one alum_list_iv just opened.
        options().findViewById(R.id.zhiding_iv).performClick();
        // Pinning reloads the tab, so both the row's presence and its first place are polled.
        Screens.until(() -> row(home, "寿宴") != null && ((RecyclerView) row(home, "寿宴").getParent()).getChildAt(0) == row(home, "寿宴"));
        // The store keeps the pinned flag as isTop equal to 1.
        assertEquals(1, Store.find("help_albums", "event_name", "寿宴").get("isTop"));
        KpScreens.shot(home, "album-tab-pinned");
        row(home, "寿宴").findViewById(R.id.alum_list_iv).performClick();
        View popup = options();
        // Drawables from the same resource share a ConstantState, so this checks the icon shows
        // kp_on after pinning.
        assertEquals(home.getDrawable(R.mipmap.kp_on).getConstantState(), ((ImageView) popup.findViewById(R.id.zhiding_iv)).getDrawable().getConstantState());

        // 分享 opens the share sheet with the album.
        popup.findViewById(R.id.linearlayout1).performClick();
        // Sharing fills ShareManager's bean before the sheet shows; its title is the album name.
        ShareBean share = ShareManager.getInstance().getShareBean();
        assertEquals("寿宴", share.getShare_title());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Screens.idle(100);
        TextView wx = ShadowDialog.getLatestDialog().findViewById(R.id.tvShareWX);
        KpScreens.shot(wx.getRootView(), "album-share-sheet");
        // The WeChat entry must be at least 48 pixels high and reach a contrast ratio of 4.5 or
        // more.
        assertTrue(wx.getHeight() >= 48 && KpScreens.contrast(wx) >= 4.5);
    }

    @Test
    public void anAlbumIsDeletedFromItsEditScreenAndLeavesTheList() throws Exception {
        int userId = HelpSession.login("13800000001");
        for (String name : new String[] {"春节", "寿宴"}) {
            Store.add("help_albums", Store.record("user_id", userId, "event_name", name, "visible", "2", "type", "1",
                    "resource_url", "http://127.0.0.1/a.png", "create_time", "2023-11-15 06:13:20"));
        }
        KpHomeActivity home = Screens.familyHome();
        Screens.tap(home, R.id.kp_home_tab_two);
        Screens.until(() -> Screens.findText(home.getWindow().getDecorView(), "查看相册") != null);
        Screens.findText(home.getWindow().getDecorView(), "查看相册").performClick();
        ChaKanAlumActivity list = Screens.next(ChaKanAlumActivity.class);
        Screens.until(() -> row(list, "春节") != null);
        row(list, "春节").performClick();
        KpAlumDetailActivity detail = Screens.next(KpAlumDetailActivity.class);
        detail.findViewById(R.id.name_tv).performClick();
        XiugaiXiangceXinxiActivity edit = Screens.next(XiugaiXiangceXinxiActivity.class);

        // 删除, then 确定 in the warning: both screens close and the list reloads without it.
        Screens.tap(edit, R.id.constainer2);
        Screens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Deleting closes the edit screen and the detail screen under it, so both are awaited.
        Screens.until(() -> edit.isFinishing() && detail.isFinishing());
        Screens.until(() -> row(list, "寿宴") != null && row(list, "春节") == null);
        // Only the second album remains in the store.
        assertEquals(1, Store.rows("help_albums").size());
    }

    @Test
    public void theMoreListNamesTheRelativesWithPhotosAndOpensOnesAlbums() throws Exception {
        int userId = HelpSession.login("13800000001");
        // The second phone's user is renamed 李四 in the store map; that nick name is what the more
        // list shows.
        Map<String, Object> father = Store.find("help_users", "user_id", HelpSession.user("13800000002").getInt("user_id"));
        father.put("nick_name", "李四");
        Store.add("help_relations", Store.record("user_id", userId, "member_id", father.get("user_id"), "relation_name", "父亲"));
        // A relation to a third user who has no album, which must not appear in the more list.
        Store.add("help_relations", Store.record("user_id", userId, "member_id", HelpSession.user("13800000003").getInt("user_id")));
        Store.add("help_albums", Store.record("user_id", userId, "event_name", "春节", "visible", "2", "type", "1",
                "resource_url", "http://127.0.0.1/a.png", "create_time", "2023-11-15 06:13:20"));
        Store.add("help_albums", Store.record("user_id", father.get("user_id"), "event_name", "寿宴", "visible", "2", "type", "1",
                "resource_url", "http://127.0.0.1/a.png,http://127.0.0.1/b.png,http://127.0.0.1/c.png", "create_time", "2023-11-15 06:13:20"));
        KpHomeActivity home = Screens.familyHome();
        Screens.tap(home, R.id.kp_home_tab_two);
        Screens.until(() -> Screens.findText(home.getWindow().getDecorView(), "查看相册") != null);
        Screens.findText(home.getWindow().getDecorView(), "查看相册").performClick();
        ChaKanAlumActivity list = Screens.next(ChaKanAlumActivity.class);
        Screens.until(() -> row(list, "春节") != null && Screens.findText(list.getWindow().getDecorView(), "更多") != null);
        Screens.findText(list.getWindow().getDecorView(), "更多").performClick();

        // The relatives whose family albums hold photos, with their count (the one without none).
        ChaKanMoreActivity more = Screens.next(ChaKanMoreActivity.class);
        Screens.until(() -> row(more, "李四") != null);
        assertEquals("3张", ((TextView) row(more, "李四").findViewById(R.id.textView499)).getText().toString());
        assertNull(row(more, "13800000003"));
        row(more, "李四").performClick();
        // Tapping a relative closes the more list and the album list reloads with that relative's
        // albums.
        assertTrue(more.isFinishing());
        Screens.until(() -> row(list, "寿宴") != null);
        // The logged-in user's own 春节 is absent after switching to the relative.
        assertNull(row(list, "春节"));

        // With his album gone the more list is empty.
        Store.rows("help_albums").removeIf(a -> "寿宴".equals(a.get("event_name")));
        Screens.findText(list.getWindow().getDecorView(), "更多").performClick();
        ChaKanMoreActivity none = Screens.next(ChaKanMoreActivity.class);
        // load_empty_ll is the empty view, shown when the server returns no relatives.
        Screens.until(() -> none.findViewById(R.id.load_empty_ll) != null);
    }

    /** The album options popup shown last. */
    private static View options() {
        // Robolectric keeps the most recently shown popup window; its content view is the options
        // layout.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String picture(Activity activity) throws Exception {
        // A 40 by 40 PNG in the activity's files directory gives the picker result a readable
        // local file to upload.
        File file = new File(activity.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The list row that shows the text (the screen's state views replace the list while it loads). */
    private static View row(Activity screen, String text) {
        // Screens.findText gives the view showing the text, or null when no view does.
        View view = Screens.findText(screen.getWindow().getDecorView(), text);
        // Climbs until the parent is a RecyclerView, so the result is the row itself; reaching a
        // parent that is not a View, such as the window root, yields null.
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }
}
