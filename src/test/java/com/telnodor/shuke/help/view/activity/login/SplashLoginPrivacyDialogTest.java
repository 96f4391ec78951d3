package com.telnodor.shuke.help.view.activity.login;

import org.junit.After;
import com.kp5000.Main.TestHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.library.util.SharedPrefs;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.base.BaseApplication;
import com.telnodor.shuke.help.presenter.login.WelcomeDialogPresenter;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** First start: the privacy dialog; accepting stores is_load and, with storage allowed, opens the family home; refusing asks again and goes on without storing it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SplashLoginPrivacyDialogTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    private SplashLoginActivity showDialog() {
        SplashLoginActivity splash = Robolectric.buildActivity(SplashLoginActivity.class).setup().get();
        // The dialog comes after the 2 s splash delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    private View privacyDialog(SplashLoginActivity splash) {
        WelcomeDialogPresenter presenter = (WelcomeDialogPresenter) splash.getPresenter();
        assertNotNull(presenter.getDialog());
        return presenter.getDialog().getContentView();
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String isLoad() {
        return (String) SharedPrefs.getPreference(RuntimeEnvironment.getApplication(), "is_load", "false");
    }

    @Test
    public void acceptStoresIsLoadAndOpensTheFamilyHome() {
        SplashLoginActivity splash = showDialog();
        privacyDialog(splash).findViewById(R.id.textView8).performClick();
        assertEquals("true", isLoad());

        splash.onRequestPermissionsResult(1005,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(KpHomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refuseAsksAgainAndGoesOnWithoutStoringIsLoad() {
        SplashLoginActivity splash = showDialog();
        privacyDialog(splash).findViewById(R.id.textView3).performClick();

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        TextView goOn = findText(confirm.getWindow().getDecorView(), splash.getString(R.string.queding));
        assertNotNull(goOn);
        goOn.performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(KpHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("false", isLoad());
    }
}
