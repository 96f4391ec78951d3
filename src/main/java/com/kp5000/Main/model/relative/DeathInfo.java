package com.kp5000.Main.model.relative;

import java.io.Serializable;

/**
 * A deceased relative for the worship screens: who, the death day and birthday, and the kinds of
 * worship offered (type, comma-terminated; isShowFlower once there is one).
 */
public class DeathInfo implements Serializable {

	private static final long serialVersionUID = 6652196035720183301L;

	public Integer mId;
	public Integer relationId;
	public String nickName;
	public String relativeName;
	public String headImgUrl;
	public String state;
	public String deathday;
	public String birthdaySun;
	public String birthdayType;
	public String type = "";
	public boolean isShowFlower;
}
