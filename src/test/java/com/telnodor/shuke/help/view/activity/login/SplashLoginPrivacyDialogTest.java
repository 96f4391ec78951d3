/*
 * Checks the first-start privacy dialog that the start page leads to. showDialog builds
 * KpSplashActivity, moves on to SplashLoginActivity and runs the main looper past the splash
 * delay; privacyDialog then fetches the presenter's dialog view. Accepting stores is_load as
 * "true" and resumes Glide, and with both storage permissions granted it starts the family home.
 * Refusing, then confirming, also starts the family home but leaves is_load at its default and
 * Glide paused.
 */
package com.telnodor.shuke.help.view.activity.login;

import org.junit.After;
import com.kp5000.Main.TestHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.base.library.util.SharedPrefs;
import com.bumptech.glide.Glide;
import com.telnodor.shuke.help.R;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.presenter.login.WelcomeDialogPresenter;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;
import com.telnodor.shuke.help.view.activity.kp_person.KpSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** First start, from the start page: the privacy dialog; accepting stores is_load and, with storage allowed, opens the family home; refusing asks again and goes on without storing it. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class SplashLoginPrivacyDialogTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    private SplashLoginActivity showDialog() throws Exception {
        // The splash is given window focus as a shown screen would have, and the next started
        // screen is taken as the login splash.
        Robolectric.buildActivity(KpSplashActivity.class).setup().windowFocusChanged(true);
        SplashLoginActivity splash = Screens.next(SplashLoginActivity.class);
        // The dialog comes after the 2 s splash delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    private View privacyDialog(SplashLoginActivity splash) {
        WelcomeDialogPresenter presenter = splash.getPresenter();
        assertNotNull(presenter.getDialog());
        return presenter.getDialog().getContentView();
    }

    private static String isLoad() {
        // Reads is_load with "false" as the default, so an unset value and a stored "false" look
        // the same here.
        return (String) SharedPrefs.getPreference(RuntimeEnvironment.getApplication(), "is_load", "false");
    }

    @Test
    public void acceptStoresIsLoadAndOpensTheFamilyHome() throws Exception {
        SplashLoginActivity splash = showDialog();
        privacyDialog(splash).findViewById(R.id.textView8).performClick();
        assertEquals("true", isLoad());
        // The start-up steps deferred until then run: images load again.
        assertFalse(Glide.with(splash).isPaused());

        // Replays the answer to request code 1005 with both storage permissions granted.
        splash.onRequestPermissionsResult(1005,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(KpHomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refuseAsksAgainAndGoesOnWithoutStoringIsLoad() throws Exception {
        SplashLoginActivity splash = showDialog();
        privacyDialog(splash).findViewById(R.id.textView3).performClick();

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        // The confirm button is found by its queding text rather than by an id.
        TextView goOn = Screens.findText(confirm.getWindow().getDecorView(), splash.getString(R.string.queding));
        assertNotNull(goOn);
        goOn.performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(KpHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("false", isLoad());
        // After a refusal Glide stays paused, the opposite of the accepted case.
        assertTrue(Glide.with(splash).isPaused());
    }
}
