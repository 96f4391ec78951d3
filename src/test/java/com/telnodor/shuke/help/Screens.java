package com.telnodor.shuke.help;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;
import com.telnodor.shuke.help.view.activity.kp_person.KpSplashActivity;
import com.telnodor.shuke.help.view.activity.login.SplashLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Follows the help app's screens under Robolectric as a user goes through them: requests run on
 * OkHttp's threads, so the main looper is run until what the test waits for shows.
 */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper until the condition holds (at most about ten seconds). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("waited in vain", condition.getAsBoolean());
    }

    /** Lets the main looper run for the given time (delayed posts, timers). */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the screen as the system does (created, resumed, visible). */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** From the start page, with the member logged in, through the login splash to the family home. */
    public static KpHomeActivity familyHome() throws InterruptedException {
        Robolectric.buildActivity(KpSplashActivity.class).setup().windowFocusChanged(true);
        next(SplashLoginActivity.class);
        idle(3000);
        return next(KpHomeActivity.class);
    }

    /** Waits until the app starts a screen of the given type (from any context) and starts it. */
    public static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        until(() -> {
            Intent intent;
            while (found[0] == null && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return start(type, found[0]);
    }

    /** Types the text into the view with the id. */
    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps the view with the id. */
    public static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** The text of the last toast. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first visible text view in the tree whose text is the given one, or null. */
    public static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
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
}
