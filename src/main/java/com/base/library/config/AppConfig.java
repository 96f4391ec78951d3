package com.base.library.config;

import android.content.res.Resources;
import android.view.Gravity;

/**
 * desc 应用配置信息
 */
public class AppConfig {

    /**
     * 是否启用日志记录
     */
    public static boolean logEnabled = true;

    /**
     * 默认居中
     */
    public static int defaultGravity = Gravity.CENTER;

    /** Display size in pixels. */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

    /** Request code of the location permission request. */
    public static final int PERMISSION_REQUEST_CODE = 100;

    /** Prefix of a member's chat user name: the chat login uses the member id as it is. */
    public static String prefix = "";

    /** Profile values picked during sign-up and editing: sex 0 unset, 1 male, 2 female. */
    public static int sex = 0;
    public static String birthday;
    public static String selectedBirthday;
    public static String rq;
}
