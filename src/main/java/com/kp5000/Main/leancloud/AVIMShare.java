package com.kp5000.Main.leancloud;

import java.util.Map;

public class AVIMShare {
	public Integer shareId;//分享id。
	public String shareContent;//分享的内容。
	public String shareImgUrl;//分享的图片甚至文件或者缩略图。
	public String shareUrl;//分享的action。
	public Integer shareType;//分享类型
	/**
	 * Free-form map, so its keys and value types are not checked.
	 */
	public Map<String,Object> shareData;//分享的数据实体类
}
