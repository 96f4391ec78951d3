/*
 * Maps member city changes to kp_city_position_change, keyed by id. It keeps the current and
 * previous city names with their times as strings, plus sex, head image, nickname and relative
 * name.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBColumn.Type;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

@DBTable("kp_city_position_change")
public class CityChange extends Model {

	private static final long serialVersionUID = 9135598531707257320L;

	/**
	 * Primary key; memberId and ownerMemberId below are separate integer columns.
	 */
	@DBColumn(pkey = true, type = Type.INTEGER)
	public Integer id;
	@DBColumn(type = Type.INTEGER)
	public Integer memberId;
	@DBColumn(type = Type.STRING)
	public String currentCityName;
	@DBColumn(type = Type.STRING)
	public String currentCityTime;
	@DBColumn(type = Type.STRING)
	public String currentCityNewTime;
	@DBColumn(type = Type.STRING)
	public String previousCityName;
	@DBColumn(type = Type.STRING)
	public String previousCityTime;
	@DBColumn(type = Type.STRING)
	public String sex;
	@DBColumn(type = Type.STRING)
	public String headImgUrl;
	@DBColumn(type = Type.STRING)
	public String nickName;
	@DBColumn(type = Type.STRING)
	public String relativeName;
	@DBColumn(type = Type.INTEGER)
	public Integer ownerMemberId;
	@DBColumn(type = Type.INTEGER)
	public Integer type;

	public String time;

}
