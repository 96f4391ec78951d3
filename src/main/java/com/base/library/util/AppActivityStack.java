/*
 * Keeps a static, app-wide list of Activities in push order, so the last entry counts as the top,
 * and finishes them one at a time, by class, or all together. push skips duplicates;
 * finishActivity and removeActivity drop entries, while finishAll finishes each entry but leaves
 * the list as it is.
 */
package com.base.library.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 全局Activity的栈管理类
 * 用于管理应用程序中的Activity栈，提供栈的基本操作方法
 */
public class AppActivityStack {

    // Activity的存储容器
    public static List<Activity> activities = new LinkedList<Activity>();
    private static List<Activity> shareActivities = new ArrayList<Activity>();

    /**
     * 将指定的Activity压入栈中
     * 如果该Activity已存在于栈中，则不会重复添加
     *
     * @param activity 需要压入栈的Activity实例
     */
    public static void push(Activity activity) {
        // contains compares with equals, which for Activities is identity, so the same instance is
        // listed once.
        if (!activities.contains(activity))
            activities.add(activity);
    }

    /**
     * 关闭栈中所有的Activity
     * 遍历栈中所有Activity，并逐个调用finish()方法
     */
    public static void finishAll() {
        // Entries stay in the list after finish(); only finishActivity and removeActivity take
        // them out.
        for (Activity a : activities) {
            a.finish();
        }
    }

    /**
     * 关闭并从栈中移除指定的Activity
     *
     * @param activity 需要关闭的Activity实例
     */
    public static void finishActivity(Activity activity) {
        if (activity != null) {
            if (activities.contains(activity)) {
                activities.remove(activity);
            }
            activity.finish();
        }
    }

    /**
     * 根据Activity的类信息查找并关闭相应的Activity
     *
     * @param cls 需要关闭的Activity的Class对象
     */
    public static void finishActivityByClass(Class<?> cls) {
        Activity activity = null;
        // The loop keeps overwriting, so the last matching entry wins; the class must match
        // exactly, so subclasses do not count.
        for (Activity a : activities) {
            if (a.getClass().equals(cls)) {
                activity = a;
            }
        }
        // With no match activity stays null and finishActivity does nothing.
        finishActivity(activity);
    }

    /**
     * 获取栈顶的Activity
     *
     * @return 如果栈不为空，返回栈顶Activity；否则返回null
     */
    public static Activity getTopActivity() {
        if (activities.size() > 0) {
            // The last element is the most recently pushed Activity.
            return activities.get(activities.size() - 1);
        }
        return null;
    }

    /**
     * 将指定的Activity从栈中移除（不执行finish()操作）
     *
     * @param activity 需要从栈中移除的Activity实例
     */
    public static void removeActivity(Activity activity) {
        if (activity != null && activities.contains(activity)) {
            activities.remove(activity);
        }
    }
}
