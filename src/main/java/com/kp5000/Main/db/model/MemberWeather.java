/*
 * Plain, unmapped holder pairing a member id with a city name, avatar URL and nickname; the
 * no-argument constructor leaves all four fields null.
 */
package com.kp5000.Main.db.model;

/**
 * 会员的天气信息
 */
public class MemberWeather {
	public Integer mbId;//小伙伴的ID
	public String cityName;//小伙伴所在城市名称
	public String headImgUrl;//头像地址
	public String nickName;//昵称

	public MemberWeather(Integer mbId, String cityName, String headImgUrl, String nickName) {
		this.mbId = mbId;
		this.cityName = cityName;
		this.headImgUrl = headImgUrl;
		this.nickName = nickName;
	}

	public MemberWeather() {

	}
}
