package com.telnodor.shuke.help;

import backend.Store;

import com.base.library.util.SharedPrefs;
import com.google.gson.Gson;
import com.telnodor.shuke.help.base.BaseApplication;
import com.kp5000.Main.KpSession;
import com.telnodor.shuke.help.bean.login.UserInfoBean;
import com.telnodor.shuke.help.login.LoginManager;
import com.telnodor.shuke.help.util.UserHelper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * A help-app user logged in on the backends' stand-in (under BackendRunner): the phone gets an
 * SMS code and logs in with it (api/login/mobileSmsLogin, a new phone becomes a user), and the
 * app keeps the answer the way the code login's callback does (CodeLoginPresenter.LoginCallback:
 * token, user info, logged-in state), with the privacy dialog accepted (is_load, and the start-up
 * steps the application defers until then), so KpSplashActivity goes on to the family home.
 */
public final class HelpSession {

    private HelpSession() {
    }

    /** Logs the phone in and answers the user's id. */
    public static int login(String phone) throws Exception {
        UserInfoBean.Data user = new Gson().fromJson(user(phone).toString(), UserInfoBean.Data.class);
        UserHelper.saveToken(user.getToken());
        UserHelper.INSTANCE.saveUserInfo(user);
        LoginManager.INSTANCE.setCurrentUserSilently(user);
        LoginManager.setLoggedIn(true);
        SharedPrefs.putPreference(RuntimeEnvironment.getApplication(), "is_load", "true");
        BaseApplication.Companion.initAll();
        return user.getUser_id();
    }

    /**
     * Logs the phone in on the server only (as on another device; a new phone becomes a user) and
     * answers the user as the server has it, with its new token.
     */
    public static JSONObject user(String phone) throws Exception {
        post("api/sms/sendCode", "mobile=" + phone + "&type=1");
        return post("api/login/mobileSmsLogin", "mobile=" + phone + "&type=2&code=" + Store.lastCode(phone))
                .getJSONObject("data").getJSONObject("user_info");
    }

    /** Registers the phone with the password on the server only (api/login/reg). */
    public static void register(String phone, String password) throws Exception {
        post("api/sms/sendCode", "mobile=" + phone + "&type=2");
        post("api/login/reg", "mobile=" + phone + "&code=" + Store.lastCode(phone)
                + "&password=" + password + "&password2=" + password);
    }

    /** One call of the help app's API (form post), answered as JSON. */
    public static JSONObject post(String path, String form) throws Exception {
        return KpSession.call(path, form);
    }
}
