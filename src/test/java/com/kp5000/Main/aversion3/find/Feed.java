package com.kp5000.Main.aversion3.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kp5000.Main.KpSession;
import com.kp5000.Main.activity.MainAct;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.RelativeCall;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The feed tests' set-up and steps: members logged in on the backends' stand-in (the app's member
 * with the rows its login sync stores), other members posting through the API, and screens
 * followed as the app starts them.
 */
final class Feed {

    private Feed() {
    }

    /** Logs the phone in as the app's member, with its own member row and the relative calls that login's sync stores. */
    static int logIn(String phone, String nickName) throws Exception {
        int id = KpSession.login(phone);
        Member me = new Member();
        me.id = id;
        me.nickName = nickName;
        me.sex = "1";
        me.birthdayType = "1";
        DAOFactory.getMemberDAO().add(me);
        RelativeCall call = new RelativeCall();
        call.id = 1;
        DAOFactory.getRelativeCallDAO().add(call);
        return id;
    }

    /** Another member, registered on the server under the name given; answers its token. */
    static String member(String phone, String name) throws Exception {
        KpSession.post("api/mb/register_randcode.htm", "phoneNum=" + phone);
        JSONObject answer = KpSession.post("api/mb/login_register.htm", "phoneNum=" + phone + "&smsValidateCode=" + backend.Store.lastCode(phone));
        backend.Store.find("kp_members", "phoneNum", phone).put("name", name);
        return answer.getString("token");
    }

    /** Calls the kp5000 API as the member of the token; the answer must be a success. */
    static JSONObject call(String token, String path, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder("token=" + token);
        for (int i = 0; i < pairs.length; i += 2) {
            form.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        JSONObject answer = KpSession.post(path, form.toString());
        assertEquals(answer.toString(), 100, answer.getInt("rstCode"));
        return answer;
    }

    /** Starts the program at MainAct and answers the main screen its routing opens. */
    static Activity main() {
        Activity launcher = Robolectric.buildActivity(MainAct.class).setup().get();
        return follow(launcher);
    }

    /** Builds the activity that the given one started last (waiting for it). */
    static Activity follow(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and lets the server's answers come in) until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            idle();
        }
        fail("timed out");
    }

    static void idle() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the view and lets the main looper run what the tap started. */
    static void tap(View view) {
        view.performClick();
        idle();
    }

    /** Picks the item of the dialog's list (PubilcListWindow), after checking its words. */
    static void pick(android.app.Dialog menu, String item) {
        android.widget.ListView items = menu.findViewById(com.kp5000.Main.R.id.pop_list_listView);
        int position = -1;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(items.getAdapter().getItem(i))) {
                position = i;
            }
        }
        assertTrue(item, position >= 0);
        items.performItemClick(null, position, position);
        idle();
    }

    /** The texts of the visible text views under the view, one a line. */
    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The text of the activity's window. */
    static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The row of the list at the position, laid out. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
