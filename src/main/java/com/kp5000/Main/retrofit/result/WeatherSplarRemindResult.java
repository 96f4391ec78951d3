/*
 * A plain bean that does not extend BaseResult; a new instance has mType 0, the same value as
 * WEATGER.
 */
package com.kp5000.Main.retrofit.result;

/**
 * Description: 天气节气融合提醒bean
 */
public class WeatherSplarRemindResult {
    public final static int WEATGER = 0; // 天气
    public final static int SPLARTERMS = 1; // 节气

    public int mType;
    public String mtitle;
}
