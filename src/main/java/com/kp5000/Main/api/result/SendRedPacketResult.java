package com.kp5000.Main.api.result;

/**
 * 发红包接口
 * 		
 *
 */
public class SendRedPacketResult extends BaseResult {
	/**
	 * Trade number of the frozen amount.
	 */
	public String tradeNo; //	String tradeNo 交易号(冻结成功，返回该交易的ID)
	public String orderNo; //	String orderNo	(用户未绑定银行时，为了保证冻结幂等，使用随机产生的orderNo)
	public Integer id;
}
