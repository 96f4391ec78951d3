package com.telnodor.shuke.help.im;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat account of the signed-in member (user id, name, avatar) and the chat settings, kept in
 * the "em_model" preferences so that they survive a restart.
 */
public class DemoModel {

    private final SharedPreferences prefs;

    public DemoModel(Context context) {
        prefs = context.getSharedPreferences("em_model", Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return prefs.getString("user_id", "");
    }

    public void setUserId(String userId) {
        prefs.edit().putString("user_id", userId).apply();
    }

    public String getUserName() {
        return prefs.getString("user_name", null);
    }

    public void setUserName(String userName) {
        prefs.edit().putString("user_name", userName).apply();
    }

    public String getAvatarUrl() {
        return prefs.getString("avatar_url", null);
    }

    public void setAvatarUrl(String avatarUrl) {
        prefs.edit().putString("avatar_url", avatarUrl).apply();
    }

    /** Whether messages are fetched from the server history when a chat opens. */
    public boolean isRoaming() {
        return prefs.getBoolean("roaming", false);
    }

    public void setRoaming(boolean roaming) {
        prefs.edit().putBoolean("roaming", roaming).apply();
    }
}
