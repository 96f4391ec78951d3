/*
 * Drives the person tab of the home screen into the profile editor and its nickname, signature and
 * location screens, then checks what the backend store kept and what the screens show. Each test
 * signs in with its own mobile number, builds HomeActivity, taps the person tab and waits until
 * the header shows that number before opening the editor. Child screens finish with a result, and
 * back delivers it to the screen that started them. Shared process state is cleared after each
 * test.
 */
package com.telnodor.shuke.help.view.activity.person;

import static com.telnodor.shuke.help.Screens.next;
import static com.telnodor.shuke.help.Screens.tap;
import static com.telnodor.shuke.help.Screens.type;
import static com.telnodor.shuke.help.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.view.activity.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/** The person page of the help home: the user edits the profile and the page shows what the server kept. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class PersonUpdateUserInfoActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void profileEditSavesNickNameAndSignature() throws Exception {
        HelpSession.login("13800000021");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, R.id.home_tab_person);
        // Runs the work the tab switch posted to the main looper, so the header can load before
        // the polling starts.
        shadowOf(Looper.getMainLooper()).idle();
        // Until a nickname is saved, the header shows the mobile number, and so does the editor's
        // name field below.
        until(() -> "13800000021".contentEquals(((TextView) home.findViewById(R.id.textView45)).getText()));

        tap(home, R.id.imageView40);
        PersonUpdateUserInfoActivity edit = next(PersonUpdateUserInfoActivity.class);
        assertEquals("13800000021", ((TextView) edit.findViewById(R.id.nickName_tv)).getText().toString());

        tap(edit, R.id.linearLayout2);
        PersonUpdateNickNameActivity nick = next(PersonUpdateNickNameActivity.class);
        // Two spaces count as blank, so the nickname screen stays open.
        type(nick, R.id.editTextTextPersonName, "  ");
        tap(nick, R.id.toolbar_comp);
        assertFalse(nick.isFinishing()); // a blank name is refused
        // The spaces around the name are trimmed before it comes back, so the editor shows "小明".
        type(nick, R.id.editTextTextPersonName, " 小明 ");
        tap(nick, R.id.toolbar_comp);
        // Without handing the result back, the editor never sees the new name and the assertion
        // below fails.
        back(edit, nick);
        assertEquals("小明", ((TextView) edit.findViewById(R.id.nickName_tv)).getText().toString());

        tap(edit, R.id.linearLayout11);
        PersonSignActivity sign = next(PersonSignActivity.class);
        ((com.telnodor.shuke.help.view.wight.DynamicInputView) sign.findViewById(R.id.sign_div)).setText("天天向上");
        tap(sign, R.id.toolbar_comp);
        back(edit, sign);

        // The toolbar saves the profile and finishes the editor, so the store can be read only
        // after the editor is finishing.
        tap(edit, R.id.toolbar_comp);
        until(edit::isFinishing);
        Map<String, Object> user = Store.find("help_users", "mobile", "13800000021");
        assertEquals("小明", user.get("nick_name"));
        assertEquals("天天向上", user.get("signature"));
        // After the save, the home header shows the nickname instead of the mobile number.
        until(() -> "小明".contentEquals(((TextView) home.findViewById(R.id.textView45)).getText()));
    }

    @Test
    public void aWomansFormOpensOnFemale() throws Exception {
        HelpSession.user("13800000022");
        // The store row is changed before login, so the editor loads "female" and checks the
        // female button.
        Store.find("help_users", "mobile", "13800000022").put("sex", "female");
        HelpSession.login("13800000022");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, R.id.home_tab_person);
        shadowOf(Looper.getMainLooper()).idle();
        until(() -> "13800000022".contentEquals(((TextView) home.findViewById(R.id.textView45)).getText()));

        tap(home, R.id.imageView40);
        PersonUpdateUserInfoActivity edit = next(PersonUpdateUserInfoActivity.class);
        assertTrue(((RadioButton) edit.findViewById(R.id.rb_nv)).isChecked());
        assertFalse(((RadioButton) edit.findViewById(R.id.rb_nan)).isChecked());
    }

    @Test
    public void anUntouchedLocationWithAnAreaClosesWithoutAsking() throws Exception {
        HelpSession.user("13800000023");
        Map<String, Object> user = Store.find("help_users", "mobile", "13800000023");
        user.put("province", "广东省");
        user.put("city", "深圳市");
        user.put("area", "南山区");
        HelpSession.login("13800000023");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, R.id.home_tab_person);
        shadowOf(Looper.getMainLooper()).idle();
        until(() -> "13800000023".contentEquals(((TextView) home.findViewById(R.id.textView45)).getText()));

        tap(home, R.id.imageView40);
        PersonUpdateUserInfoActivity edit = next(PersonUpdateUserInfoActivity.class);
        // The location joins province and city with a hyphen and then appends the area directly.
        assertEquals("广东省-深圳市南山区", ((TextView) edit.findViewById(R.id.location_tv)).getText().toString());
        // No field was touched, so closing the editor asks nothing and finishes at once.
        edit.finishActivity();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aSignatureOverTheLimitOpensCutToTheLimit() throws Exception {
        // The new array holds 100 '\0' chars, and replace turns them into 100 '好'.
        String hundred = new String(new char[100]).replace('\0', '好');
        // The extra is 101 chars long, and the screen keeps only the first 100.
        PersonSignActivity sign = Robolectric.buildActivity(PersonSignActivity.class,
                new Intent().putExtra("sign", hundred + "吗")).setup().get();
        assertEquals(hundred, ((com.telnodor.shuke.help.view.wight.DynamicInputView) sign.findViewById(R.id.sign_div)).getText());
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void back(Activity caller, Activity done) {
        // Takes the caller's next recorded start-for-result, so each call consumes one start and
        // must follow the child it belongs to.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(started.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }
}
