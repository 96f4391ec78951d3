package com.kp5000.Main.model;

import java.io.Serializable;

public class WeatherInfo implements Serializable{

    public String weatherType;
    public String dateTime;//日期
    public String weather;//天气描述
    public String level;//指数
    /**
     * Temperatures are strings and not parsed here.
     */
    public String tempHight;//最高温度
    public String tempLow;//最低温度
    public String windPower;//风力
	public String weatherImgUrl;//天气图片
    public String dayWindPower;//白天风力
    public String nightWindPower;//夜间风力
    public String cityName;
    public String imTip;//图片描述
}
