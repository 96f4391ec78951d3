/*
 * Holds one relative summary plus a list of nested entries, each carrying only an avatar URL and a
 * nickname. It extends Model but has no DBTable or DBColumn annotations.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.Model;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 家族人关系
 */
public class RepeatRelative extends Model implements Serializable {
	private static final long serialVersionUID = 7528994786041521468L;
	public Integer memberId;
	public String name;
	public String headImgUrl;
	public String sex;
	public String state;
	public Integer relationId;
	public Integer relationDegree;
	public String relativesName;
    public List<relative> relatives;
	
	public static class relative implements Serializable {
		public String headImgUrl;
		public String nickName;
	}
}
