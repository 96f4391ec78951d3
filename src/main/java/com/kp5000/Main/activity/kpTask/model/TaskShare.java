package com.kp5000.Main.activity.kpTask.model;

import com.kp5000.Main.api.result.BaseResult;

/**
 * What a task share shows: title, text and link.
 */
public class TaskShare extends BaseResult {

	private static final long serialVersionUID = -1950342251762399611L;

	private String title;
	private String content;
	private String shareUrl;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getShareUrl() {
		return shareUrl;
	}
}
