package com.telnodor.shuke.help.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.util.UserHelper;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;
import com.telnodor.shuke.help.view.activity.kp_person.KpSplashActivity;
import com.telnodor.shuke.help.view.activity.login.SplashLoginActivity;
import com.telnodor.shuke.help.view.activity.login.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** A 601 answer (the token is no longer the user's) ends the session and takes the app back to login. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class SessionResponseHandlerTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void aTokenReplacedByALoginElsewhereEndsTheSessionOnTheHomesFirstRequest() throws Exception {
        String phone = "13800000001";
        HelpSession.login(phone);
        // The same user logs in on another device: the server gives it a new token.
        HelpSession.user(phone);

        Robolectric.buildActivity(KpSplashActivity.class).setup().windowFocusChanged(true);
        // Start page, login splash, family home, whose index request answers 601.
        Screens.next(SplashLoginActivity.class);
        Screens.idle(3000);
        Screens.next(KpHomeActivity.class);
        Screens.next(WelcomeActivity.class);
        assertEquals("", UserHelper.getToken());
        assertNull(UserHelper.getUserInfo());
    }
}
