package com.kp5000.Main.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.R;
import com.kp5000.Main.utils.ClickUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Follows the user through the chat screens: waits on the server's and the IM client's answers
 * while the main looper runs, starts the screen a tap opened, saves a screenshot to look at.
 */
public final class ChatScreens {

    private ChatScreens() {
    }

    /** Waits for the screen the activity starts, checks its class and starts it. */
    public static <T extends Activity> T next(Activity from, Class<T> opens) throws Exception {
        waitFor(() -> {
            // Implicit starts (the main screen's permission requests) open none of the app's screens.
            while (shadowOf(from).peekNextStartedActivity() != null && shadowOf(from).peekNextStartedActivity().getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
            }
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opened nothing", intent);
        assertEquals(opens.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(opens, intent).setup().get();
    }

    /** The screen the activity started for a result (taken off both of the host's lists of starts). */
    public static Intent forResult(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).getNextStartedActivity();
        return intent;
    }

    /** Taps the view and follows the screen it opens. */
    public static <T extends Activity> T tap(Activity from, int id, Class<T> opens) throws Exception {
        from.findViewById(id).performClick();
        return next(from, opens);
    }

    /** Runs the main looper until the condition holds (at most about 20 s: background tasks queue behind each other). */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("waited in vain", condition.getAsBoolean());
    }

    /** Lets pending answers arrive and the main looper run them. */
    public static void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The text of the last toast: AppToast's (its own view) or a plain one. */
    public static String toast() throws Exception {
        idle();
        Toast toast = ShadowToast.getLatestToast();
        TextView text = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_toast_txt);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /**
     * A user's next tap comes more than a second later: ClickUtils' one-tap-a-second guard lets it
     * through (the host's clock moves only as the looper is run, so waiting would not show it).
     */
    public static void pause() {
        ClickUtils.lastClickTime = 0L;
    }

    /** Saves the activity's window as target/<name>.png (to look at; not committed). */
    public static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
