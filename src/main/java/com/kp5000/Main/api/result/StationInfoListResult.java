/*
 * Holds one station's details as public fields on top of BaseResult, with an optional shop record
 * in shop; the numeric ids are boxed Integers, so a missing value stays null rather than 0.
 */
package com.kp5000.Main.api.result;

import java.io.Serializable;

public class StationInfoListResult extends BaseResult{
	
	public Integer hometownId;
    public Integer memberId;
    public Integer id;
    public String isVip;
    public String name;
    public String address;
    public String province;
    public String city;
    public String area;
    public String county;
    public String phoneNum;
    public String level;
    public String intro;
    public String state;
    public String type;
    public String sort;
    public String imgPath;
    public String latitude;
    public String longitude;
    
    public StationOp shop;
    /**
     * StationOp is Serializable and repeats the station's location and contact fields, but it has
     * no hometownId, level, isVip, type or sort.
     */
    public static class StationOp implements Serializable {
		public Integer memberId;
		public Integer id;
		public String name;
		public String address;
		public String province;
		public String city;
		public String area;
		public String county;
		public String phoneNum;
		public String intro;
		public String latitude;
		public String longitude;
		public String state;
		public String imgPath;
	}
}
