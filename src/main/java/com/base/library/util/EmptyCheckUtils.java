/*
 * Decides whether a value counts as empty: null, or a zero-length String, array, Collection, Map
 * or Android sparse array. Any other object is not empty. isEmpty and isNotEmpty both go through
 * isEmpty2.
 */
package com.base.library.util;

import android.os.Build;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 空值检查工具类
 * 提供对各种对象类型的空值检测功能
 */
public class EmptyCheckUtils {

    /**
     * 检查对象是否为空
     * 支持检查：String、数组、Collection、Map、SparseArray等Android特有数据结构
     *
     * @param object 待检查的对象
     * @return 如果对象为空返回true，否则返回false
     */
    public static boolean isEmpty(Object object) {
        return isEmpty2(object);
    }

    public static boolean isEmpty2(Object object) {
        if (object == null)
            return true;
        // Only String is checked, so "  " is not empty and other CharSequences such as
        // StringBuilder fall through to false.
        if ((object instanceof String) && (object.toString().length() == 0)) {
            return true;
        }
        // Reflection covers primitive arrays too, so new int[0] counts as empty.
        if (object.getClass().isArray() && (Array.getLength(object) == 0)) {
            return true;
        }
        if ((object instanceof Collection)
                && ((Collection<?>) object).isEmpty()) {
            return true;
        }
        if ((object instanceof Map)
                && ((Map<?, ?>) object).isEmpty()) {
            return true;
        }
        if ((object instanceof SparseArray)
                && ((SparseArray<?>) object).size() == 0) {
            return true;
        }
        if ((object instanceof SparseBooleanArray)
                && ((SparseBooleanArray) object).size() == 0) {
            return true;
        }
        if ((object instanceof SparseIntArray)
                && ((SparseIntArray) object).size() == 0) {
            return true;
        }
        // SparseLongArray exists from API 18; below that the check is skipped and the method goes
        // on to false.
        if (Build.VERSION.SDK_INT >= 18 && (object instanceof SparseLongArray)
                && ((SparseLongArray) object).size() == 0) {
            return true;
        }

        return false;
    }

    /**
     * 检查对象是否不为空
     * 调用isEmpty2方法的取反结果
     *
     * @param str 待检查的对象
     * @return 如果对象不为空返回true，否则返回false
     */
    public static boolean isNotEmpty(Object str) {
        // Pure negation, so null gives false.
        return !isEmpty2(str);
    }
}
