/*
 * Opens a launcher screen under Robolectric, then follows a given number of screen starts, each
 * hop waiting for the intent the front screen starts and opening it as the new front. After one
 * second of looper time it prints the front screen's class and visible texts. It then draws the
 * screen into a bitmap, draws the screen's own dialogs and popups over it, and writes the result
 * as a PNG. A looper-and-sleep polling loop underlies the waits, and next, open and launch form
 * the chain each hop goes through.
 */
package com.kp5000.Main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts a launcher under Robolectric the way the device does (created, focused), lets the main
 * looper run its delayed start, follows each screen it opens, then prints the screen in front
 * and its visible texts and saves a screenshot.
 */
public final class StartRunner {

    private StartRunner() {
    }

    /**
     * With zero hops the launcher itself is the front screen; each hop needs an explicit intent,
     * since its component's class name is read directly.
     */
    public static Activity start(Class<? extends Activity> launcher, int hops, String screenshot) throws Exception {
        Activity front = launch(launcher, null);
        for (int hop = 0; hop < hops; hop++) {
            Intent next = next(front);
            System.out.println("Opens: " + next.getComponent().getClassName());
            front = open(next);
        }
        // Runs tasks the last screen posted with delays of up to a second, so the capture shows
        // the settled screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("In front: " + front.getClass().getName());
        View root = front.getWindow().getDecorView();
        printTexts(root);
        // A decor view that was never laid out has zero size, so 480 by 800 is used instead and
        // the bitmap always gets a positive size.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // Drawn after the screen so the other windows cover it, as they do on a device.
        drawWindowsAbove(front, canvas, w, h);
        File png = new File(screenshot);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        return front;
    }

    /** The screen's popups and dialogs (each a window of its own), placed by their gravity. */
    @SuppressWarnings("unchecked")
    private static void drawWindowsAbove(Activity front, Canvas canvas, int w, int h) throws Exception {
        View root = front.getWindow().getDecorView();
        // WindowManagerGlobal is hidden API, so it is reached by reflection; its mViews list holds
        // the root view of each window added in the process.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        // A copy is iterated, so a window added or removed meanwhile does not disturb the loop.
        for (View window : new ArrayList<>((List<View>) views.get(global))) {
            if (window == root || window.getVisibility() != View.VISIBLE || !window.isAttachedToWindow()
                    || !(window.getLayoutParams() instanceof WindowManager.LayoutParams)) {
                continue;
            }
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            // Keeps only child windows of this screen: their token must match either the decor
            // view's window token or the activity window's token.
            if (params.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION || (params.token != root.getWindowToken()
                    && params.token != front.getWindow().getAttributes().token)) {
                continue;
            }
            System.out.println("Window above: " + window.getClass().getName());
            printTexts(window);
            int gravity = params.gravity;
            // For example, a centred 400-pixel-wide window on a 480-pixel canvas gets x = 40, and
            // a bottom-aligned 300-pixel-high one on 800 pixels gets y = 500; other gravities draw
            // at the top-left edge.
            int x = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? (w - window.getWidth()) / 2 : 0;
            int y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? h - window.getHeight()
                    : (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL ? (h - window.getHeight()) / 2 : 0;
            // Save and restore keep one window's offset from shifting the next.
            canvas.save();
            canvas.translate(x, y);
            window.draw(canvas);
            canvas.restore();
        }
    }

    /** Lets the main looper and the requests on other threads run until the condition holds (at most ~10 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds, each sleeping 20 ms for other threads and advancing the looper 100
        // ms; a condition already true returns at once.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("waited in vain", done.getAsBoolean());
    }

    /** The next screen the activity starts (waited for). */
    public static Intent next(Activity from) throws InterruptedException {
        // Peeking leaves the intent queued while waiting; taking it afterwards removes it, so a
        // later call waits for the following start.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts the screen an intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        return (T) launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** The text of the latest toast (the app's toasts show it in their own view), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // The app's toasts with their own layout keep the text in tv_toast_txt; otherwise
        // Robolectric's recorded toast text is returned.
        TextView text = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_toast_txt);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static Activity launch(Class<? extends Activity> type, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // After setup, focus is given as the device gives it to the resumed screen.
        controller.windowFocusChanged(true);
        return controller.get();
    }

    /** Whether a shown text of the view (or of a view inside it) holds the part. */
    public static boolean shows(View view, String part) {
        // A hidden view hides its whole subtree, so nothing below it is searched.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Substring match: an empty part matches any visible TextView.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same visibility rule as shows, printing non-empty texts depth-first with a
     * two-space indent.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
