/*
 * Reads the last saved location from SharedPrefs: the address, province, city, the district-level
 * name under the key arena, the detail and the coordinates, each defaulting to an empty string.
 * saveLocation writes the same keys, except current_address, from an AMapLocation. getArena,
 * getCity, getDetail and getProvince use the library's global application context. The address and
 * coordinate getters take a context from the caller.
 */
package com.telnodor.shuke.help.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.base.library.net.AppContextProvider;
import com.base.library.util.SharedPrefs;

public class LocationCache {

    public static String getCurrentAddress(Context context) {
        // saveLocation does not write this key; LocationHelper.saveAddress does.
        return (String) SharedPrefs.getPreference(context, "current_address", "");
    }

    public static String getArena() {
        return (String) SharedPrefs.getPreference(AppContextProvider.getAppContext(), "arena", "");
    }

    public static String getCity() {
        return (String) SharedPrefs.getPreference(AppContextProvider.getAppContext(), "city", "");
    }

    public static String getDetail() {
        return (String) SharedPrefs.getPreference(AppContextProvider.getAppContext(), "detail", "");
    }

    /**
     * An empty stored value becomes "0.0", and LocationHelper treats "0.0" as meaning no cached
     * location. saveLocation stores the coordinates as text.
     */
    public static String getLatitude(Context context) {
        String latitude = (String) SharedPrefs.getPreference(context, "latitude", "");
        if (latitude.isEmpty()) {
            latitude = "0.0";
        }
        return latitude;
    }


    /**
     * Same empty-to-"0.0" rule as getLatitude, so a missing value still parses as a double.
     */
    public static String getLongitude(Context context) {
        String longitude = (String) SharedPrefs.getPreference(context, "longitude", "");
        if (longitude.isEmpty()) {
            longitude = "0.0";
        }
        return longitude;
    }

    public static String getProvince() {
        // The key is spelled provice, matching what both saveLocation and LocationHelper write.
        return (String) SharedPrefs.getPreference(AppContextProvider.getAppContext(), "provice", "");
    }

    /* The same values under the names some screens use. */
    public static String getCurrentLatitude(Context context) {
        return getLatitude(context);
    }

    public static String getCurrentLongitude(Context context) {
        return getLongitude(context);
    }

    public static String getCurrentCity() {
        return getCity();
    }

    public static String getCurrentArena() {
        return getArena();
    }

    public static String getCurrentProvince() {
        return getProvince();
    }

    /**
     * Overwrites city, detail, arena, provice, latitude and longitude but not current_address, so
     * a stored address may describe an earlier fix.
     */
    public static void saveLocation(AMapLocation aMapLocation) {
        SharedPrefs.putPreference(AppContextProvider.getAppContext(), "city", aMapLocation.getCity());
        SharedPrefs.putPreference(AppContextProvider.getAppContext(), "detail", aMapLocation.getLocationDetail());

        // Unlike LocationHelper, arena here is always the district, with no fallback to AOI or POI
        // names.
        SharedPrefs.putPreference(AppContextProvider.getAppContext(), "arena", aMapLocation.getDistrict());
        SharedPrefs.putPreference(AppContextProvider.getAppContext(), "provice", aMapLocation.getProvince());
        SharedPrefs.putPreference(AppContextProvider.getAppContext(), "latitude", String.valueOf(aMapLocation.getLatitude()));
        SharedPrefs.putPreference(AppContextProvider.getAppContext(), "longitude", String.valueOf(aMapLocation.getLongitude()));
    }
}
