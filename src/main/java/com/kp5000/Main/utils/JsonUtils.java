package com.kp5000.Main.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;

/**
 * Thin wrappers over fastjson so callers do not depend on it directly.
 */
public class JsonUtils
{
    /**
     * 对象->JSON
     *
     * @param obj 待转换的对象
     * @return JSON String
     */
    public static <T> String toJson(T obj)
    {
        return JSONObject.toJSONString(obj);
    }


    /**
     * JSON->对象(对象类，不带泛型)
     *
     * @param json  json字符串
     * @param clazz 要转换的对象类
     * @return 转换后的对象
     */
    public static <T> T fromJson(String json, Class<T> clazz)
    {
        return JSON.parseObject(json, clazz);
    }

    /**
     * Use a Type, for example from a TypeReference, to keep generic parameters that a Class cannot
     * hold.
     */
    public static <T> T fromJson(String json, Type type)
    {
        return JSON.parseObject(json, type);
    }

}
