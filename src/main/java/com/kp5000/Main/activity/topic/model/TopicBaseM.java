package com.kp5000.Main.activity.topic.model;

import com.kp5000.Main.api.result.BaseResult;

/**
 * Common part of the topic answers: the topic's title and its collect, share and comment counts.
 */
public class TopicBaseM extends BaseResult {

	private static final long serialVersionUID = -608417739916373205L;

	private String title;
	private int collectNum;
	private int shareNum;
	private int commentNum;

	public String getTitle() {
		return title;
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

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
}
