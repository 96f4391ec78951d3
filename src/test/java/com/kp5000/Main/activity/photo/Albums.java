package com.kp5000.Main.activity.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import backend.Server;
import backend.Store;

import com.example.picture.view.ImageSelectorActivity;
import com.kp5000.Main.KpSession;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.MainAct;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.view.TabLayout;
import com.kp5000.Main.utils.ClickUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Follows a kp5000 member through the album screens: logged in on the backends' stand-in (with a
 * name, as the family album asks for one), from MainAct to the "more" tab's family album, then
 * screen by screen as taps open them; the gallery the picker reads is a media store holding the
 * pictures a test writes.
 */
public final class Albums {

    private Albums() {
    }

    /** A member of the given name (family albums ask for one), on the server. */
    public static Map<String, Object> member(String phone, String firstName, String lastName) {
        return Store.add("kp_members", Store.record("phoneNum", phone, "firstName", firstName, "lastName", lastName,
                "nickName", firstName + lastName, "sex", "男", "birthdayType", "sun_cld", "birthdaySun", "1990-01-01", "death", "no", "member", "yes"));
    }

    /** Logs the member in (its relatives, added before, are synced as the login does). */
    public static void login(Map<String, Object> me) throws Exception {
        KpSession.login((String) me.get("phoneNum"));
    }

    /** A relative of the member (relation as the member named it), with an account of its own. */
    public static Map<String, Object> relative(Map<String, Object> me, String phone, String firstName, String lastName, String relation) {
        Map<String, Object> relative = member(phone, firstName, lastName);
        Store.add("kp_relations", Store.record("ownerMbId", me.get("id"), "bandMbId", relative.get("id"), "relativesName", relation,
                "relationId", 1, "relationDegree", 1));
        return relative;
    }

    /** An album of the member's on the server. */
    public static Map<String, Object> album(Map<String, Object> owner, String name, int lookPower) {
        return Store.add("kp_albums", Store.record("memberId", owner.get("id"), "albumName", name, "lookPower", lookPower, "creTime", "2024-01-01"));
    }

    /** A photo (resourceType 1) or video (2) the member uploaded to the album: the file put into the file store. */
    public static Map<String, Object> upload(Map<String, Object> album, Map<String, Object> who, File file, int resourceType) throws Exception {
        String url = Server.shared() + "ehome-family-album/" + file.getName();
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
        put.setDoOutput(true);
        put.setRequestMethod("PUT");
        try (OutputStream out = put.getOutputStream()) {
            out.write(Files.readAllBytes(file.toPath()));
        }
        assertEquals(200, put.getResponseCode());
        Map<String, Object> photo = Store.add("kp_album_photos", Store.record("albumId", album.get("id"), "memberId", who.get("id"),
                "resourceType", resourceType, "imgUrl", url, "resourceUrl", url, "imgWidth", 64, "imgHeight", 48, "creTime", "2024-01-02",
                "imgTime", "1700000000000", "province", "广东省", "city", "深圳市"));
        photo.put("dtlId", photo.get("id"));
        album.put("upTime", System.currentTimeMillis());
        return photo;
    }

    /** From MainAct (a member logged in) to the main screen's "more" tab, then its family album row. */
    public static FamilyPhotoAct2 familyAlbum() throws Exception {
        MainTabActivity main = next(Robolectric.buildActivity(MainAct.class).setup().get(), MainTabActivity.class);
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabItemView(3).performClick();
        idle();
        return tap(main, R.id.rl_family_photo, FamilyPhotoAct2.class);
    }

    /** Starts the screen as the system does. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the view (found in the activity) and follows the screen it opens. */
    public static <T extends Activity> T tap(Activity from, int id, Class<T> opens) throws Exception {
        click(from.findViewById(id));
        return next(from, opens);
    }

    /** Taps the view as a user does, more than a second after the last tap (ClickUtils). */
    public static void click(View view) throws Exception {
        assertNotNull(view);
        ClickUtils.lastClickTime = 0;
        view.performClick();
        idle();
    }

    /** Waits for the screen the activity starts, checks its class and starts it. */
    public static <T extends Activity> T next(Activity from, Class<T> opens) throws Exception {
        Intent[] found = new Intent[1];
        // The started screens are kept for the whole application: those of other screens are passed over.
        waitFor(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                found[0] = i.getComponent() != null && opens.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        });
        assertNotNull(from.getClass().getSimpleName() + " opened no " + opens.getSimpleName(), found[0]);
        // The system hands the new screen a copy of the extras (parcelled), not the objects the starter holds.
        Parcel parcel = Parcel.obtain();
        found[0].writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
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
        for (int i = 0; i < 6; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The texts the activity's window shows, one a line. */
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

    /** The first visible view showing exactly the text, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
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

    /** Taps the row (the ancestor of the given id) that shows the text, in the laid-out list. */
    public static void tapRow(View list, String text, int rowId) throws Exception {
        layout(list);
        View view = find(list, text);
        assertNotNull("no " + text, view);
        while (view.getId() != rowId) {
            view = (View) view.getParent();
        }
        click(view);
    }

    /** Taps the button of the latest dialog that shows the text. */
    public static void tapDialog(String button) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button) != null);
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button));
    }

    /** Picks the item of the latest list window (the app's pop-up menus). */
    public static void tapMenu(String item) throws Exception {
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.pop_list_listView);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    /** The text of the latest toast (the app's toasts may carry it in their own view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        TextView text = view == null ? null : view.findViewById(R.id.tv_toast_txt);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Lays the list out in a phone-sized window, so its rows exist. */
    public static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** A small picture written to the app's files. */
    public static File picture(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Picks the gallery's first pictures in the picker the screen opened (ticks, then done) and hands
     * the picker's result back to the screen.
     */
    public static void pick(Activity from, int count) throws Exception {
        ImageSelectorActivity picker = next(from, ImageSelectorActivity.class);
        RecyclerView grid = picker.findViewById(R.id.image_selector_list);
        waitFor(() -> grid.getAdapter().getItemCount() == Gallery.pictures.size() + 1);
        layout(grid);
        for (int i = 1; i <= count; i++) {
            click(grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.image_selector_check));
        }
        click(picker.findViewById(R.id.image_selector_done));
        shadowOf(from).receiveResult(new Intent(from, ImageSelectorActivity.class), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        idle();
    }

    /** The device's gallery (the media store, readable) holding the files: pictures, and videos (.mp4). */
    public static void gallery(File... files) {
        Gallery.pictures.clear();
        Gallery.videos.clear();
        for (File file : files) {
            (file.getName().endsWith(".mp4") ? Gallery.videos : Gallery.pictures).add(file);
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** What the URL serves. */
    public static byte[] fetch(String url) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        return body.toByteArray();
    }

    /** The device's media store: the pictures and videos a test wrote (newest last). */
    public static class Gallery extends ContentProvider {
        static final List<File> pictures = new ArrayList<>();
        static final List<File> videos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            boolean images = uri.toString().contains("images");
            List<File> files = images ? pictures : uri.toString().contains("video") ? videos : new ArrayList<>();
            for (int i = files.size() - 1; i >= 0; i--) {
                cursor.addRow(images ? new Object[]{files.get(i).getAbsolutePath(), (long) i, 64, 48}
                        : new Object[]{files.get(i).getAbsolutePath(), (long) i, 3000L, 64, 48});
            }
            return cursor;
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
