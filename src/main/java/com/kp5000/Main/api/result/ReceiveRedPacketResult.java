package com.kp5000.Main.api.result;

/**
 * amount is a double while sumAmount is a String; check type before reading amount.
 */
public class ReceiveRedPacketResult extends BaseResult {

	public double amount; // String amount	0-0.05 0-0.5% of 10分铜币, type无用
	public String sumAmount; //	String sumAmount	0-账户总的铜币数（后台存到数据库的是元纯数字，展示时加铜币后缀）
	/**
	 * Only type 0 carries a real amount.
	 */
	public Integer type; //	Int type	0-红包领取成功并返回红包内铜币数，1-没有剩余红包返回密码匙，2-当天已领取过该类型红包，不能领取。

}
