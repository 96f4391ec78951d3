/*
 * Persists search entries in kp_search_Recod_info through the Model base, one row per entry: the
 * searcher's id, the search time and the searched text.
 */
package com.kp5000.Main.aversion3.knotification.bean;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

import java.io.Serializable;

//定义搜索时候搜索的用户查询出来的，成员和贴子id集合，存入数据库
@DBTable("kp_search_Recod_info")

public class SearchRecodInfo extends Model implements Serializable {

	private static final long serialVersionUID = 7078306555173318324L;

	@DBColumn(pkey = true, type = DBColumn.Type.INTEGER)
	public Integer id;//本地自增id

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer ownerId;//搜索者ID

	/**
	 * Stored as a string, so sorting by this column follows its text format.
	 */
	@DBColumn(type = DBColumn.Type.STRING)
	public String updateTime;//搜索时间

	@DBColumn(type = DBColumn.Type.STRING)
	public String content;//搜索内容


}
