package com.kp5000.Main;

import backend.Server;
import backend.Store;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kp5000.Main.activity.LoadingAct;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.utils.SharedPrefUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A kp5000 member logged in on the backends' stand-in (under BackendRunner): the phone gets an
 * SMS code and logs in with it (registering when new), and the app keeps the answer's id and
 * token the way LoginActNews does, then runs LoadingAct as the login does (the member's own row,
 * the contacts and the relative calls synced from the server), so MainAct goes on to the main
 * screen.
 */
public final class KpSession {

    private KpSession() {
    }

    /** Logs the phone in and answers the member's id. */
    public static int login(String phone) throws Exception {
        post("api/mb/register_randcode.htm", "phoneNum=" + phone);
        JSONObject answer = post("api/mb/login_register.htm",
                "phoneNum=" + phone + "&smsValidateCode=" + Store.lastCode(phone));
        int id = answer.getInt("mbId");
        String token = answer.getString("token");
        DAOFactory.getParameterDAO().setLoginId(id);
        DAOFactory.getParameterDAO().setToken(token);
        App.memberId = id;
        App.token = token;
        SharedPrefUtil.getInstance(RuntimeEnvironment.getApplication()).putInt("userMemberId", id);
        // LoadingAct ends by opening the main screen; that start is taken here.
        ActivityController<LoadingAct> loading = Robolectric.buildActivity(LoadingAct.class).setup();
        for (int i = 0; i < 200 && shadowOf(loading.get()).getNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        loading.pause().stop().destroy();
        return id;
    }

    /** One call of the kp5000 API, answered as JSON. */
    public static JSONObject post(String path, String form) throws Exception {
        return call("app/" + path, form);
    }

    /** One form post to the server at the path under its root, answered as JSON. */
    public static JSONObject call(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Server.shared() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        return new JSONObject(body.toString("UTF-8"));
    }
}
