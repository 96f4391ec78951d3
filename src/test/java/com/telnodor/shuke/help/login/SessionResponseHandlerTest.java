/*
 * Two tests run against the test backend, each showing how a 601 reply ends the session. The first
 * signs a phone in, gives the same user a new token, walks from the family start page through the
 * login splash to the home, and expects the welcome screen with the token and user info cleared.
 * The second registers an account and marks the terms accepted, then starts the app on the family
 * home; it checks that exactly one welcome screen opens and that signing in from it leaves none
 * open.
 */
package com.telnodor.shuke.help.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.base.library.util.AppActivityStack;
import com.base.library.util.SharedPrefs;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.base.BaseApplication;
import com.telnodor.shuke.help.util.UserHelper;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;
import com.telnodor.shuke.help.view.activity.kp_person.KpSplashActivity;
import com.telnodor.shuke.help.view.activity.login.AccountPasswordLoginActivity;
import com.telnodor.shuke.help.view.activity.login.SplashLoginActivity;
import com.telnodor.shuke.help.view.activity.login.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
        // Runs time 3000 ms forward so the login splash has moved on before the family home is
        // looked for.
        Screens.idle(3000);
        Screens.next(KpHomeActivity.class);
        Screens.next(WelcomeActivity.class);
        // A cleared token reads as the empty string and cleared user info as null.
        assertEquals("", UserHelper.getToken());
        assertNull(UserHelper.getUserInfo());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSignedOutHomesRefusedRequestsOpenOneWelcomeScreenThatTheSignInCloses() throws Exception {
        // The phone and password registered here are the ones typed on the sign-in page below.
        HelpSession.register("13800000040", "secret40");
        // Signed out from the launcher, the terms accepted: the home's first requests are each refused.
        SharedPrefs.putPreference(RuntimeEnvironment.getApplication(), "is_load", "true");
        // The preference is written before initAll, so the app starts up with the terms already
        // accepted.
        BaseApplication.Companion.initAll();
        Screens.familyHome();
        WelcomeActivity welcome = Screens.next(WelcomeActivity.class);
        KpScreens.idle();
        // Drains every activity start still queued after the first welcome screen and counts those
        // aimed at WelcomeActivity. Requiring zero means the refused requests together opened only
        // that one welcome screen.
        int more = 0;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            more += WelcomeActivity.class.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(0, more);
        KpScreens.shot(welcome, "session_end_one_welcome");
        // This view on the welcome screen leads to the account and password sign-in page.
        Screens.tap(welcome, R.id.textView11);
        AccountPasswordLoginActivity login = Screens.next(AccountPasswordLoginActivity.class);
        Screens.type(login, R.id.editTextPhone, "13800000040");
        Screens.type(login, R.id.editTextPassword, "secret40");
        // Submits the sign-in; the family home is the expected next screen.
        Screens.tap(login, R.id.textView32);
        Screens.next(KpHomeActivity.class);
        // Checks every tracked activity: a WelcomeActivity that is neither finishing nor destroyed
        // would mean the sign-in left it open.
        assertFalse(AppActivityStack.activities.stream().anyMatch(a -> a instanceof WelcomeActivity && !a.isFinishing() && !a.isDestroyed()));
    }
}
