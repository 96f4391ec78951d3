package com.telnodor.shuke.help.view.activity.kpHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.TestHost;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.presenter.PaymentPresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The album tab: an album made with a photo from the gallery, uploaded into the file store, listed in the tab. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class CreateAlumActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void anAlbumIsMadeWithAnUploadedPhoto() throws Exception {
        HelpSession.login("13800000001");
        KpHomeActivity home = Screens.familyHome();
        Screens.tap(home, R.id.kp_home_tab_two);
        Screens.idle(500);
        Screens.tap(home, R.id.chuanjian_xiangce_tv);
        CreateAlumActivity create = Screens.next(CreateAlumActivity.class);
        Screens.tap(create, R.id.textView449);
        assertEquals("请添加相册名", Screens.toast());
        Screens.type(create, R.id.clearEditText, "春节");
        Screens.tap(create, R.id.textView449);
        assertEquals("请选择相册照片", Screens.toast());
        Screens.tap(create, R.id.but2);

        ((RecyclerView) create.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        ((PaymentPresenter<?>) create.getPresenter()).getPicDialog().getContentView()
                .findViewById(com.kp5000.Main.R.id.textView1).performClick();
        Intent gallery = shadowOf(create).getNextStartedActivityForResult().intent;
        // On a device the list shows the picked photo a frame after the pick, long before the upload
        // reports progress into its row; here the main looper runs only when the test lets it, so
        // the upload's start is held until the row is laid out.
        List<Runnable> held = new ArrayList<>();
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(held::add));
        shadowOf(create).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION,
                new ArrayList<>(Collections.singletonList(new LocalMedia(picture(create), 0, PictureConfig.TYPE_IMAGE, "image/png")))));
        Screens.idle(100);
        RxJavaPlugins.setIoSchedulerHandler(null);
        held.forEach(run -> new Thread(run).start());
        // While the upload runs the screen asks to wait; the user taps again.
        int toasts;
        int tries = 0;
        do {
            Thread.sleep(100);
            Screens.idle(100);
            toasts = ShadowToast.shownToastCount();
            Screens.tap(create, R.id.textView449);
        } while (ShadowToast.shownToastCount() > toasts && tries++ < 50);
        Screens.until(create::isFinishing);
        Map<String, Object> album = Store.rows("help_albums").get(0);
        assertEquals("春节", album.get("event_name"));
        assertEquals("2", album.get("visible"));
        try (InputStream in = new URL((String) album.get("resource_url")).openStream()) {
            assertTrue(in.read() >= 0);
        }

        // The family albums tab (visible 2, the first) lists it when the tab loads again.
        KpHomeActivity again = Screens.start(KpHomeActivity.class, null);
        Screens.tap(again, R.id.kp_home_tab_two);
        Screens.until(() -> Screens.findText(again.getWindow().getDecorView(), "春节") != null);
        // Its photos are listed under the upload's date, below the albums: once the album's cover is
        // in, the albums fill the window, and the user scrolls down to the photos.
        assertTrue(((String) album.get("create_time")).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        ((RecyclerView) again.getSupportFragmentManager().findFragmentByTag("1").getChildFragmentManager().getFragments().get(0)
                .requireView().findViewById(R.id.recyclerView)).scrollToPosition(1);
        Screens.until(() -> Screens.findText(again.getWindow().getDecorView(), album.get("create_time") + "上传了照片") != null);
    }

    private static String picture(Activity activity) throws Exception {
        File file = new File(activity.getFilesDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
