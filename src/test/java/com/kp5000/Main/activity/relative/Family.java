package com.kp5000.Main.activity.relative;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.Store;

import com.kp5000.Main.KpSession;
import com.kp5000.Main.activity.LoadingAct;
import com.kp5000.Main.activity.MainAct;
import com.kp5000.Main.aversion3.MainTabActivity;

import org.robolectric.Robolectric;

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

    /** Logs the phone in as a man of the given name (on the server); answers his id. */
    public static int login(String phone, String name) throws Exception {
        int id = KpSession.login(phone);
        Map<String, Object> me = Store.find("kp_members", "id", id);
        me.put("sex", "male");
        me.put("name", name);
        me.put("nickName", name);
        return id;
    }

    /** After the login: the screen every login opens, which syncs and then leaves for the main screen. */
    public static void sync() throws Exception {
        Activity loading = Robolectric.buildActivity(LoadingAct.class).setup().get();
        await(() -> shadowOf(loading).peekNextStartedActivity() != null);
    }

    /** After the login: the sync screen, then MainAct; answers the main screen MainAct opens. */
    public static MainTabActivity start() throws Exception {
        sync();
        return (MainTabActivity) open(Robolectric.buildActivity(MainAct.class).setup().get());
    }

    public static MainTabActivity start(String phone, String name) throws Exception {
        login(phone, name);
        return start();
    }

    /** The activity the given one started last, created and resumed. */
    public static Activity open(Activity from) throws Exception {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    /** Runs the main looper (and the requests' threads) until the condition holds, 10 s at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
