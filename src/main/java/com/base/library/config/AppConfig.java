package com.base.library.config;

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
}
