/*
 * Exercises an album video and the head-photo camera under Robolectric, with the Lens shadow in
 * place of the device camera. Lens.shot names the file whose bytes takePicture hands to the JPEG
 * callback, and Lens.broken makes open() return null; both are static, and the @After hook resets
 * broken. The video test uploads a small file into an album, plays it from the album grid and
 * deletes it from the player menu. The two camera tests reach the camera screen through
 * headSetting and pass the camera activity's result back to the head screen by hand.
 */
package com.kp5000.Main.activity.photo;

import static com.kp5000.Main.activity.photo.Albums.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import com.cjt2325.cameralibrary.JCameraView;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.photo.myphoto.MyPhotoAct;
import com.kp5000.Main.activity.photo.myphoto.PhotoListAct;
import com.kp5000.Main.activity.relative.HeadImgSetting;
import com.kp5000.Main.activity.videoPlay.MainDetailedActivity;
import com.kp5000.Main.video.recordingVideo.RecordVideoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Video and camera: an album's video played and deleted by its owner; a head photo taken on the camera screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(BackendRunner.class)
@Config(application = App.class, shadows = VideoAndCameraTest.Lens.class)
public class VideoAndCameraTest {

    /** The device camera: a picture taken is the JPEG of the file the test names. */
    @Implements(Camera.class)
    public static class Lens extends ShadowCamera {
        /**
         * Must be set before the capture is tapped; its bytes are read again on each picture.
         */
        static File shot;
        /**
         * Static and false by default, so one test turning it on would affect later tests if it
         * were not reset.
         */
        static boolean broken;

        @Implementation
        protected static Camera open() {
            // When broken, null comes back where a Camera is expected, which is what closes the
            // camera screen in the broken-camera test.
            return broken ? null : ShadowCamera.open();
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The shutter and raw callbacks are never called; the JPEG callback gets the file's
            // bytes at once and a null camera.
            try {
                jpeg.onPictureTaken(Files.readAllBytes(shot.toPath()), null);
            } catch (java.io.IOException e) {
                // A missing or unreadable shot file fails the test at the capture instead of
                // passing no picture on.
                throw new AssertionError(e);
            }
        }
    }

    @After
    public void clearProcessState() throws Exception {
        // broken is static, so without this reset the next test would start with a camera that
        // cannot open.
        Lens.broken = false;
        TestHost.clearProcessState();
    }

    @Test
    public void albumVideoIsPlayedAndDeletedByItsOwner() throws Exception {
        Map<String, Object> me = member("13800000311", "王", "明");
        login(me);
        Map<String, Object> trip = album(me, "春游", 2);
        // A short file written to the app's files directory is uploaded as the album's only video.
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "v.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        upload(trip, me, clip, 2);
        MyPhotoAct mine = tap(familyAlbum(), R.id.iv_my_photo, MyPhotoAct.class);
        waitFor(() -> texts(mine).contains("春游"));
        View cover = find(mine.findViewById(R.id.recyclerView), "春游");
        while (cover.getId() != R.id.itemParentLL) {
            cover = (View) cover.getParent();
        }
        click(cover.findViewById(R.id.img));
        PhotoListAct shown = next(mine, PhotoListAct.class);

        // The album shows it under its videos; a tap plays it, its owner deletes it from the menu.
        waitFor(() -> texts(shown).contains("(共1个)"));
        assertTrue(texts(shown).contains("视频"));
        RecyclerView cells = shown.findViewById(R.id.recyclerview);
        layout(cells);
        // Only the cell whose img is visible is taken as the play target, and the scan stops at
        // the first one.
        View cell = null;
        for (int i = 0; i < cells.getChildCount() && cell == null; i++) {
            View play = cells.getChildAt(i).findViewById(R.id.img);
            cell = play != null && play.getVisibility() == View.VISIBLE ? play : null;
        }
        click(cell);
        MainDetailedActivity player = next(shown, MainDetailedActivity.class);
        KpScreens.shot(player, "album-video");
        click(player.findViewById(R.id.tv_video_top_more));
        tapMenu("删除视频");
        // The video was the only album row, so an empty table shows the delete reached the
        // backend.
        waitFor(() -> Store.rows("kp_album_photos").isEmpty());
        assertTrue(Store.rows("kp_album_photos").isEmpty());
        assertEquals("删除成功", toast());
    }

