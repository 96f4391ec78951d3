/*
 * Signs a member in, goes from the person tab through the profile editor to the QR screen, and
 * checks that the page title is readable. It then reads the shown QR bitmap back with ZXing and
 * compares the decoded text with the invitation code Store holds for that member.
 */
package com.telnodor.shuke.help.view.activity.person;

import static com.telnodor.shuke.help.Screens.next;
import static com.telnodor.shuke.help.Screens.tap;
import static com.telnodor.shuke.help.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Store;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.view.activity.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The person centre's QR code: opened from the profile editor, its white title reads on the page
 * and the code shown reads the member's invitation code as the server gave it.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonErWeiMaActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void theQrCodeHoldsTheMembersInvitationCode() throws Exception {
        int me = HelpSession.login("13800000001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, R.id.home_tab_person);
        shadowOf(Looper.getMainLooper()).idle();
        // The profile loads from the server, so the test waits for textView45 to show the phone
        // before tapping imageView40 to open the editor.
        until(() -> "13800000001".contentEquals(((TextView) home.findViewById(R.id.textView45)).getText()));
        tap(home, R.id.imageView40);
        PersonUpdateUserInfoActivity edit = next(PersonUpdateUserInfoActivity.class);
        assertNotNull(Screens.findText(edit.findViewById(R.id.linearLayout7), "我的二维码"));
        assertEquals("更换背景", ((TextView) edit.findViewById(R.id.textView44)).getText().toString());
        tap(edit, R.id.linearLayout7);
        PersonErWeiMaActivity qr = next(PersonErWeiMaActivity.class);
        // The title row is transparent with white words: they stand on the page's colour.
        TextView title = Screens.findText(qr.getWindow().getDecorView(), "我的二维码");
        // The title must be on screen, and KpScreens.contrast must rate it at a ratio of at least
        // 4.5.
        assertTrue(title.isShown() && KpScreens.contrast(title) >= 4.5);
        KpScreens.shot(qr, "help-qr-card");
        // Assumes the image view holds a BitmapDrawable; any other drawable fails the cast.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        // Copies the ARGB pixels row by row, with the stride equal to the width, into the array
        // RGBLuminanceSource reads. A 300 by 300 code gives 90000 ints.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer thresholds the luminance into black and white. QRCodeReader throws if it
        // finds no code, which fails the test.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals(Store.find("help_users", "id", me).get("invitation_code"), read);
    }
}
