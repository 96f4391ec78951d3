/*
 * Walks one user's profile through two editors and checks each save against the stored user row.
 * Robolectric only records the activities a screen starts for a result, so each editor is started
 * by hand from the recorded intent, and its result is fed back the same way. The name path refuses
 * a blank entry and then saves a real one. The birthday path goes from the profile to the details
 * page to the base info editor, accepts the picker's default, saves it, and reopens the editor to
 * see it again.
 */
package com.telnodor.shuke.help.view.activity.kp_person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;
import com.telnodor.shuke.help.view.activity.person.KpEditInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * Family me's basic info: the me tab's profile page edits the name (an empty one refused), the
 * details page shows it from the server; its basic info editor saves the birthday chosen in the
 * picker, and shows it when opened again.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class KpBaseInfoActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void theNameAndBirthdayAreSavedAndShownAgain() throws Exception {
        HelpSession.login("13800000001");
        // The row is read once, before any edits. The later checks poll this same map, so they
        // rely on the store updating it in place.
        Map<String, Object> user = Store.find("help_users", "mobile", "13800000001");
        KpHomeActivity home = Screens.familyHome();
        Screens.tap(home, R.id.kp_home_tab_five);
        Screens.idle(500);
        Screens.tap(home, R.id.tvBg);
        KpEditInfoActivity profile = Screens.next(KpEditInfoActivity.class);

        Screens.tap(profile, R.id.tvName);
        IntentForResult naming = shadowOf(profile).getNextStartedActivityForResult();
        EditTextInfoActivity name = Screens.start(EditTextInfoActivity.class, naming.intent);
        // A lone space counts as empty: the first save with it must only raise the refusal toast.
        Screens.type(name, R.id.editTextTextPersonName, " ");
        Screens.tap(name, R.id.toolbar_comp);
        assertEquals("内容不能为空", Screens.toast());
        Screens.type(name, R.id.editTextTextPersonName, "王五");
        Screens.tap(name, R.id.toolbar_comp);
        // Returns the name editor's result code and data to the profile. Only after this hand-back
        // is the stored name expected to change.
        shadowOf(profile).receiveResult(naming.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        Screens.until(() -> "王五".equals(user.get("name")));

        Screens.tap(profile, R.id.ll3);
        KpUserInfoActivity details = Screens.next(KpUserInfoActivity.class);
        // The details page loads from the server, so its tvName is polled until it shows the new
        // name.
        Screens.until(() -> "王五".contentEquals(((TextView) details.findViewById(R.id.tvName)).getText()));
        Screens.tap(details, R.id.tvBaseInfoEdit);
        IntentForResult editing = shadowOf(details).getNextStartedActivityForResult();
        KpBaseInfoActivity base = Screens.start(KpBaseInfoActivity.class, editing.intent);
        assertEquals("王五", ((TextView) base.findViewById(R.id.etName)).getText().toString());
        Screens.tap(base, R.id.tvBirthday);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker is accepted without scrolling, so its default date is what the test expects
        // to see as 2010-01-30.
        Screens.findText(picker.getWindow().getDecorView(), "确定").performClick();
        assertEquals("2010-01-30", ((TextView) base.findViewById(R.id.tvBirthday)).getText().toString());
        // The blood type popup names its five types and 取消; the bar's tvRight reads 保存.
        Screens.tap(base, R.id.tvXx);
        Dialog blood = ShadowDialog.getLatestDialog();
        assertEquals("AB型", ((TextView) blood.findViewById(R.id.tv4)).getText().toString());
        Screens.findText(blood.getWindow().getDecorView(), "取消").performClick();
        assertEquals("保存", ((TextView) base.findViewById(R.id.tvRight)).getText().toString());
        Screens.tap(base, R.id.tvRight);
        // The editor finishing marks that the save answer came back. The stored birthday is
        // checked only after that.
        Screens.until(base::isFinishing);
        // The store keeps the birthday zero-padded, as 2010-01-30.
        assertEquals("2010-01-30", user.get("birthday"));
        // The result data is null, so the details page is expected to reload the birthday from the
        // server rather than read it from the intent.
        shadowOf(details).receiveResult(editing.intent, shadowOf(base).getResultCode(), null);
        // The page shows the birthday unpadded: the stored 2010-01-30 appears as 2010-1-30. The
        // reopened editor below must show the same form.
        Screens.until(() -> "2010-1-30".contentEquals(((TextView) details.findViewById(R.id.tvBirthday)).getText()));

        Screens.tap(details, R.id.tvBaseInfoEdit);
        KpBaseInfoActivity again = Screens.start(KpBaseInfoActivity.class, shadowOf(details).getNextStartedActivityForResult().intent);
        assertEquals("2010-1-30", ((TextView) again.findViewById(R.id.tvBirthday)).getText().toString());
    }
}
