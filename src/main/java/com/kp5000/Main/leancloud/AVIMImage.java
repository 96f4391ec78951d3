/*
 * Image attributes plus two helpers that append resize query strings to an image URL.
 */
package com.kp5000.Main.leancloud;

import java.math.BigInteger;

public class AVIMImage{
	public BigInteger bigsize;
	public String url;
	public Integer width;
	public Integer height;
	public Integer size;
	/**
	 * E.g. ("a.jpg", 200, 100) gives "a.jpg?imageView/0/w/200/h/100/q/100"; quality is fixed at
	 * 100.
	 */
	public static String getThumbnailUrl(String realUrl,int width,int height){
		StringBuffer url=new StringBuffer();
		url.append(realUrl).append("?imageView/0/").append("w/")
		.append(width)
		.append("/h/").append(height)
		.append("/q/100");
		return url.toString();
	}
	//获取oss的缩略图
	public static String getOssThumbnailUrl(String realUrl,int width,int height,int qualtity){
		StringBuffer url=new StringBuffer();
		url.append(realUrl).append("?x-oss-process=image/")
				.append("resize,m_lfit,h_")
				.append(height).append(",w_")
				.append(width)
				.append("/quality,Q_").append(qualtity);
		return url.toString();
	}
}
