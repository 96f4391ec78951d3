package com.kp5000.Main.activity.relative;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.KpSession;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.LoadingAct;
import com.kp5000.Main.activity.MainAct;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * A member of the family screens' tests: logged in on the backends' stand-in, passed through the
 * screen every login opens (LoadingAct: relation names, the member and the family synced), and
 * started from MainAct on to the main screen.
 */
public final class Family {

    private Family() {
    }

    /** Logs the phone in as a man of the given name (family name its first letter); answers his id. */
    public static int login(String phone, String name) throws Exception {
        int id = KpSession.login(phone);
        Map<String, Object> me = Store.find("kp_members", "id", id);
        me.put("sex", "male");
        me.put("name", name);
        me.put("nickName", name);
        me.put("firstName", name.substring(0, 1));
        me.put("lastName", name.substring(1));
        // The login's member sync kept the member's row before it was named (later syncs skip it).
        Member mine = DAOFactory.getMemberDAO().get(id);
        mine.nickName = name;
        mine.firstName = name.substring(0, 1);
        mine.lastName = name.substring(1);
        DAOFactory.getMemberDAO().update(mine);
        return id;
    }

    /** After the login: the screen every login opens, which syncs and then leaves for the main screen. */
    public static void sync() throws Exception {
        Robolectric.buildActivity(LoadingAct.class).setup();
        started(MainTabActivity.class);
    }

    /** After the login: the sync screen, then MainAct; answers the main screen MainAct opens. */
    public static MainTabActivity start() throws Exception {
        sync();
        Robolectric.buildActivity(MainAct.class).setup();
        return open(MainTabActivity.class);
    }

    public static MainTabActivity start(String phone, String name) throws Exception {
        login(phone, name);
        return start();
    }

    /**
     * Adds a relative of the member through the add screen (as the tree's menu opens it): the
     * relation picked from the list the server names, the name and phone typed, then "add".
     */
    public static void addRelative(int me, String relation, String name, String phone) throws Exception {
        Intent intent = new Intent(App.getAppContext(), RelativeInfoAddActNew.class).putExtra("mbId", me);
        Activity add = Robolectric.buildActivity(RelativeInfoAddActNew.class, intent).setup().get();
        pick(add, relation);
        ((TextView) add.findViewById(R.id.et_name)).setText(name);
        ((TextView) add.findViewById(R.id.et_phone)).setText(phone);
        add.findViewById(R.id.textView_add).performClick();
        await(add::isFinishing);
    }

    /** Opens the add screen's relation list (once the names have loaded) and taps the named one. */
    public static void pick(Activity add, String relation) throws Exception {
        await(() -> {
            add.findViewById(R.id.rl_relative).performClick();
            // The relation list's dialog, not one the main screen showed before it.
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.listView) != null;
        });
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(relation)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(relation + " not offered");
    }

    /** The texts a view shows, one after the other. */
    public static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /**
     * The screen of the given type that the app started last (the started screens are recorded for
     * the whole app: others, such as permission requests, are passed), created and resumed.
     */
    public static <T extends Activity> T open(Class<T> type) throws Exception {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** The intent of the screen of the given type that the app started last. */
    public static Intent started(Class<? extends Activity> type) throws Exception {
        Intent[] next = new Intent[1];
        await(() -> {
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (started.getComponent() != null && started.getComponent().getClassName().equals(type.getName())) {
                    next[0] = started;
                }
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** A tap a second after the last (ClickUtils lets one tap a second through, as a person taps). */
    public static void tap(View view) throws InterruptedException {
        Thread.sleep(1000);
        view.performClick();
    }

    /** The text of the last toast: AppToast shows its text in its own view once a screen is set. */
    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        View view = ShadowToast.getLatestToast().getView();
        TextView text = view == null ? null : view.findViewById(R.id.tv_toast_txt);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Lets the screens' own calls at start answer (2 s), so what follows is not mixed with them. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Runs the main looper (and the requests' threads) until the condition holds, 10 s at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("waited in vain", condition.getAsBoolean());
    }
}
