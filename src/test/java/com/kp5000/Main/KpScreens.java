package com.kp5000.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.ColorUtils;

import com.kp5000.Main.activity.MainAct;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.view.TabLayout;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.RelativeCall;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.SharedPrefUtil;

import backend.Store;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Follows a kp5000 user through the screens: from MainAct with a member logged in on the backends'
 * stand-in to the "more" tab, then screen by screen as taps open them, waiting on the server's
 * answers (OkHttp threads) while the main looper runs.
 */
public final class KpScreens {

    private KpScreens() {
    }

    /**
     * Logs the phone in and keeps the member's own row as the login's sync does (name, sex and
     * birthday set, so no "perfect info" dialog shows); answers the member's record on the server.
     */
    public static Map<String, Object> login(String phone) throws Exception {
        // The user has allowed what the app asks for (the system's permission screen is no screen of the app).
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        Member me = new Member();
        me.id = KpSession.login(phone);
        DAOFactory.getParameterDAO().setPhoneNum(phone);
        App.phoneNum = phone;
        me.phoneNum = phone;
        me.nickName = "Wang";
        me.sex = "1";
        me.birthdayType = "1";
        DAOFactory.getMemberDAO().add(me);
        RelativeCall call = new RelativeCall();
        call.id = 1;
        DAOFactory.getRelativeCallDAO().add(call);
        return member(phone);
    }

