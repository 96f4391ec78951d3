package com.telnodor.shuke.help.view.activity.kp_person;

import org.junit.After;
import com.kp5000.Main.TestHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.base.library.util.SharedPrefs;
import com.telnodor.shuke.help.base.BaseApplication;
import com.telnodor.shuke.help.view.activity.login.SplashLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The start page hands over to the login splash: at once without is_load, after the failed start-page request with it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class KpSplashActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    private Intent nextScreen(KpSplashActivity splash) {
        // The start-page request has no server here; its failure arrives on the main looper.
        for (int i = 0; i < 100 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withoutIsLoadTheFocusedSplashGoesToTheLoginSplash() {
        ActivityController<KpSplashActivity> controller = Robolectric.buildActivity(KpSplashActivity.class).setup();
        controller.windowFocusChanged(true);
        Intent next = nextScreen(controller.get());
        assertNotNull(next);
        assertEquals(SplashLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withIsLoadTheFailedStartPageRequestGoesToTheLoginSplash() {
        SharedPrefs.putPreference(RuntimeEnvironment.getApplication(), "is_load", "true");
        KpSplashActivity splash = Robolectric.buildActivity(KpSplashActivity.class).setup().get();
        Intent next = nextScreen(splash);
        assertNotNull(next);
        assertEquals(SplashLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
