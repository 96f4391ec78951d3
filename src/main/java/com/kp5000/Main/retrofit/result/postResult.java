package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

/**
 * Answer to publishing a post: the new post's id and creation time.
 */
public class postResult extends BaseResult {

	private static final long serialVersionUID = 7012933812946231157L;

	public int forumId;
	public String createTime;
}
