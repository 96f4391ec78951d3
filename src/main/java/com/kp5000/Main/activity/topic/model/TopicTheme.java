/*
 * Plain serializable holder for one topic. The id, title, cover URL, introduction and content have
 * only getters, so this class's API can't change them once the object exists. collectFlag and the
 * four counters also have setters, so a screen can adjust them on the object it already holds.
 */
package com.kp5000.Main.activity.topic.model;

import java.io.Serializable;

/**
 * A topic: title, cover, introduction and its collect, share, look and comment counts; collectFlag 1 when the member collected it.
 */
public class TopicTheme implements Serializable {

	/**
	 * Fixed version id that Java serialization checks when reading an instance back; changing it
	 * makes instances written earlier unreadable.
	 */
	private static final long serialVersionUID = -4125853364018734407L;

	/**
	 * Boxed Integer, so it can be null, unlike the int counters, which default to 0.
	 */
	private Integer topicId;
	private String title;
	private String coverImgUrl;
	private String introduce;
	private String content;
	private int collectFlag;
	private int collectNum;
	private int shareNum;
	private int lookNum;
	private int commentNum;

	public Integer getTopicId() {
		return topicId;
	}

	public String getTitle() {
		return title;
	}

	public String getCoverImgUrl() {
		return coverImgUrl;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getContent() {
		return content;
	}

	public int getCollectFlag() {
		return collectFlag;
	}

	/**
	 * Leaves collectNum alone; a caller that toggles collection changes the count separately with
	 * setCollectNum.
	 */
	public void setCollectFlag(int collectFlag) {
		this.collectFlag = collectFlag;
	}

	public int getCollectNum() {
		return collectNum;
	}

	public void setCollectNum(int collectNum) {
		this.collectNum = collectNum;
	}

	public int getShareNum() {
		return shareNum;
	}

	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}

	public int getLookNum() {
		return lookNum;
	}

	public void setLookNum(int lookNum) {
		this.lookNum = lookNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
}
