/*
 * Drives the QR scanner end to end with native graphics. A QR bitmap is either read off another
 * member's card screen or encoded here with zxing; scan opens the scanner from the me tab, creates
 * its preview surface, reaches the CameraManager's private camera by reflection, fixes the preview
 * size and feeds one NV21 frame built by frame. Each test then follows the activity the scanner
 * starts and checks its extra or its text.
 */
package com.kp5000.Main.activity;

import static com.kp5000.Main.KpScreens.idle;
import static com.kp5000.Main.KpScreens.next;
import static com.kp5000.Main.KpScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.camera.CameraManager;
import com.kp5000.Main.db.DAOFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Scanning: the camera's preview frame holding a QR picture is decoded by zxing and the scanner
 * opens what the code reads: a member's card (the picture QrCodeAct draws) opens that member, plain
 * text the result screen.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanTest {

    @Before
    public void grantCamera() {
        // Granted on the Robolectric application before each test, so the scanner's camera and
        // storage use meet no denial.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void scannedMemberCardOpensThatMember() throws Exception {
        // Another member shows the card of the me tab's QR icon.
        Map<String, Object> other = KpScreens.login("13800000011");
        MainTabActivity hisMain = KpScreens.moreTab();
        QrCodeAct card = tap(hisMain, R.id.iv_user_qr, QrCodeAct.class);
        // The cast holds only while the card's image view shows a BitmapDrawable.
        Bitmap picture = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();

        // Logging in as a second member and deleting the first one's local row leaves the scanned
        // id unknown here, so the final assertNotNull shows the scan fetched it.
        KpScreens.login("13800000012");
        DAOFactory.getMemberDAO().delete((Integer) other.get("id"));
        MipcaActivityCapture scanner = scan(picture);
        MyInfoDetail detail = next(scanner, MyInfoDetail.class);
        // The default of -1 makes a missing id fail instead of matching.
        assertEquals(other.get("id"), detail.getIntent().getIntExtra("id", -1));
        // The scanner synced the member it had not known.
        assertNotNull(DAOFactory.getMemberDAO().get((Integer) other.get("id")));
    }

    @Test
    public void scannedTextShowsOnTheResultScreen() throws Exception {
        KpScreens.login("13800000013");
        // The utf-8 hint lets the Chinese text survive encoding and decoding.
        BitMatrix code = new QRCodeWriter().encode("家里的WiFi密码是1234", BarcodeFormat.QR_CODE, 200, 200,
                java.util.Collections.singletonMap(EncodeHintType.CHARACTER_SET, "utf-8"));
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Copies the 200x200 matrix into the bitmap: set modules black, the rest white.
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                picture.setPixel(x, y, code.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        QRResultAct result = next(scan(picture), QRResultAct.class);
        assertEquals("家里的WiFi密码是1234", ((TextView) result.findViewById(R.id.tv_qr_content)).getText().toString());
    }

    /** Me tab -> scan: the camera opens on the preview surface and its next frame shows the picture. */
    private static MipcaActivityCapture scan(Bitmap picture) throws Exception {
        MipcaActivityCapture scanner = tap(KpScreens.moreTab(), R.id.rl_qr, MipcaActivityCapture.class);
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        // Called by hand with the preview's holder; after it the CameraManager singleton holds the
        // camera read below from its private field.
        scanner.surfaceCreated(preview.getHolder());
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        // The device's camera previews at 640x480.
        Camera.Parameters parameters = camera.getParameters();
        // The frame is sized from what getParameters reports after the set, so both follow the
        // same 640x480.
        parameters.setPreviewSize(640, 480);
        camera.setParameters(parameters);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Delivers the bytes as one preview frame; idle then runs the main looper so the decoded
        // result can start the next screen.
        shadowOf(camera).invokePreviewCallback(frame(picture, size.width, size.height));
        idle();
        return scanner;
    }

    /** A grey NV21 preview frame with the picture's luminance in its centre. */
    private static byte[] frame(Bitmap picture, int width, int height) {
        // NV21 holds a full luma plane plus half as many chroma bytes: 640x480 gives 307200 +
        // 153600 = 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        // Every byte starts at 0xff, so the luma around the picture is at full brightness.
        java.util.Arrays.fill(frame, (byte) 0xff);
        // Centres the picture: a 200x200 code in 640x480 starts at column 220, row 140; a picture
        // larger than the frame gives negative offsets.
        int left = (width - picture.getWidth()) / 2;
        int top = (height - picture.getHeight()) / 2;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int pixel = picture.getPixel(x, y);
                // Plain average of red, green and blue: black gives 0, white 255, stored as byte
                // 0xff.
                int luminance = ((pixel >> 16 & 0xff) + (pixel >> 8 & 0xff) + (pixel & 0xff)) / 3;
                // Row-major index into the luma plane only; the chroma half is left untouched.
                frame[(top + y) * width + left + x] = (byte) luminance;
            }
        }
        return frame;
    }
}