    @Test
    public void headPhotoTakenWithTheCameraBecomesTheMembersHead() throws Exception {
        Map<String, Object> me = KpScreens.login("13800000312");
        // The shot is named before the head screen opens, so the capture below has bytes to hand
        // back.
        Lens.shot = picture("shot.jpg", 0xffcc6633);
        HeadImgSetting head = headSetting();

        // The camera screen: its preview shown, the capture button tapped.
        RecordVideoActivity camera = next(head, RecordVideoActivity.class);
        JCameraView view = camera.findViewById(R.id.jcameraview);
        // The preview surface callback is called by hand with the view's first child's holder; it
        // is also where the broken-camera test sees the screen close.
        view.surfaceCreated(((SurfaceView) view.getChildAt(0)).getHolder());
        KpScreens.shot(camera, "camera-head");
        // The capture button is found by its ● text; the shadow hands back the shot at once, so
        // the screen finishes without waiting.
        click(find(view, "●"));
        assertTrue(camera.isFinishing());
        // The camera's result code and intent are passed to the head screen by hand, because
        // Robolectric does not deliver activity results on its own.
        shadowOf(head).receiveResult(new Intent(head, RecordVideoActivity.class), shadowOf(camera).getResultCode(),
                shadowOf(camera).getResultIntent());
        waitFor(head::isFinishing);
        assertEquals("头像已更换", toast());
        String url = (String) me.get("headImgUrl");
        assertNotNull(url);
        // The new head URL must lie under the backend's ehome-head-icon/ path, and fetching it
        // must return bytes.
        assertTrue(url, url.startsWith(System.getProperty("backend.url") + "ehome-head-icon/"));
        assertTrue(fetch(url).length > 0);
    }

    @Test
    public void cameraThatDoesNotOpenClosesItsScreenAndKeepsTheHead() throws Exception {
        Map<String, Object> me = KpScreens.login("13800000313");
        Object before = me.get("headImgUrl");
        Lens.broken = true;
        HeadImgSetting head = headSetting();
        RecordVideoActivity camera = next(head, RecordVideoActivity.class);
        JCameraView view = camera.findViewById(R.id.jcameraview);
        view.surfaceCreated(((SurfaceView) view.getChildAt(0)).getHolder());
        assertTrue(camera.isFinishing());
        // The result code the camera screen sets on failure is checked and then passed to the head
        // screen unchanged.
        assertEquals(103, shadowOf(camera).getResultCode());
        shadowOf(head).receiveResult(new Intent(head, RecordVideoActivity.class), 103, shadowOf(camera).getResultIntent());
        idle();
        // The head screen stays open and the member's head URL is unchanged.
        assertFalse(head.isFinishing());
        assertEquals(before, me.get("headImgUrl"));
    }

    /** From the start to the own head's screen, its options' "take a photo" tapped, the camera allowed. */
    private static HeadImgSetting headSetting() throws Exception {
        // The permissions are granted first so no permission prompt stops the camera screen from
        // starting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyInfoEditActNew info = tap(KpScreens.moreTab(), R.id.rl_my_info, MyInfoEditActNew.class);
        idle();
        HeadImgSetting head = tap(info, R.id.iv_headimg_life, HeadImgSetting.class);
        click(head.findViewById(R.id.iv_more));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.pop_list_listView)).performItemClick(null, 0, 0);
        // Idling lets the tapped option start the camera activity, which callers then take with
        // next.
        idle();
        return head;
    }
}
