/*
 * Response with a list of Powerlist entries. maxPower and maxTime arrive as strings, while range
 * is an Integer.
 */
package com.kp5000.Main.api.result;

import java.util.List;

/**
 * 查询红包算力列表
 * 
 */
public class RedPacketPowerListResult extends BaseResult {
	private static final long serialVersionUID = 3369979560245629057L;

	public List<Powerlist> list;

	public static class Powerlist {
		public String maxPower; // 最大算力
		public String powerNo; // 算力编号
		public Integer range; // 值于0-100之间，原为5,50,100
		public String maxTime; // 最大红包 10铜币（仅第一次有）
		public String describe; // 描述

	}

}