    /**
     * After a test: what App clears per process (TestHost), the screens still subscribed to the
     * JVM-wide EventBus and the preferences SharedPrefUtil keeps open (a device's process ends
     * with them; here the next test would get their events, e.g. a PayEvent, and flags).
     */
    public static void clear() throws Exception {
        TestHost.clearProcessState();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field prefs = SharedPrefUtil.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    /**
     * Registers another member on the server (SMS code login of a new phone) under the name;
     * answers the member's record.
     */
    public static Map<String, Object> register(String phone, String name, String sex) throws Exception {
        KpSession.post("api/mb/register_randcode.htm", "phoneNum=" + phone);
        KpSession.post("api/mb/login_register.htm", "phoneNum=" + phone + "&smsValidateCode=" + Store.lastCode(phone));
        Map<String, Object> member = member(phone);
        member.put("name", name);
        member.put("sex", sex);
        return member;
    }

    /**
     * Keeps a relative of the logged-in member in the app's local tables, as the contacts sync
     * does: the relative's member row and the relation (agreed) under its call and degree.
     */
    public static void relative(Map<String, Object> relative, String call, int relationId, int degree) {
        Member member = new Member();
        member.id = (Integer) relative.get("id");
        member.phoneNum = (String) relative.get("phoneNum");
        member.nickName = (String) relative.get("name");
        member.firstName = (String) relative.get("name");
        member.lastName = "";
        member.sex = (String) relative.get("sex");
        member.death = "no";
        member.member = "yes";
        DAOFactory.getMemberDAO().add(member);
        new MySQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                "insert into kp_contact (ownerMemberId, bandMemberId, relationId, relativeName, nickName, relationDegree, state, isRelative)"
                        + " values (?, ?, ?, ?, ?, ?, 'agree', 1)",
                new Object[]{App.getMemberId(), member.id, relationId, call, member.nickName, degree});
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    public static void returnTo(Activity parent, Activity child) throws Exception {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** The member's record on the server. */
    public static Map<String, Object> member(String phone) {
        return Store.find("kp_members", "phoneNum", phone);
    }

    /** Starts the screen afresh, as the system does (what earlier screens started is left behind). */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts MainAct (a member logged in), follows it to the main screen and opens the "more" tab. */
    public static MainTabActivity moreTab() throws Exception {
        MainAct start = start(MainAct.class, null);
        MainTabActivity main = next(start, MainTabActivity.class);
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabItemView(3).performClick();
        idle();
        return main;
    }

    /** Taps the view (found in the activity) and follows the screen it opens. */
    public static <T extends Activity> T tap(Activity from, int id, Class<T> opens) throws Exception {
        View view = from.findViewById(id);
        assertNotNull("no view " + from.getResources().getResourceEntryName(id), view);
        click(view);
        return next(from, opens);
    }

    /** Taps the view as a user does, more than a second after the last tap (ClickUtils). */
    public static void click(View view) throws Exception {
        ClickUtils.lastClickTime = 0;
        // ButterKnife's debounce is re-armed by a post that the end of a test may drop.
        Field armed = DebouncingOnClickListener.class.getDeclaredField("enabled");
        armed.setAccessible(true);
        armed.setBoolean(null, true);
        view.performClick();
        idle();
    }

    /**
     * A finger's tap on the view at the point given as fractions of its size, dispatched to its
     * window's root: the views on the way (pagers, lists, refresh layouts) see it as on a device.
     */
    public static void touch(View view, float fx, float fy) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() * fx;
        float y = at[1] + view.getHeight() * fy;
        long now = SystemClock.uptimeMillis();
        ClickUtils.lastClickTime = 0;
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * A finger's drag on the view from one point to another (fractions of its size), dispatched to
     * its window's root: ten moves 20 ms apart as the clock runs, then the finger rests 100 ms
     * before it lifts, so the view moves by the drag alone (no fling).
     */
    public static void drag(View view, float fx, float fromY, float toY) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() * fx;
        float from = at[1] + view.getHeight() * fromY;
        float to = at[1] + view.getHeight() * toY;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            float y = from + (to - from) * Math.min(i, 10) / 10;
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
        idle();
    }

    /** A finger's tap at the view's centre, its page scrolled first to show it in the window. */
    public static void scrollToAndTouch(View view) throws Exception {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        touch(view, 0.5f, 0.5f);
    }

    /** Waits for the screen the activity starts, checks its class and starts it. */
    public static <T extends Activity> T next(Activity from, Class<T> opens) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opened nothing", intent);
        assertEquals(intent.toString(), opens.getName(), String.valueOf(intent.getComponent() == null ? null : intent.getComponent().getClassName()));
        return Robolectric.buildActivity(opens, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (at most about 10 s). */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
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

    /** The texts the activity's window shows, one a line (for asserting on what the user sees). */
    public static String texts(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The text of the latest toast (the app's toasts may carry it in their own view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        TextView text = view == null ? null : view.findViewById(R.id.tv_toast_txt);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The texts the latest dialog shows ("" without one). */
    public static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder texts = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    /** Taps the button of the latest dialog that shows the text. */
    public static void tapDialog(String button) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View found = find(dialog.getWindow().getDecorView(), button);
        assertNotNull("no " + button + " in the dialog", found);
        click(found);
    }

    /** Types the digits on the pay-password sheet (the latest popup window's keypad). */
    public static void typePayPassword(String digits) throws Exception {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no pay sheet", popup);
        for (char digit : digits.toCharArray()) {
            find(popup.getContentView(), String.valueOf(digit)).performClick();
        }
        idle();
    }

    /**
     * Taps the row (of a list under the root) that shows the text: the nearest view around the
     * text that answers taps, or the list item holding it.
     */
    public static void tapRow(View root, String text) throws Exception {
        View view = find(root, text);
        assertNotNull("no " + text, view);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            assertTrue(text + " is in no row that answers taps", view.getParent() instanceof View);
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            click(view);
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            ClickUtils.lastClickTime = 0;
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
            idle();
        }
    }

    /** The first visible view showing exactly the text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * How well the words read: the contrast (1 to 21) of the text's colour with what its window
     * draws behind the text view's top-left corner; 0 where the window draws nothing of its own
     * there (the screen below would show through).
     */
    public static double contrast(TextView word) {
        View root = word.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        int[] at = new int[2];
        word.getLocationInWindow(at);
        int behind = bitmap.getPixel(at[0] + 1, at[1] + 1);
        if (Color.alpha(behind) < 255) {
            return 0;
        }
        return ColorUtils.calculateContrast(ColorUtils.compositeColors(word.getCurrentTextColor(), behind), behind);
    }

    /** Saves the activity's window as a PNG under target/ (for looking at, not committed). */
    public static void shot(Activity activity, String name) throws Exception {
        shot(activity.getWindow().getDecorView(), name);
    }

    /** Saves the view (a popup's or a dialog's window) as a PNG under target/. */
    public static void shot(View root, String name) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
