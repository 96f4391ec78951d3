package com.kp5000.Main.aversion3.knotification.bean;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

import java.io.Serializable;

//定义动态,所有消息，用此类来收集

// 1：kp提醒  2: 订单  3：关注我的 4：点赞 5;先人  6：留言 7 相册动态(生日提醒为生日提醒)
@DBTable("kp_notice_dynamic")
public class NoticeDynamicInfo extends Model implements Serializable {

	/**
	 * Fixed so instances serialized before a field change can still be read back.
	 */
	private static final long serialVersionUID = 7078306555173318354L;

	/**
	 * Primary key; left null until the row is stored, so a new record does not carry an id.
	 */
	@DBColumn(pkey = true, type = DBColumn.Type.INTEGER)
	public Integer id;//本地自增id

	/**
	 * Long, because an id from the push service can go past the Integer range.
	 */
	@DBColumn(type = DBColumn.Type.LONG)
	public Long msgId;//云推送的-msgId

	/**
	 * Stored as text, so sorting on it follows string order, not time order.
	 */
	@DBColumn(type = DBColumn.Type.STRING)
	public String updateTime;//更新时间

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer type;//点击事件id

	/**
	 * Three states: 1, 0 and -1; checking only for 1 treats -1 the same as 0.
	 */
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer isBefore;//提前标记 1是  0否  -1其它

	/**
	 * Boxed, so a row whose flag was never set reads as null, not unread.
	 */
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer isRead;//标记为已读，0未读，1已读

	@DBColumn(type = DBColumn.Type.STRING)
	public String content;//动态内容

	/**
	 * Raw parameter string; the bean classes in this package describe comma-separated forms of it.
	 */
	@DBColumn(type = DBColumn.Type.STRING)
	public String params;//传值

	/**
	 * Documented values are only 0 and 1.
	 */
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer belongId;//动态所属  0,1

	@DBColumn(type = DBColumn.Type.STRING)
	public String headUrl;//所属用户头像

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer flagIdOne;//所属用户id

	/**
	 * If the notice is a post comment this holds the post id.
	 */
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer flagIdTwo;//所属资源id  如果是帖子评论则是帖子id  预留

	/**
	 * What this holds depends on the notice type: liked post, activity, coupon or post.
	 */
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer flagIdThree;//所属被点赞的post帖子//活动id卡券id//所属帖子  预留

}
