/*
 * Maps one red packet record of kp_red_packet_log between a sending and a receiving member. It
 * holds the amount, message content, theme, kind, count, creation time and who has claimed it. The
 * amount is a string, and receives holds the claimers as a single string rather than a list.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

import java.io.Serializable;

@DBTable("kp_red_packet_log")
public class RedPacket extends Model implements Serializable{
	private static final long serialVersionUID = 7528994786041521468L;

	public RedPacket() {
		super();
	}

	@DBColumn(type = DBColumn.Type.INTEGER, pkey = true)
	public Integer id;
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer sendMbId;// 红包发送方的id
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer receiveMbId;//红包接收方id
	@DBColumn(type = DBColumn.Type.INTEGER)
    public Integer  redPacketId;//迷你红包生成的红包id
	@DBColumn(type = DBColumn.Type.STRING)
	public String amount;//红包金额
	@DBColumn(type = DBColumn.Type.STRING)
	public String content;//红包内容
	/**
	 * state is an Integer code, while sendType keeps its codes in a string, so checks on sendType
	 * must compare against strings such as "2".
	 */
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer state;//红包状态 1 可领取； 2已领取；3已过期
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer theme;//主题 1 默认； 2元宵节；
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer type;//红包类型 1红包； 2点赞；3改签名
	@DBColumn(type = DBColumn.Type.STRING)
	public String sendType;//红包类型 2：未领取；3：已领取；4：已退款
	@DBColumn(type = DBColumn.Type.LONG)
	public Long gmtCreate;//创建时间
	@DBColumn(type = DBColumn.Type.STRING)
	public String receives;//已领取红包的人
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer number;//红包个数
}
