package com.telnodor.shuke.help.view.activity.person;

import static com.telnodor.shuke.help.Screens.next;
import static com.telnodor.shuke.help.Screens.tap;
import static com.telnodor.shuke.help.Screens.type;
import static com.telnodor.shuke.help.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.util.Map;

/**
 * The bank card page's real name (settings → 银行卡): the name, the ID number and the two ID
 * photos that the camera gives back are sent, and the page, then and opened again, shows the member
 * as real-named with the number sent masked, without the form.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddCardActRealNameTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void theRealNameSentWithTheIdPhotosShowsWhenThePageOpensAgain() throws Exception {
        // A phone's storage, mounted and holding the app's files folder (the file provider's root).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(RuntimeEnvironment.getApplication().getExternalFilesDir(null).toPath());
        HelpSession.login("13800000051");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        KpHomeActivity home = Robolectric.buildActivity(KpHomeActivity.class).setup().get();
        tap(home, R.id.kp_home_tab_five);
        shadowOf(Looper.getMainLooper()).idle();
        tap(home, R.id.my_cl_8);
        SettingActivity settings = next(SettingActivity.class);
        tap(settings, R.id.constraintLayout8);
        AddCardAct form = next(AddCardAct.class);
        type(form, R.id.add_name, "张三");
        type(form, R.id.add_id_card, "110101199001011234");
        photograph(form, R.id.card_1);
        photograph(form, R.id.card_2);
        KpScreens.touch(form.findViewById(R.id.tvRight), 0.5f, 0.5f);
        until(() -> form.findViewById(R.id.tvRight).getVisibility() == View.INVISIBLE);
        // The verified view shows the masked number alone: the form's fields went with their container.
        String shown = KpScreens.texts(form);
        assertTrue(shown, shown.contains("110************234") && !shown.contains("110101199001011234"));
        Map<String, Object> sent = Store.rows("help_realnames").get(0);
        assertEquals("张三 110101199001011234", sent.get("name") + " " + sent.get("idcard"));
        assertEquals(sent.get("zhengmian"), form.findViewById(R.id.card_1).getTag());

        tap(settings, R.id.constraintLayout8);
        AddCardAct again = next(AddCardAct.class);
        until(() -> "110************234".contentEquals(((TextView) again.findViewById(R.id.card)).getText()));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.bind_layout).getVisibility());
        assertFalse(again.findViewById(R.id.add_name).isShown() || again.findViewById(R.id.card_1).isShown());
        KpScreens.shot(again, "add-card-real-name");
    }

    /** Touches the ID side's picture; the camera writes a photo where it is asked to and answers OK. */
    private static void photograph(AddCardAct form, int side) throws Exception {
        KpScreens.touch(form.findViewById(side), 0.5f, 0.5f);
        Intent camera;
        do {
            camera = shadowOf(form).getNextStartedActivityForResult().intent;
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
        try (OutputStream out = form.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        until(() -> form.findViewById(side).getTag() != null);
    }
}
