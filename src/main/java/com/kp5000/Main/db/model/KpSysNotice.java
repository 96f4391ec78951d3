/*
 * Maps system notices to kp_notice, keyed by a primitive int id, with type, content, owner,
 * message id, times, flags and a member id string. The public fields can also be reached through
 * plain getters and setters. Three string constants each come with a static getter, and toString
 * lists every mapped field.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

import java.io.Serializable;

@DBTable("kp_notice")
public class KpSysNotice extends Model implements Serializable {

	private static final long serialVersionUID = -2238390875799276322L;

	/**
	 * Primitive int, so a new notice has id 0 until one is set.
	 */
	@DBColumn(pkey = true, type = DBColumn.Type.INTEGER)
	public int id;


	
	/**
	 * Returns the constant declared just below; a method may refer to a static field declared
	 * later in the class.
	 */
	public static String getSOLARTERMS() {
		return SOLARTERMS;
	}

	public static final String SOLARTERMS="solarterms";
	public static String getWEATHER() {
		return WEATHER;
	}

	public static final String WEATHER="weather";
	public static String getKPNOTICE() {
		return KPNOTICE;
	}

	/**
	 * The last of three string constants, solarterms, weather and kpnotice, each paired with a
	 * same-named static getter.
	 */
	public static final String KPNOTICE="kpnotice";
	@DBColumn(type = DBColumn.Type.STRING)
	public String noticeType;


	@DBColumn(type = DBColumn.Type.STRING)
	public String noticeContent;
	
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer ownerId;
	

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer msgId;

	@DBColumn(type = DBColumn.Type.LONG)
	public Long updateTime;


	@DBColumn(type = DBColumn.Type.STRING)
	public String isSend;

	/**
	 * Exposes the private serialization id through a static getter.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}

	public String getNoticeContent() {
		return noticeContent;
	}

	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}

	public Integer getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(Integer ownerId) {
		this.ownerId = ownerId;
	}

	public Integer getMsgId() {
		return msgId;
	}

	public void setMsgId(Integer msgId) {
		this.msgId = msgId;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * createTime, noticeFlag and mbidStr are declared further down; instance fields are visible
	 * throughout the class regardless of their order.
	 */
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getNoticeFlag() {
		return noticeFlag;
	}

	public void setNoticeFlag(String noticeFlag) {
		this.noticeFlag = noticeFlag;
	}

	public String getMbidStr() {
		return mbidStr;
	}

	public void setMbidStr(String mbidStr) {
		this.mbidStr = mbidStr;
	}

	public String getIsSend() {
		return isSend;
	}

	public void setIsSend(String isSend) {
		this.isSend = isSend;
	}



	@DBColumn(type = DBColumn.Type.STRING)
	public String createTime;



	@DBColumn(type = DBColumn.Type.STRING)
	public String noticeFlag;



	@DBColumn(type = DBColumn.Type.STRING)
	public String mbidStr;

	/**
	 * String fields are wrapped in single quotes, so a null one prints as 'null'; numeric fields
	 * print bare.
	 */
	@Override
	public String toString() {
		return "KpSysNotice{" +
				"id=" + id +
				", noticeType='" + noticeType + '\'' +
				", noticeContent='" + noticeContent + '\'' +
				", ownerId=" + ownerId +
				", msgId=" + msgId +
				", updateTime=" + updateTime +
				", createTime='" + createTime + '\'' +
				", noticeFlag='" + noticeFlag + '\'' +
				", mbidStr='" + mbidStr + '\'' +
				", isSend='" + isSend + '\'' +
				'}';
	}
}
