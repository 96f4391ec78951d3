/*
 * Serializable info with name, introduction, cover and activity links, an optional push time and
 * topic id, and a list of SolarList entries.
 */
package com.kp5000.Main.model;

import java.io.Serializable;
import java.util.List;

public class SolarTermsInfo implements Serializable {

	private static final long serialVersionUID = -2238390875799271323L;
	
	public String createTime;
	public String climate_name;
	public String introduce;

	public String activityUrl;//活动跳转Url

	public Long pushTime;//显示在闪屏广告的时间

	public Integer relativeTopicId;//绑定话题id

	public String coverImgUrl;//封面图

	public List<SolarList> list;

}
