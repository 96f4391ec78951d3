/*
 * Drives the publishing screen opened from the feed's release row: plain text with a visibility
 * choice, a photo from the album sent to the upload store, a failed photo upload, and a video
 * recorded on the camera screen, played and published. It also attaches a place chosen from saved
 * places or from places near a GPS fix. `open` logs in, loads the feed and keeps it in `feed` so a
 * test can look at the feed after the publishing screen closes. The Recorder shadow replaces the
 * device recorder: stopping a recording writes a short file at the output path and registers its
 * duration. A published card is checked in the backend store, and uploaded files by reading their
 * served address.
 */
package com.kp5000.Main.aversion3.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.Manifest;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.cjt2325.cameralibrary.JCameraView;
import com.example.picture.model.PhotoModel;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.R;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.aversion3.find.activity.ShareNewThingAct;
import com.kp5000.Main.aversion3.find.activity.SignAct;
import com.kp5000.Main.StartRunner;
import com.telnodor.shuke.help.view.activity.home.SendHelpPlaceTest;
import com.kp5000.Main.aversion3.find.activity.VideoPlayerAct;
import com.kp5000.Main.video.recordingVideo.RecordVideoActivity;

import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Publishing from the find tab's release row: text, photos uploaded to the file store, a video recorded on the camera screen played, a place. */
@RunWith(BackendRunner.class)
@Config(application = App.class, shadows = ShareNewThingActTest.Recorder.class)
public class ShareNewThingActTest {

    /** The device's recorder: a recording stopped leaves a three-second clip at its output path. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        /**
         * Written by stop() and read afterwards by the video test. It is static because the shadow
         * instance isn't reachable from the test.
         */
        static String path;

        @Implementation
        protected void stop() {
            // Keeps the shadow's own stop handling before writing the file.
            super.stop();
            path = getOutputPath();
            try {
                // Writes a short fixed byte sequence so the output path exists as a non-empty file
                // that can be played and uploaded.
                Files.write(new File(path).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
            } catch (java.io.IOException e) {
                // stop() can't throw a checked exception, so a failed write fails the test as an
                // AssertionError.
                throw new AssertionError(e);
            }
            // Gives MediaMetadataRetriever a 3000 ms duration for that path, so code that reads
            // the clip's length finds one.
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        }
    }

    /**
     * Set by open(). It stays usable after the publishing screen finishes, so tests can check the
     * new post in the feed.
     */
    private RecyclerView feed;

    @After
    public void clear() throws Exception {
        // Clears after each test so the store, session and screens start empty for the next.
        KpScreens.clear();
    }

    /** Logs in, opens the main screen and taps the feed's release row. */
    private ShareNewThingAct open() throws Exception {
        KpScreens.login("13900000001");
        feed = Feed.feed();
        // Row 0 of the feed is the release row, and its release button opens the publishing
        // screen.
        KpScreens.click(Feed.row(feed, 0).findViewById(R.id.tv_find_release));
        return KpScreens.next((Activity) feed.getContext(), ShareNewThingAct.class);
    }

    @Test
    public void publishesTextForRelativesAtTheFeedsHeadButNotABlankOne() throws Exception {
        ShareNewThingAct act = open();
        EditText text = act.findViewById(R.id.textEt);
        // Text made only of spaces: the save must leave the screen open and store no card.
        text.setText("   ");
        KpScreens.click(act.findViewById(R.id.saveTv));
        assertFalse(act.isFinishing());
        assertTrue(Store.rows("kp_cards").isEmpty());

        KpScreens.click(act.findViewById(R.id.who_seeRL));
        // The visibility picker's choice is stored on the card as visible 2, as asserted below.
        Feed.pick("仅亲人可见");
        text.setText("First spring in the new house");
        KpScreens.click(act.findViewById(R.id.saveTv));
        KpScreens.waitFor(act::isFinishing);
        Map<String, Object> card = Store.find("kp_cards", "content", "First spring in the new house");
        assertEquals(2, card.get("visible"));
        assertEquals(App.getMemberId(), card.get("memberId"));
        // The new post appears at row 1, right under the release row.
        assertTrue(Feed.texts(Feed.row(feed, 1)).contains("First spring in the new house"));
    }

    /** Picks a photo from the album; it is compressed before publishing is offered. */
    private static void pickPhoto(ShareNewThingAct act) throws Exception {
        File photo = new File(act.getFilesDir(), "garden.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 64 by 48 JPEG file is needed because the screen compresses the picked photo
            // before allowing publishing.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        GridView grid = act.findViewById(R.id.gr_money_gridview);
        // Item 0 of the grid is the add slot, which opens the list dialog with the album and video
        // choices.
        grid.performItemClick(null, 0, 0);
        Feed.pick("选择相册");
        // Takes the intent the screen started for a result, so the picker's answer can be
        // delivered back to it.
        ShadowActivity.IntentForResult picker = shadowOf(act).getNextStartedActivityForResult();
        ArrayList<PhotoModel> picked = new ArrayList<>();
        picked.add(new PhotoModel(photo.getPath()));
        // The picked photos go back under the "outputList" extra as a list of PhotoModel.
        shadowOf(act).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("outputList", picked));
        // Publishing is offered only once saveTv has a click listener again, which happens when
        // compression has finished.
        KpScreens.waitFor(() -> act.findViewById(R.id.saveTv).hasOnClickListeners());
    }

