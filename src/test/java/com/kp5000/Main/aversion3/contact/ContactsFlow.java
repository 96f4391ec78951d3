package com.kp5000.Main.aversion3.contact;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import backend.Store;

import com.kp5000.Main.KpSession;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.MainAct;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.view.TabLayout;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.RelativeCall;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.utils.ClickUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The people jobs' way in: members on the backends' stand-in, one of them logged in and taken from
 * MainAct to the main screen, the screens it opens followed, and the phone's contacts provider.
 */
public final class ContactsFlow {

    private ContactsFlow() {
    }

    /** A member registered by SMS code, with the name it gave itself; answers its id. */
    public static int register(String phone, String nickName) throws Exception {
        KpSession.post("api/mb/register_randcode.htm", "phoneNum=" + phone);
        int id = KpSession.post("api/mb/login_register.htm", "phoneNum=" + phone + "&smsValidateCode="
                + Store.lastCode(phone)).getInt("mbId");
        return named(id, nickName);
    }

    /** The name the member gave itself: the first character its surname. */
    private static int named(int id, String name) {
        Map<String, Object> member = Store.find("kp_members", "id", id);
        member.put("nickName", name);
        member.put("firstName", name.substring(0, 1));
        member.put("lastName", name.substring(1));
        return id;
    }

    /** Two members who accepted each other, as the server holds them (each named as the other named itself). */
    public static void friends(int one, int other) {
        for (int[] pair : new int[][]{{one, other}, {other, one}}) {
            Store.add("kp_contacts", Store.record("ownerId", pair[0], "bandId", pair[1], "state", "agree",
                    "nickName", Store.find("kp_members", "id", pair[1]).get("nickName")));
        }
    }

    /** One call of the kp5000 API as the member of the id. */
    public static void post(int id, String path, String form) throws Exception {
        KpSession.post(path, "token=" + Store.find("kp_members", "id", id).get("token") + "&" + form);
    }

    /**
     * Logs the member in, keeps what the login's sync stores (the member's own row, the relative
     * titles), starts MainAct and answers the main screen it opens.
     */
    public static MainTabActivity start(String phone, String nickName) throws Exception {
        int id = named(KpSession.login(phone), nickName);
        DMOFactory.getMemberDMO().synchroMemberInfo(null, id);
        RelativeCall call = new RelativeCall();
        call.id = 1;
        DAOFactory.getRelativeCallDAO().add(call);
        return follow(Robolectric.buildActivity(MainAct.class).setup().get());
    }

    public static void tab(MainTabActivity main, int index) {
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabItemView(index).performClick();
        settle();
    }

    /** The screen the activity started, created and shown (a permission request is the system's, no screen). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        for (int i = 0; i < 100 && (next == null || next.getComponent() == null); i++) {
            idle();
            next = shadowOf(from).getNextStartedActivity();
        }
        try {
            T screen = Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next)
                    .setup().get();
            settle();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void until(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
        }
        assertTrue("waited in vain", done.getAsBoolean());
    }

    /** Lets the requests under way answer and the main looper run what they post. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            idle();
        }
    }

    private static void idle() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The shown view whose text is the given one, or null. */
    public static View text(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps what the user sees under the given text: the nearest view that takes the tap. */
    public static void tap(Activity screen, String text) {
        View view = text(screen.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
        settle();
    }

    /** A tap, as a user's taps come: further apart than the app's one-second double-tap guard (ClickUtils). */
    public static void click(View view) {
        ClickUtils.lastClickTime = 0;
        view.performClick();
    }

    /** A tap on the list's row. */
    public static void click(ListView list, int position) {
        ClickUtils.lastClickTime = 0;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The words of the last toast (AppToast shows them in its own view while a screen is up). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        TextView words = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_toast_txt);
        return words != null ? words.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The phone's address book, as the contacts provider answers it: one contact a number. */
    public static void phoneBook(String... nameThenNumber) {
        PhoneBook.entries = nameThenNumber;
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
    }

    public static class PhoneBook extends ContentProvider {
        static String[] entries = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean phones = uri.getPath().startsWith("/data/phones");
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : phones
                    ? new String[]{"contact_id", "display_name", "data1"}
                    : new String[]{"_id", "display_name", "has_phone_number"});
            for (int i = 0; i < entries.length; i += 2) {
                String id = String.valueOf(i / 2 + 1);
                Map<String, Object> row = new HashMap<>();
                row.put("_id", id);
                row.put("contact_id", id);
                row.put("display_name", entries[i]);
                row.put("data1", entries[i + 1]);
                row.put("has_phone_number", 1);
                if ((selection == null || selection.endsWith("= " + id))
                        && (!uri.getPath().contains("/filter/") || uri.getPath().endsWith(entries[i + 1].replaceAll("\\D", "")))) {
                    Object[] values = new Object[cursor.getColumnCount()];
                    for (int c = 0; c < values.length; c++) {
                        values[c] = row.get(cursor.getColumnName(c));
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
