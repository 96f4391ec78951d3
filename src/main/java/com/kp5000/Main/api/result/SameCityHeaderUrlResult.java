/*
 * Response for a city view: image url list, city list, min and max temperature as strings, city id
 * and name, and an image code.
 */
package com.kp5000.Main.api.result;

import com.kp5000.Main.db.model.CityChange;

import java.io.Serializable;
import java.util.List;

public class SameCityHeaderUrlResult extends BaseResult implements Serializable {

	public List<String> urlList;
	public Integer id;
	public List<CityChange> cityList;
	public String minTemperature;
	public String maxTemperature;
	public String cityName;
	public Integer cityId;
	public Integer imgCode;
	
}
