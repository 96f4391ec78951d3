/*
 * Serializable pair of a post id and a video URL, both strings.
 */
package com.kp5000.Main.model;

import java.io.Serializable;

public class Video4H5 implements Serializable{

	private static final long serialVersionUID = 8151602834587367682L;

	/**
	 * 帖子的id
	 */
	public String forumId;

	/**
	 * 视频的url
	 */
	public String videoUrl;
}
