/*
 * Gives access to the private SharedPreferences file named KAOPU through one helper object; its
 * constructor stores the preferences in a static field, and getBoolean reads from that field.
 */
package com.telnodor.shuke.help.view.fivefamily;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    private static PreferenceHelper instance;
    private static SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences("KAOPU", Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance(Context context) {
        // The check is on the static preferences field, which the constructor sets, so only the
        // first call's context is ever used.
        if (preferences == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    public boolean getBoolean( String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }


}
