// Stand-in for chuangyuan.ycj.videolibrary.utils.VideoPlayUtils: network checks.
package chuangyuan.ycj.videolibrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class VideoPlayUtils {
    private static NetworkInfo info(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo i = info(context);
        return i != null && i.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo i = info(context);
        return i != null && i.isConnected() && i.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
