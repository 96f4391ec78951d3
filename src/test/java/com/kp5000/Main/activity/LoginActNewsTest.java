package com.kp5000.Main.activity;

import org.junit.After;
import com.kp5000.Main.TestHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.kp5000.Main.App;
import com.kp5000.Main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A password login: refused while a field is empty; with no server, a toast and the screen stays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class LoginActNewsTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void emptyFieldKeepsLoginOffAndFailingServerShowsToast() throws Exception {
        // The screen asks for the SMS permissions first; granted, it goes straight to the login.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.SEND_SMS", "android.permission.RECEIVE_SMS", "android.permission.READ_SMS");
        LoginActNews login = Robolectric.buildActivity(LoginActNews.class).setup().get();
        LoginPasswordFragment fragment = (LoginPasswordFragment) login.getSupportFragmentManager()
                .findFragmentByTag(LoginPasswordFragment.class.getName());
        EditText phone = fragment.getView().findViewById(R.id.ceet_login_account);
        EditText password = fragment.getView().findViewById(R.id.et_password);
        Button loginButton = fragment.getView().findViewById(R.id.login_button);

        phone.setText("13800000000");
        password.setText("");
        assertFalse(loginButton.isEnabled());

        password.setText("secret1");
        loginButton.performClick();
        // The request fails on OkHttp's thread; its answer comes back through the main looper.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
