/*
 * Static getters and setters over the private "setting" SharedPreferences file, one key per value.
 * The values are a service number, a call number, a splash image URL, a JSON-encoded call list and
 * two int flags. Each call opens the file through the given Context. Writes use apply, so the disk
 * write is queued in the background while a later getter in the same process already sees the new
 * value.
 */
package com.telnodor.shuke.help.view.activity.kp_person;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnodor.shuke.help.bean.kpBean.KpAllCallBean;

import java.util.List;

public class KpPreferences {

    public static String getServiceNumber(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Returns the saved service number, or the fixed default when saveServiceNumber has never
        // run.
        return sp.getString("kp_kf", "10000");
    }

    public static void saveServiceNumber(Context context, String value) {
        context.getSharedPreferences("setting",
                Context.MODE_PRIVATE)
                .edit()
                .putString("kp_kf", value)
                .apply();
    }

    public static void saveCallNumber(Context context, String value) {
        context.getSharedPreferences("setting",
                Context.MODE_PRIVATE)
                .edit()
                .putString("kp_call", value)
                .apply();
    }

    public static String getSplashUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Falls back to a built-in URL until saveSplashUrl has stored one.
        return sp.getString("kp_splash", "https://cdn.example/splash.jpg");
    }

    public static void saveSplashUrl(Context context, String url) {
        context.getSharedPreferences("setting",
                Context.MODE_PRIVATE)
                .edit()
                .putString("kp_splash", url)
                .apply();
    }


    /**
     * The list is stored as a raw string; getAllCallList reads it back as a JSON array of
     * KpAllCallBean.Data, so callers pass that serialized form here.
     */
    public static void saveAllCallList(Context context, String list) {
        context.getSharedPreferences("setting",
                Context.MODE_PRIVATE)
                .edit()
                .putString("kp_allcall4", list)
                .apply();
    }

    public static List<KpAllCallBean.Data> getAllCallList(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // An unset key yields "[]", which Gson turns into an empty list rather than null; a stored
        // string that is not valid JSON makes fromJson throw.
        String s = sp.getString("kp_allcall4", "[]");

        // parses the stored JSON array into a typed list
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // KpAllCallBean.Data objects instead of generic maps.
        return gson.fromJson(s, new com.google.gson.reflect.TypeToken<List<KpAllCallBean.Data>>() {
        }.getType());
    }

    /**
     * The two int flags live under kg_ keys, unlike the kp_ string keys, so a getter must use the
     * same kg_ key to find them.
     */
    public static void saveDownloadFlag(Context context, int flag) {
        context.getSharedPreferences("setting",
                Context.MODE_PRIVATE)
                .edit()
                .putInt("kg_download", flag)
                .apply();
    }

    /**
     * Returns 0 until saveDownloadFlag has stored a value.
     */
    public static int getDownloadFlag(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        return sp.getInt("kg_download", 0);
    }

    public static void saveNoticeFlag(Context context, int flag) {
        context.getSharedPreferences("setting",
                Context.MODE_PRIVATE)
                .edit()
                .putInt("kg_notice", flag)
                .apply();
    }

    /**
     * Returns 0 until saveNoticeFlag has stored a value.
     */
    public static int getNoticeFlag(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        return sp.getInt("kg_notice", 0);
    }

}
