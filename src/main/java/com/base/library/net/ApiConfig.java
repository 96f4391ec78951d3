package com.base.library.net;

import android.util.Log;

/**
 * 接口配置文件
 */
public class ApiConfig {

    // selects the base URL returned by getBaseUrl()
    public static int environment = 3;


    //请求地址
    public static final String POLICY_URL = ApiConfig.getBaseUrl() + "h5/config/policy";//政策
    public static final String PRIVACY_URL = ApiConfig.getBaseUrl() + "h5/config/privacy";
    public static final String INTEGRAL_URL = ApiConfig.getBaseUrl() + "help/integral/";
    public static final String FEEDBACK_URL = ApiConfig.getBaseUrl() + "help/feedback/";

    private static final String TAG = ApiConfig.class.getSimpleName();

    public static String getBaseUrl() {
        return getBaseUrl(environment);
    }

    /** The base URL of the given environment (2: the AMap web services). */
    public static String getBaseUrl(int environment) {
        // Any environment value other than 1, 2 or 3 yields null, and Log.e with a null message
        // throws.
        String baseUrl = null;
        switch (environment) {
            case 1:
                baseUrl = "https://service.example/";
                break;
            case 3:
                baseUrl = "http://staging.example/";
                break;
            case 2:
                baseUrl = "http://restapi.amap.com/";
                break;
        }
        // The setting backend.url, when given, points every environment at the backends' stand-in.
        baseUrl = System.getProperty("backend.url", baseUrl);
        Log.e(TAG, baseUrl);
        return baseUrl;
    }

}
