/*
 * Maps a row of the kp_worship table through the ppf DBColumn annotations, with id as the INTEGER
 * primary key. It stores a member id, name and head image URL, a worship type, a relation id and
 * name, deathday as a STRING, and difference and deathdayType as INTEGER columns; no method here
 * computes or checks them.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

import java.io.Serializable;

@DBTable("kp_worship")
public class Worship extends Model implements Serializable{

	private static final long serialVersionUID = 7528994786041521468L;

	@DBColumn(pkey = true, type = DBColumn.Type.INTEGER)
	public Integer id;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer mbId;

	@DBColumn(type = DBColumn.Type.STRING)
	public String mbName;

	@DBColumn(type = DBColumn.Type.STRING)
	public String headImgUrl;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer worshipType;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer relationId;

	@DBColumn(type = DBColumn.Type.STRING)
	public String relationName;

	@DBColumn(type = DBColumn.Type.STRING)
	public String deathday;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer difference;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer deathdayType;

}
