/*
 * Extends the map SDK's input-tip type with public, mutable region, position and distance fields
 * plus an integer item type.
 */
package com.kp5000.Main.aversion3.find.model;

import com.amap.api.services.help.Tip;

/**
 * 地址提示的实体类
 *
 */
public class TipModel extends Tip {
    public String provinceCode;
    public String provinceName;
    public String cityCode;
    public String cityName;
    public String adCode;
    public String adCodeName;
    public String country;
    public int itemType;
    public String position;
    /**
     * Starts as "0" rather than null, so the distance has a value before one is assigned.
     */
    public String distances = "0";//「与我的距离」字段
    public String longitude; //经度
    public String latitude; //纬度
}