    @Test
    public void publishesAPhotoUploadedToTheFileStore() throws Exception {
        ShareNewThingAct act = open();
        pickPhoto(act);

        KpScreens.click(act.findViewById(R.id.saveTv));
        KpScreens.waitFor(act::isFinishing);
        Map<String, Object> card = Store.rows("kp_cards").get(0);
        List<Map<String, Object>> resources = Store.where("kp_card_resources", r -> card.get("id").equals(r.get("cardId")));
        assertEquals(1, resources.size());
        // Type 1 is the resource type this photo test expects for its one picture.
        assertEquals(1L, resources.get(0).get("type"));
        byte[] served;
        try (InputStream in = new URL((String) resources.get(0).get("resourceUrl")).openStream()) {
            served = in.readAllBytes();
        }
        // Only a non-empty download is checked, because the uploaded file is the compressed copy,
        // not the original bytes.
        assertTrue(served.length > 0);
    }

    @Test
    public void aPhotoThatCannotGoUpEndsTheWaitAndStaysToBeSentAgain() throws Exception {
        ShareNewThingAct act = open();
        pickPhoto(act);
        // The network drops: the upload store cannot be reached.
        App.ossClient = new OSSClient(act, "http://127.0.0.1:1/", new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                return "OSS id:signature";
            }
        });

        KpScreens.click(act.findViewById(R.id.saveTv));
        // Waits for the failure toast, then checks that the wait dialog is gone, the screen stays
        // open, save can be pressed again and no card was stored.
        KpScreens.waitFor(() -> "图片上传失败，请重试！".equals(KpScreens.toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(act.isFinishing());
        assertTrue(act.findViewById(R.id.saveTv).hasOnClickListeners());
        assertTrue(Store.rows("kp_cards").isEmpty());
        // Saves a screenshot of the screen after the failure.
        KpScreens.shot(act, "photo-upload-failed");
    }

    @Test
    public void recordsAVideoOnTheCameraScreenPlaysItAndPublishesItUploadedInParts() throws Exception {
        ShareNewThingAct act = open();
        // Camera, microphone and storage are granted before the camera screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((GridView) act.findViewById(R.id.gr_money_gridview)).performItemClick(null, 0, 0);
        Feed.pick("拍摄视频");

        // The camera screen: the capture button held records, released hands the clip back.
        RecordVideoActivity camera = KpScreens.next(act, RecordVideoActivity.class);
        JCameraView view = camera.findViewById(R.id.jcameraview);
        // Calls the camera view's surface callback directly, with the holder of its first child, a
        // SurfaceView, as a created surface would.
        view.surfaceCreated(((SurfaceView) view.getChildAt(0)).getHolder());
        View capture = KpScreens.find(view, "●");
        // The long press starts recording and the ACTION_UP release ends it. Recorder.path is read
        // below, so this sequence must reach the recorder's stop.
        capture.performLongClick();
        capture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Returns to the publishing screen with the camera screen's result, which shows the video
        // cover and enables save.
        KpScreens.returnTo(act, camera);
        assertEquals(View.VISIBLE, act.findViewById(R.id.showVideoImgRL).getVisibility());
        assertTrue(act.findViewById(R.id.saveTv).hasOnClickListeners());
        // Saves a screenshot of the publishing screen with the recorded clip.
        KpScreens.shot(act, "video-recorded");

        // The cover plays the recorded clip.
        String clip = Recorder.path;
        // The shadowed player needs media info for the clip's local path before it can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(3000, 0));
        KpScreens.click(act.findViewById(R.id.showVideoImgIv));
        VideoPlayerAct player = KpScreens.next(act, VideoPlayerAct.class);
        KpScreens.idle();
        // The player is handed the local file path, not an uploaded address.
        assertEquals(clip, player.getIntent().getStringExtra("playUrl"));
        // Feed.playing reads this player's field, named "videoPlayer", by reflection.
        assertTrue(Feed.playing(player, "videoPlayer"));

        // Published: the clip goes up by the OSS resumable (multipart) upload, the post keeps its address.
        KpScreens.click(act.findViewById(R.id.saveTv));
        KpScreens.waitFor(act::isFinishing);
        Map<String, Object> resource = Store.rows("kp_card_resources").get(0);
        // Type 2 is the resource type this video test expects, and the served bytes must match the
        // local clip exactly.
        assertEquals(2L, resource.get("type"));
        try (InputStream in = new URL((String) resource.get("resourceUrl")).openStream()) {
            assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(clip).toPath()), in.readAllBytes()));
        }
        // The feed shows the post at its head with the video.
        assertEquals(View.VISIBLE, Feed.row(feed, 1).findViewById(R.id.pv_imgs).getVisibility());
        // Saves a screenshot of the feed with the published video post.
        KpScreens.shot((Activity) feed.getContext(), "video-published");
    }

    @Test
    public void publishesWithAPlacePickedBeforeWithoutLocationPermission() throws Exception {
        ShareNewThingAct act = open();
        // With location denied, only saved places can be picked, and a search is refused with a
        // toast.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A saved place list in the app's preferences under "addPosition", whose single entry
        // gives the name and city that are checked on the card.
        SharedPrefUtil.getInstance(act).putString("addPosition", "[{\"position\":\"西湖公园\",\"cityName\":\"杭州市\",\"provinceName\":\"浙江省\","
                + "\"country\":\"中国\",\"adCodeName\":\"西湖区\",\"longitude\":\"120.1\",\"latitude\":\"30.2\"}]");
        KpScreens.click(act.findViewById(R.id.gotoPositionRL));
        SignAct sign = KpScreens.next(act, SignAct.class);
        // Searching nearby needs the location permission.
        ((EditText) sign.findViewById(R.id.searchEt)).setText("湖");
        KpScreens.idle();
        assertEquals("请先设置位置权限功能！", KpScreens.toast());
        ((EditText) sign.findViewById(R.id.searchEt)).setText("");
        KpScreens.click(sign.findViewById(R.id.searchEt));
        KpScreens.tapRow(sign.findViewById(R.id.recyclerViewTip), "西湖公园");
        KpScreens.returnTo(act, sign);
        // The chosen place's name is shown on the publishing screen.
        assertEquals("西湖公园", ((TextView) act.findViewById(R.id.signInTv)).getText().toString());

        ((EditText) act.findViewById(R.id.textEt)).setText("A walk by the lake");
        KpScreens.click(act.findViewById(R.id.saveTv));
        KpScreens.waitFor(act::isFinishing);
        Map<String, Object> card = Store.find("kp_cards", "content", "A walk by the lake");
        // The stored card carries type 7 and the place's position and city from the saved entry.
        assertEquals(7, card.get("type"));
        assertEquals("西湖公园", card.get("position"));
        assertEquals("杭州市", card.get("city"));
    }

    @Test
    public void publishesWithANearbyPlaceOfTheDevicesFix() throws Exception {
        ShareNewThingAct act = open();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        KpScreens.click(act.findViewById(R.id.gotoPositionRL));
        SignAct sign = KpScreens.next(act, SignAct.class);
        // The places around the device's GPS fix, the nearest first.
        SendHelpPlaceTest.gps(39.9040, 116.3978, () -> StartRunner.shows(sign.findViewById(R.id.recyclerViewTip), "天安门广场"));
        KpScreens.tapRow(sign.findViewById(R.id.recyclerViewTip), "天安门广场");
        KpScreens.returnTo(act, sign);
        assertEquals("天安门广场", ((TextView) act.findViewById(R.id.signInTv)).getText().toString());

        ((EditText) act.findViewById(R.id.textEt)).setText("At the square");
        KpScreens.click(act.findViewById(R.id.saveTv));
        KpScreens.waitFor(act::isFinishing);
        Map<String, Object> card = Store.find("kp_cards", "content", "At the square");
        assertEquals("天安门广场", card.get("position"));
        // The city stored on the card comes from the place picked near the fix, not from saved
        // preferences.
        assertEquals("北京市", card.get("city"));
    }

    @Test
    public void clearingASearchThatFoundNoPlaceShowsTheNearbyPlacesAgain() throws Exception {
        ShareNewThingAct act = open();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        KpScreens.click(act.findViewById(R.id.gotoPositionRL));
        SignAct sign = KpScreens.next(act, SignAct.class);
        RecyclerView places = sign.findViewById(R.id.recyclerViewTip);
        SendHelpPlaceTest.gps(39.9040, 116.3978, () -> StartRunner.shows(places, "天安门广场"));
        EditText search = sign.findViewById(R.id.searchEt);
        // A search with no matches shows the no-data view, and emptying it must restore the nearby
        // list and hide that view.
        search.setText("没有这个地方");
        KpScreens.waitFor(() -> sign.findViewById(R.id.noDataTv).getVisibility() == View.VISIBLE);
        search.setText("");
        KpScreens.waitFor(() -> StartRunner.shows(places, "天安门广场"));
        assertEquals(View.GONE, sign.findViewById(R.id.noDataTv).getVisibility());
    }
}
