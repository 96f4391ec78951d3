/*
 * Exercises the relative form AddContactActivity against the backend in two tests. The first
 * reaches it from the offered call list on the home screen's third tab. It checks the form's
 * refusals in order, name first and then age, then saves. The help_relations table shows that a
 * later edit replaces the row instead of adding one. The second test uploads an avatar itself and
 * stores its URL on the saved user. It then watches the loading dialog opened with the screen
 * close, both after loading and after the image is saved.
 */
package com.telnodor.shuke.help.view.activity.kp_person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Server;
import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.bean.login.UserInfoBean;
import com.telnodor.shuke.help.util.UserHelper;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/** The family tab: a relative added from the offered calls, listed under "my family" and edited there. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class AddContactActivityTest {

    /**
     * Runs after every test, whatever its outcome, to clear the process state the next test starts
     * from.
     */
    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void aRelativeIsAddedListedAndEdited() throws Exception {
        HelpSession.login("13800000001");
        // A second account for the phone typed as the relative's below; its return value is not
        // needed here.
        HelpSession.user("13800000002");
        KpHomeActivity home = Screens.familyHome();
        Screens.tap(home, R.id.kp_home_tab_three);
        // Gives the tab switch time to settle before rl is tapped on the shown page.
        Screens.idle(500);
        Screens.tap(home, R.id.rl);
        KpFamilyCallActivity calls = Screens.next(KpFamilyCallActivity.class);
        Screens.until(() -> Screens.findText(calls.getWindow().getDecorView(), "父亲") != null);
        // The click goes to the list row that holds the text, found by row, not to the text view
        // itself.
        row(Screens.findText(calls.getWindow().getDecorView(), "父亲")).performClick();

        AddContactActivity add = Screens.next(AddContactActivity.class);
        assertEquals("父亲", ((TextView) add.findViewById(R.id.tvBz)).getText().toString());
        Screens.tap(add, R.id.tvRight);
        assertEquals("请输入姓名", Screens.toast());
        Screens.type(add, R.id.etName, "张三");
        Screens.type(add, R.id.etPhone, "13800000002");
        Screens.tap(add, R.id.tvRight);
        // With name and phone filled, the next refusal is the missing age.
        assertEquals("请选择年龄", Screens.toast());
        Screens.tap(add, R.id.rl2);
        // Confirms the age picker with the value it opens on.
        Screens.findText(add.getWindow().getDecorView(), "确定").performClick();
        Screens.tap(add, R.id.tvRight);
        Screens.until(add::isFinishing);
        assertEquals("父亲", Store.rows("help_relations").get(0).get("relation_name"));

        Screens.tap(home, R.id.iv_my_family);
        MyFamilyActivity family = Screens.next(MyFamilyActivity.class);
        Screens.until(() -> Screens.findText(family.getWindow().getDecorView(), "张三") != null);
        row(Screens.findText(family.getWindow().getDecorView(), "张三")).performClick();
        AddContactActivity edit = Screens.next(AddContactActivity.class);
        Screens.type(edit, R.id.etName, "张四");
        Screens.tap(edit, R.id.tvRight);
        Screens.until(edit::isFinishing);
        // Editing must update the same row: the table still holds one relation, now under the new
        // name.
        assertEquals(1, Store.rows("help_relations").size());
        assertEquals("张四", Store.rows("help_relations").get(0).get("name"));
    }

    @Test
    public void savingTheOwnAvatarClosesTheLoader() throws Exception {
        int me = HelpSession.login("13800000001");
        // The image address is the shared server base plus bucket/head and the user id, so user id
        // 7 gives bucket/head7.png.
        String url = Server.shared() + "bucket/head" + me + ".png";
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, put.getOutputStream());
        // Reading the answer makes the connection send the PUT in full and wait for the server
        // before the screen is opened.
        put.getInputStream().close();
        UserInfoBean.Data user = UserHelper.getUserInfo();
        user.setHead_img_url(url);
        UserHelper.INSTANCE.saveUserInfo(user);
        // The save below runs with the external storage write permission already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        AddContactActivity add = Screens.start(AddContactActivity.class,
                new Intent().putExtra("info", "").putExtra("call", "{\"name\":\"父亲\"}"));
        // The dialog shown while the screen loads is kept, so the waits check that this same
        // dialog closes.
        Dialog loader = ShadowDialog.getLatestDialog();
        Screens.until(() -> !loader.isShowing());
        Screens.tap(add, R.id.ivImg);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSave).performClick();
        File saved = new File(add.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "help");
        // Saving must leave exactly one file in the help folder under the app's external pictures
        // directory.
        Screens.until(() -> saved.list() != null && saved.list().length == 1);
        Screens.until(() -> !loader.isShowing());
    }

    /** The list row that holds the view. */
    private static View row(View view) {
        // Climbs parents until the next one is a RecyclerView; the view must sit inside one, or
        // the climb leaves the view tree and the cast fails.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
