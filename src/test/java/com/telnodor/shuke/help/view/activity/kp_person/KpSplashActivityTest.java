package com.telnodor.shuke.help.view.activity.kp_person;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;
import com.telnodor.shuke.help.view.activity.login.SplashLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The start page: on a first start it hands over to the login splash (which asks for the
 * privacy terms); with the terms accepted and a user logged in, it asks the server for the start
 * page (none here) and goes on through the login splash to the family home.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class KpSplashActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void firstStartGoesToTheLoginSplash() throws Exception {
        Activity front = StartRunner.start(KpSplashActivity.class, 1, "target/kp-splash-first.png");
        assertEquals(SplashLoginActivity.class, front.getClass());
    }

    @Test
    public void aLoggedInUserGoesOnToTheFamilyHome() throws Exception {
        HelpSession.login("13800000001");
        Activity front = StartRunner.start(KpSplashActivity.class, 2, "target/kp-splash-home.png");
        assertEquals(KpHomeActivity.class, front.getClass());
    }
}
