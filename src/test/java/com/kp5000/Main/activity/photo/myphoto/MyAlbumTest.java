/*
 * Drives a member's own album screens end to end, checking both what the screens show and the rows
 * left in the backend's kp_albums and kp_album_photos tables. Each test logs in its own member,
 * seeds pictures or albums with the Albums helpers, then taps from the family album into the
 * member's album list, the album editor and the album grid. The first test creates an album
 * through the screens and uploads two geotagged pictures into it. The second covers a blank name
 * and a declined mobile-data upload. The third deletes a photo, renames the album and then deletes
 * it.
 */
package com.kp5000.Main.activity.photo.myphoto;

import static com.kp5000.Main.activity.photo.Albums.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import backend.Server;
import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.photo.FamilyPhotoAct2;
import com.kp5000.Main.activity.photo.NewAndEditPhotos;
import com.kp5000.Main.activity.photo.PhotoUpdateProgressAct;
import com.kp5000.Main.activity.photo.PhotosPreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.Map;

/** A member's own albums, from the "more" tab's family album: a new album, photos uploaded into it, renamed, thinned out, deleted. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class MyAlbumTest {

    @After
    public void clearProcessState() throws Exception {
        // Runs after each test, so state left by one test's login and screens is cleared before
        // the next test starts.
        TestHost.clearProcessState();
    }

    @Test
    public void newAlbumTakesGalleryPhotosUploadedToTheFileStore() throws Exception {
        // Each test uses a different phone number (…301, …302, …303), so the three members never
        // share albums or photos.
        Map<String, Object> me = member("13800000301", "王", "明");
        login(me);
        File[] shots = {picture("a.jpg", 0xff3366cc), picture("b.jpg", 0xff33cc66)};
        // Taken by 天安门广场 (116.397755,39.903179 in the place table): the GPS tags a camera writes.
        for (File shot : shots) {
            ExifInterface exif = new ExifInterface(shot.getPath());
            // EXIF GPS values are degree, minute and second rationals: 39 + 54/60 + 11.44/3600 =
            // 39.9031778 and 116 + 23/60 + 51.92/3600 = 116.3977556, which the checks below match
            // to within 1e-5.
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "39/1,54/1,1144/100");
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "116/1,23/1,5192/100");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
            // The tags are written into the files themselves, before the gallery is seeded with
            // them, so the upload reads them from the pictures.
            exif.saveAttributes();
        }
        gallery(shots);
        FamilyPhotoAct2 family = familyAlbum();
        MyPhotoAct mine = tap(family, R.id.iv_my_photo, MyPhotoAct.class);
        // A fresh member has no album yet, so the empty-list text must appear before the create
        // button is used.
        waitFor(() -> texts(mine).contains("还没有相册"));
        NewAndEditPhotos create = tap(mine, R.id.uploadPhotoOrVideoBtn, NewAndEditPhotos.class);
        ((EditText) create.findViewById(R.id.et_edit_name)).setText("春游");
        // The right-hand title is the save action; the next line expects it to open the new
        // album's grid from the editor.
        click(create.findViewById(R.id.rl_base_righ_title));
        PhotoListAct album = next(create, PhotoListAct.class);
        Map<String, Object> made = Store.find("kp_albums", "albumName", "春游");
        // The album row belongs to the logged-in member, matched by the member row's id.
        assertEquals(me.get("id"), made.get("memberId"));

        // Upload: two pictures ticked in the gallery, sent over mobile data after the warning.
        click(album.findViewById(R.id.uploadTv));
        // Ticks two pictures in the gallery; the mobile-data warning dialog is then awaited and
        // confirmed.
        pick(album, 2);
        // Continued: the progress screen opens at once and lists the uploads still running, each
        // until it ends (one that ended before the screen opened is not listed).
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续上传") != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续上传").performClick();
        PhotoUpdateProgressAct progress = next(album, PhotoUpdateProgressAct.class);
        RecyclerView tasks = progress.findViewById(R.id.recycle_upload);
        List<Map<String, Object>> photos = Store.rows("kp_album_photos");
        // photos is fetched once, above this wait, and the wait polls its size. The wait also
        // requires the progress list to be empty, because a running upload stays listed until it
        // ends.
        waitFor(() -> photos.size() == 2 && tasks.getAdapter().getItemCount() == 0);
        assertEquals(0, tasks.getAdapter().getItemCount());
        for (Map<String, Object> photo : photos) {
            assertEquals(made.get("id"), photo.get("albumId"));
            String url = (String) photo.get("imgUrl");
            // Each stored URL must point under the server's ehome-family-album/ path, and the
            // bytes fetched from it must decode as an image.
            assertTrue(url, url.startsWith(Server.shared() + "ehome-family-album/"));
            byte[] image = fetch(url);
            assertNotNull(BitmapFactory.decodeByteArray(image, 0, image.length));
            assertEquals(39.90318, (Double) photo.get("latitude"), 1e-5);
            assertEquals(116.39776, (Double) photo.get("longitude"), 1e-5);
            // Province, city and county are joined with slashes so one assertion covers all three
            // place fields.
            assertEquals("北京市/北京市/东城区", photo.get("province") + "/" + photo.get("city") + "/" + photo.get("county"));
        }
        waitFor(() -> texts(album).contains("(共2张)"));
        assertTrue(texts(album).contains("(共2张)"));

        // A tap on a photo opens the preview of the album's photos.
        RecyclerView grid = album.findViewById(R.id.recyclerview);
        layout(grid);
        View cell = null;
        // Stops at the first laid-out child that holds an img view, so the tap lands on a photo
        // cell rather than a header.
        for (int i = 0; i < grid.getChildCount() && cell == null; i++) {
            cell = grid.getChildAt(i).findViewById(R.id.img);
        }
        click(cell);
        PhotosPreviewActivity preview = next(album, PhotosPreviewActivity.class);
        // "1/2" means the preview opened on the first of the album's two photos.
        assertTrue(texts(preview).contains("1/2"));
        assertTrue(texts(preview).contains("北京市.北京市.东城区"));
    }

    @Test
    public void albumNeedsANameAndUploadOverMobileDataCanBeDeclined() throws Exception {
        Map<String, Object> me = member("13800000302", "王", "明");
        login(me);
        // This album already exists, so the blank-name attempt below can be told apart by the row
        // count staying at 1.
        Map<String, Object> trip = album(me, "春游", 2);
        gallery(picture("c.jpg", 0xff3366cc));
        MyPhotoAct mine = tap(familyAlbum(), R.id.iv_my_photo, MyPhotoAct.class);
        NewAndEditPhotos create = tap(mine, R.id.myPhotoBtn, NewAndEditPhotos.class);
        // Save is disabled while the name is empty. Two spaces enable it, yet saving is still
        // refused with the toast.
        assertFalse(create.findViewById(R.id.rl_base_righ_title).isEnabled());
        ((EditText) create.findViewById(R.id.et_edit_name)).setText("  ");
        click(create.findViewById(R.id.rl_base_righ_title));
        assertEquals("相册名不能为空！", toast());
        assertEquals(1, Store.rows("kp_albums").size());

        waitFor(() -> texts(mine).contains("春游"));
        View cover = find(mine.findViewById(R.id.recyclerView), "春游");
        // Climbs from the album's name text to the item root, so the cover image clicked is the
        // one in that album's own item.
        while (cover.getId() != R.id.itemParentLL) {
            cover = (View) cover.getParent();
        }
        click(cover.findViewById(R.id.img));
        PhotoListAct album = next(mine, PhotoListAct.class);
        click(album.findViewById(R.id.uploadTv));
        pick(album, 1);
        // Declining the mobile-data warning must upload nothing: no photo rows, the grid's empty
        // text, and the album unchanged.
        tapDialog("放弃上传");
        idle();
        assertTrue(Store.rows("kp_album_photos").isEmpty());
        assertTrue(texts(album).contains("相册里还没有照片"));
        assertEquals(trip.get("id"), Store.find("kp_albums", "albumName", "春游").get("id"));
    }

    @Test
    public void ownerDeletesPhotosRenamesAndDeletesTheAlbum() throws Exception {
        Map<String, Object> me = member("13800000303", "王", "明");
        login(me);
        Map<String, Object> trip = album(me, "春游", 2);
        // Only the first photo's row is kept, because the test expects the second (newest) photo
        // to be the one deleted.
        Map<String, Object> first = upload(trip, me, picture("d.jpg", 0xff3366cc), 1);
        upload(trip, me, picture("e.jpg", 0xff33cc66), 1);
        MyPhotoAct mine = tap(familyAlbum(), R.id.iv_my_photo, MyPhotoAct.class);
        waitFor(() -> texts(mine).contains("春游"));
        View cover = find(mine.findViewById(R.id.recyclerView), "春游");
        while (cover.getId() != R.id.itemParentLL) {
            cover = (View) cover.getParent();
        }
        assertTrue(texts(mine).contains("2张"));
        click(cover.findViewById(R.id.img));
        PhotoListAct album = next(mine, PhotoListAct.class);
        waitFor(() -> texts(album).contains("(共2张)"));

        // The add menu's delete: the newest photo ticked, deleted after the confirmation.
        click(album.findViewById(R.id.ib_btn_add));
        tapDialog("删除照片");
        DelPhotoListAct delete = next(album, DelPhotoListAct.class);
        RecyclerView grid = delete.findViewById(R.id.recyclerview);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        layout(grid);
        View tick = null;
        for (int i = 0; i < grid.getChildCount() && tick == null; i++) {
            tick = grid.getChildAt(i).findViewById(R.id.choiseLL);
            // Keeps a cell's tick only when it is visible; otherwise the search moves on to the
            // next child.
            tick = tick != null && tick.getVisibility() == View.VISIBLE ? tick : null;
        }
        click(tick);
        // The delete button counts the ticked photos, here one.
        assertTrue(texts(delete).contains("删除(1)"));
        click(delete.findViewById(R.id.tv_edit));
        tapDialog("删除");
        waitFor(() -> Store.rows("kp_album_photos").size() == 1);
        // The single surviving row must be the first upload.
        assertEquals(first.get("id"), Store.rows("kp_album_photos").get(0).get("id"));

        // Edit: a new name, seen by its owner only.
        click(album.findViewById(R.id.ib_btn_add));
        tapDialog("编辑相册");
        NewAndEditPhotos edit = next(album, NewAndEditPhotos.class);
        ((EditText) edit.findViewById(R.id.et_edit_name)).setText("秋游");
        click(edit.findViewById(R.id.tv_select_check));
        // Picks the "仅自己可见" row from the visibility list that tv_select_check opened.
        tapRow(edit.findViewById(R.id.ll_select_layout), "仅自己可见", R.id.itemLL);
        click(edit.findViewById(R.id.rl_base_righ_title));
        assertEquals("修改成功", toast());
        assertEquals("秋游", trip.get("albumName"));
        // After the edit, trip holds the new name and lookPower 1 for the owner-only setting.
        // While the album is owner-only, requestTv stays GONE on the grid.
        assertEquals(1, trip.get("lookPower"));
        waitFor(() -> texts(album).contains("秋游"));
        assertEquals(View.GONE, album.findViewById(R.id.requestTv).getVisibility());

        // Delete the album: it and its photos are gone, its screen closes.
        click(album.findViewById(R.id.ib_btn_add));
        tapDialog("编辑相册");
        NewAndEditPhotos again = next(album, NewAndEditPhotos.class);
        // btn_new_sumbit in the edit screen deletes the album once the "确定" confirmation is
        // tapped.
        click(again.findViewById(R.id.btn_new_sumbit));
        tapDialog("确定");
        waitFor(album::isFinishing);
        // Both the album row and every photo row are gone, and the grid screen finishes.
        assertNull(Store.find("kp_albums", "id", trip.get("id")));
        assertTrue(Store.rows("kp_album_photos").isEmpty());
        assertTrue(album.isFinishing());
    }
}
