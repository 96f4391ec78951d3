/*
 * Holds one group notice as a result bean extending BaseResult: each field is set through its
 * setter and read back unchanged by its getter, with the notice's pictures kept as a list of
 * ImagInfo.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;
import java.util.List;

/**
 * A group notice: title, text, pictures, author, time and how many members read it.
 */
public class GroupNotiveInfo extends BaseResult {

	private static final long serialVersionUID = 5390167023817794211L;

	private Integer groupNoticeId;
	private String title;
	private String content;
	/**
	 * Null until setResourceList is called; the getter returns this same list instance, so changes
	 * made to it show in this object.
	 */
	private List<ImagInfo> resourceList;
	private String nickName;
	private String createTime;
	/**
	 * An Integer rather than an int, so an absent count stays null; unboxing it into an int then
	 * throws NullPointerException.
	 */
	private Integer readNum;

	public Integer getGroupNoticeId() {
		return groupNoticeId;
	}

	public void setGroupNoticeId(Integer groupNoticeId) {
		this.groupNoticeId = groupNoticeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<ImagInfo> getResourceList() {
		return resourceList;
	}

	public void setResourceList(List<ImagInfo> resourceList) {
		this.resourceList = resourceList;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public Integer getReadNum() {
		return readNum;
	}

	public void setReadNum(Integer readNum) {
		this.readNum = readNum;
	}
}
