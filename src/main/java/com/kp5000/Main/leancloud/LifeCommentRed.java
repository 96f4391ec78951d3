/*
 * Serializable holder of a type and several boxed ids, so any field may be null when absent.
 */
package com.kp5000.Main.leancloud;

import java.io.Serializable;

public class LifeCommentRed implements Serializable {

	private static final long serialVersionUID = 4615801542291603631L;
	
	public Integer type;//类型
	public Integer commentId;//评论ID
	public Integer commentMbId;//评论人ID
	public Integer mbId;
	public Integer lfDpid;
    
}
