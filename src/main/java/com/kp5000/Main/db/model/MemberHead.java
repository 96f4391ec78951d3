/*
 * Stores a member's head image as raw bytes in the kp_member_head table, one row per integer
 * primary key.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

/**
 * 存放头像
 * */
@DBTable("kp_member_head")
public class MemberHead extends Model {
	private static final long serialVersionUID = -2238390875799276353L;
	@DBColumn(type=DBColumn.Type.INTEGER,pkey=true) 
	public Integer id; /** 家族人id **/	
	@DBColumn(type=DBColumn.Type.BYTES)        
	public byte[] headImg;
}
