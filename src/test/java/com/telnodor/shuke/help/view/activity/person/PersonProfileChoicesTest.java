/*
 * Checks the profile editor's choices that come from the server. Every editor row must be at least
 * 48 dp tall. A job picked from the served titles and their jobs must be saved to the member's
 * row, and a saved job whose title is no longer served must not confirm. The random-nickname
 * button must replace the name both on the nickname screen and on the sign-up avatar screen.
 * editor signs a member in and opens the editor from the home's person tab.
 */
package com.telnodor.shuke.help.view.activity.person;

import static com.telnodor.shuke.help.Screens.next;
import static com.telnodor.shuke.help.Screens.tap;
import static com.telnodor.shuke.help.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.view.activity.home.HomeActivity;
import com.telnodor.shuke.help.view.activity.login.BasicMessageBirthdayActivity;
import com.telnodor.shuke.help.view.activity.login.BasicMessageSexActivity;
import com.telnodor.shuke.help.view.activity.login.SelectAvatarActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The profile editor's choices the server offers: a job picked from the served list and kept, the
 * editor's value rows a readable height at the default size, and a random nickname on the
 * nickname screen and at sign-up.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonProfileChoicesTest {

    /**
     * The editor's ten value rows, each checked against the minimum height.
     */
    private static final int[] ROWS = {R.id.linearLayout2, R.id.linearLayout3, R.id.linearLayout4, R.id.linearLayout5,
            R.id.linearLayout6, R.id.linearLayout7, R.id.linearLayout8, R.id.linearLayout9, R.id.linearLayout10, R.id.linearLayout11};

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void aJobIsChosenFromTheServedList() throws Exception {
        PersonUpdateUserInfoActivity edit = editor("13800000061");
        float density = edit.getResources().getDisplayMetrics().density;
        // Heights are in pixels, so 48 dp is scaled by density: at density 2.0 a row must be at
        // least 96 px tall.
        for (int row : ROWS) {
            assertTrue(edit.findViewById(row).getHeight() >= 48 * density);
        }
        KpScreens.shot(edit, "profile-editor-rows");

        tap(edit, R.id.linearLayout8);
        PersonJobActivity jobs = next(PersonJobActivity.class);
        View titles = jobs.findViewById(R.id.recyclerView1);
        // Titles come from the server; tapping 教育 fills the flow with that title's jobs, and 培训师
        // must stay listed after 教师 is picked.
        until(() -> StartRunner.shows(titles, "教育"));
        KpScreens.tapRow(titles, "教育");
        KpScreens.tapRow(jobs.findViewById(R.id.flow), "教师");
        assertTrue(StartRunner.shows(jobs.findViewById(R.id.flow), "培训师"));
        KpScreens.shot(jobs, "profile-jobs");
        // Confirming returns to the editor. The value shows as title and job joined by a hyphen,
        // which is also the form stored in the job column.
        tap(jobs, R.id.toolbar_comp);
        KpScreens.returnTo(edit, jobs);
        assertEquals("教育-教师", text(edit, R.id.zhiye_tv));

        // Saving the editor finishes it and writes the job to the member's row.
        tap(edit, R.id.toolbar_comp);
        until(edit::isFinishing);
        assertEquals("教育-教师", Store.find("help_users", "mobile", "13800000061").get("job"));
    }

    @Test
    public void aSavedJobNoLongerListedIsNotConfirmedUnderTheFirstTitle() throws Exception {
        HelpSession.login("13800000064");
        // The extra carries a saved job under a title the server does not serve. After the titles
        // load, confirming must leave the screen open.
        PersonJobActivity jobs = Screens.start(PersonJobActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonJobActivity.class).putExtra("job", "旧行业-教师"));
        until(() -> StartRunner.shows(jobs.findViewById(R.id.recyclerView1), "教育"));
        tap(jobs, R.id.toolbar_comp);
        assertFalse(jobs.isFinishing());
    }

    @Test
    public void aRandomNicknameFillsTheNameOnEditAndAtSignUp() throws Exception {
        PersonUpdateUserInfoActivity edit = editor("13800000062");
        tap(edit, R.id.linearLayout2);
        PersonUpdateNickNameActivity nick = next(PersonUpdateNickNameActivity.class);
        tap(nick, R.id.textView20);
        // The pattern matches only an empty name or the phone, so the wait ends once the random
        // name is neither.
        until(() -> !text(nick, R.id.editTextTextPersonName).matches("|13800000062"));

        HelpSession.login("13800000063");
        BasicMessageSexActivity sex = Screens.start(BasicMessageSexActivity.class, null);
        tap(sex, R.id.textView446);
        tap(sex, R.id.button_sex);
        tap(next(BasicMessageBirthdayActivity.class), R.id.button);
        SelectAvatarActivity avatar = next(SelectAvatarActivity.class);
        // The pattern's second choice is the name shown before the tap, so only a different,
        // non-empty name ends the wait.
        String before = text(avatar, R.id.editTextTextPersonName);
        tap(avatar, R.id.textView20);
        until(() -> !text(avatar, R.id.editTextTextPersonName).matches("|" + before));
    }

    /** The profile editor, from the help home's person tab. */
    private static PersonUpdateUserInfoActivity editor(String phone) throws Exception {
        // Same path as personTab in PersonCentreTest, then imageView40 on the person tab opens the
        // editor.
        HelpSession.login(phone);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, R.id.home_tab_person);
        shadowOf(Looper.getMainLooper()).idle();
        until(() -> phone.contentEquals(((TextView) home.findViewById(R.id.textView45)).getText()));
        tap(home, R.id.imageView40);
        return next(PersonUpdateUserInfoActivity.class);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
