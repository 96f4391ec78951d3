/*
 * Maps one row of kp_red_packet_info, joining a packet's state and amount with display data for
 * both sides. headImgUrl and sendName describe the sender, and rheadImgUrl and receiveName
 * describe the receiver. It also carries an owner id, a birthday with its calendar type, and an
 * unlock push time.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

import java.io.Serializable;

/**
 * kp_red_packet_info
 */
@DBTable("kp_red_packet_info")
public class RedPacketDetailInfo extends Model implements Serializable{
	private static final long serialVersionUID = -2238390875799276822L;
	@DBColumn(type=DBColumn.Type.INTEGER,pkey=true)
	public Integer id;//主键ID
	@DBColumn(type=DBColumn.Type.STRING)
	public String type;//红包类型
	@DBColumn(type=DBColumn.Type.INTEGER)
	public Integer state;//红包状态
	@DBColumn(type=DBColumn.Type.INTEGER)
	public Integer sendMbId;//红包发送方的id
	@DBColumn(type=DBColumn.Type.STRING)
	public String headImgUrl;//发送头像
	@DBColumn(type=DBColumn.Type.STRING)
	public String sendName;//红包发送方
	@DBColumn(type=DBColumn.Type.STRING)
	public String rheadImgUrl ;//接受头像
	@DBColumn(type=DBColumn.Type.STRING)
	public String receiveName;//红包接收方
	@DBColumn(type=DBColumn.Type.STRING)
	public String content;//红包内容
	@DBColumn(type=DBColumn.Type.STRING)
	public String amount;//红包金额
	@DBColumn(type=DBColumn.Type.INTEGER)
	public Integer ownerId;//拥有者ID
	@DBColumn(type=DBColumn.Type.INTEGER)
	public Integer redpacketId ;//迷你红包生成的红包id
	@DBColumn(type=DBColumn.Type.STRING)
	public String birthday;//生日
	/**
	 * A string, so the calendar choice is compared as "0" or "1", not as a number.
	 */
	@DBColumn(type=DBColumn.Type.STRING)
	public String birthdayType;//生日类型，0国历 1农历
	@DBColumn(type=DBColumn.Type.STRING)
	public String pushTime;//解锁红包的时间
	@DBColumn(type=DBColumn.Type.INTEGER)
	public Integer receiveMbId;//领取人Id
}
