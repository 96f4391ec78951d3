package com.kp5000.Main.aversion3.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kp5000.Main.KpScreens;
import com.kp5000.Main.KpSession;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.MainAct;
import com.kp5000.Main.aversion3.MainTabActivity;

import backend.Server;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The feed tests' steps beside KpScreens': other members calling the kp5000 API, the main
 * screen's find tab with the cards the server answered, its rows, and the items of the app's
 * list dialog (PubilcListWindow).
 */
public final class Feed {

    private Feed() {
    }

    /** Registers another member on the server under the name; answers its token. */
    static String member(String phone, String name) throws Exception {
        return (String) KpScreens.register(phone, name, "男").get("token");
    }

    /** Calls the kp5000 API as the member of the token; the answer must be a success. */
    public static JSONObject call(String token, String path, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder("token=" + token);
        for (int i = 0; i < pairs.length; i += 2) {
            form.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        JSONObject answer = KpSession.post(path, form.toString());
        assertEquals(answer.toString(), 100, answer.getInt("rstCode"));
        return answer;
    }

    /** Puts the file into the server's upload store (as the OSS client does) and answers its address. */
    public static String upload(String name, byte[] data) throws Exception {
        HttpURLConnection put = (HttpURLConnection) new URL(Server.shared() + "ehome-card/" + name).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(data);
        }
        assertEquals(200, put.getResponseCode());
        return Server.shared() + "ehome-card/" + name;
    }

    /** Whether the screen's player (the field of that name) plays. */
    static boolean playing(Activity screen, String field) throws Exception {
        java.lang.reflect.Field player = screen.getClass().getDeclaredField(field);
        player.setAccessible(true);
        return ((chuangyuan.ycj.videolibrary.video.ExoUserPlayer) player.get(screen)).isPlaying();
    }

    /** The head of the post's page (PostsDetailsAct), above its pictures. */
    static View head(Activity post) {
        return (View) post.findViewById(R.id.v3_tv_postscontent).getParent();
    }

    /** Starts MainAct (a member logged in) and answers the main screen's find tab once its cards came. */
    public static RecyclerView feed() throws Exception {
        MainTabActivity main = KpScreens.next(Robolectric.buildActivity(MainAct.class).setup().get(), MainTabActivity.class);
        RecyclerView list = main.findViewById(R.id.rv_find);
        KpScreens.waitFor(() -> list.getAdapter().getItemCount() > 1);
        return list;
    }

    /** The row of the list at the position, laid out. */
    public static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        KpScreens.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        assertNotNull("no row " + position, list.findViewHolderForAdapterPosition(position));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks the item of the list dialog showing. */
    static void pick(String item) throws Exception {
        KpScreens.idle();
        KpScreens.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }

    /** The first view under the root (itself included) that answers taps, or null. */
    static View tappable(View root) {
        if (root.hasOnClickListeners()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = tappable(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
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
}
