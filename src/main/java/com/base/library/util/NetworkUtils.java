/*
 * Reports whether the device's active network is connected.
 */
package com.base.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 */
public class NetworkUtils {

    /**
     * 检查网络是否已连接
     *
     * @return 如果网络已连接返回true，否则返回false
     */
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both give false.
        NetworkInfo mNetworkInfo = mConnectivityManager == null ? null : mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            // isConnected reports a connection on the active network, not that a given server can
            // be reached.
            return mNetworkInfo.isConnected();
        }
        return false;
    }


}
