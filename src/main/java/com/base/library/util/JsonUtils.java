/*
 * Parses a JSON string into an instance of a given class with Gson, returning null when parsing
 * fails.
 */
package com.base.library.util;

import com.google.gson.Gson;

/**
 * JSON工具类
 * 用于将json字符串转换为实体Bean对象
 */
public class JsonUtils {
    /**
     * 将JSON字符串转换为指定类型的对象
     *
     * @param json JSON字符串
     * @param clazz 要转换的目标类型
     * @return 转换后的对象实例，如果转换失败则返回null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        Gson gson = new Gson();
        T t = null;
        try {
            // Gson returns null for null or empty input; malformed JSON or a type mismatch throws
            // and is caught, leaving t null.
            t = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Same behaviour as fromJson under another name.
     */
    public static <T> T parseJsonToBean(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }
}
