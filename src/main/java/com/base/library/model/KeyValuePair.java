package com.base.library.model;

/**
 * 键值对模型类
 * 用于存储字符串类型的键值对
 */
public class KeyValuePair {
    /** 键 */
    private String key;

    /** 值 */
    private String value;

    /**
     * 默认构造函数
     */
    public KeyValuePair() {

    }

    /**
     * 带参数的构造函数
     * @param key 键
     * @param value 值
     */
    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * 获取键
     * @return 键
     */
    public String getKey() {
        return key;
    }

    /**
     * 获取值
     * @return 值
     */
    public String getValue() {
        return value;
    }

}
