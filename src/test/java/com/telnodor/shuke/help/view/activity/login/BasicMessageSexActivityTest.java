/*
 * Takes a logged-in new user through the sex, birthday and avatar screens, then checks the profile
 * on the server and the avatar image itself. The chosen sex and birthday are read back both from
 * the stored user info and from MyInfo. The avatar is a one-colour PNG handed over through a faked
 * gallery result and then uploaded. The welcome screen must finally show it, which is recognised
 * by its centre pixel. COLOR links the generated picture to that last check.
 */
package com.telnodor.shuke.help.view.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.TestHost;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.util.UserHelper;
import com.telnodor.shuke.help.view.activity.home.HomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The profile set-up a new user goes through after the first login: sex, birthday, then an avatar
 * uploaded into the server's file store, and on to the help home; the avatar's URL loads back.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BasicMessageSexActivityTest {

    /**
     * Opaque colour painted over every pixel of the test picture, so the centre pixel of a resized
     * copy still has it.
     */
    private static final int COLOR = 0xff3366cc;

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void sexBirthdayAndAnUploadedAvatarSetUpTheProfile() throws Exception {
        HelpSession.login("13800000005");
        BasicMessageSexActivity sex = Screens.start(BasicMessageSexActivity.class, null);
        // The continue button starts disabled, and tapping textView446 enables it; the later
        // checks expect that choice to be female.
        assertFalse(sex.findViewById(R.id.button_sex).isEnabled());
        Screens.tap(sex, R.id.textView446);
        Screens.tap(sex, R.id.button_sex);
        BasicMessageBirthdayActivity birthday = Screens.next(BasicMessageBirthdayActivity.class);
        // Nothing is picked on the birthday screen, so the 1996-06-06 checked below is the date
        // the picker offers at first.
        Screens.tap(birthday, R.id.button);
        SelectAvatarActivity avatar = Screens.next(SelectAvatarActivity.class);
        // The avatar screen sends the chosen sex and birthday.
        Screens.until(() -> "female".equals(UserHelper.getUserInfo().getSex()));
        JSONObject me = HelpSession.post("api/app/user/MyInfo", "token=" + UserHelper.getToken()).getJSONObject("data");
        assertEquals("female", me.getString("sex"));
        assertEquals("1996-06-06", me.getString("birthday"));

        Screens.tap(avatar, R.id.imageView5);
        // Opens the avatar dialog and clicks its first option; the activity then started for a
        // result is treated as the gallery.
        avatar.getPresenter().getAvatarDialog().getContentView()
                .findViewById(com.kp5000.Main.R.id.textView1).performClick();
        Intent gallery = shadowOf(avatar).getNextStartedActivityForResult().intent;
        // Answers that launch as the picture library would: RESULT_OK with a one-item selection
        // that holds the generated PNG's path and is typed as an image.
        shadowOf(avatar).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra(
                PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(Collections.singletonList(
                        new LocalMedia(picture(avatar), 0, PictureConfig.TYPE_IMAGE, "image/png")))));
        // Done (保存, below the window's edge: scrolled to, then touched): while the upload runs,
        // the screen asks to wait (a toast) and the user taps again.
        Button done = avatar.findViewById(R.id.button);
        assertEquals("保存", done.getText().toString());
        ((ScrollView) done.getParent().getParent()).scrollTo(0, done.getBottom());
        // toasts holds the toast count just before each touch. The loop goes on while that touch
        // added a toast (the wait message), and stops at the first touch that adds none. With
        // tries counting 0 to 49 on the way, there are at most 51 touches.
        int toasts;
        int tries = 0;
        do {
            Thread.sleep(100);
            Screens.idle(100);
            toasts = ShadowToast.shownToastCount();
            KpScreens.touch(done, 0.5f, 0.5f);
        } while (ShadowToast.shownToastCount() > toasts && tries++ < 50);
        Screens.next(HomeActivity.class);
        String url = UserHelper.getUserInfo().getHeader_pic();
        assertEquals(url, HelpSession.post("api/app/user/MyInfo", "token=" + UserHelper.getToken())
                .getJSONObject("data").getString("header_pic"));
        // Opening the URL shows that the uploaded file is really served: at least one byte must
        // come back.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(in.read() >= 0);
        }

        // The welcome screen shows the user's avatar, loaded back from that URL.
        WelcomeActivity welcome = Screens.start(WelcomeActivity.class, null);
        ImageView shown = welcome.findViewById(R.id.imageView2);
        // Only a bitmap whose centre is COLOR ends the wait, so a placeholder or default image
        // does not.
        Screens.until(() -> shown.getDrawable() instanceof BitmapDrawable
                && centre(((BitmapDrawable) shown.getDrawable()).getBitmap()) == COLOR);
    }

    /**
     * For the 40 x 40 picture this reads (20, 20); on even sizes, integer division takes the
     * lower-right of the four middle pixels.
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** A 40 x 40 picture in the app's files, as the gallery hands it over. */
    private static String picture(Activity activity) throws Exception {
        // An earlier avatar.png in the files directory is overwritten.
        File file = new File(activity.getFilesDir(), "avatar.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(COLOR);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so every pixel of the file keeps
            // exactly COLOR.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
