package com.telnodor.shuke.help.view.activity.kp_person;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;
import com.telnodor.shuke.help.view.activity.login.SplashLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The start page: on a first start it hands over to the login splash (which asks for the
 * privacy terms); with the terms accepted and a user logged in, it asks the server for the start
 * page (none here) and goes on through the login splash to the family home, which shows its
 * index from the server.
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
        Robolectric.buildActivity(KpSplashActivity.class).setup().windowFocusChanged(true);
        Screens.next(SplashLoginActivity.class);
    }

    @Test
    public void aLoggedInUserGoesOnToTheFamilyHomeAndItsIndex() throws Exception {
        HelpSession.login("13800000001");
        KpHomeActivity home = Screens.familyHome();
        // The feed's header: the recommended users (the other user) and the family replies.
        Screens.until(() -> Screens.findText(home.getWindow().getDecorView(), "0位家人回复") != null);
    }
}
