/*
 * Plain serializable bean for one blacklisted relative: an image url, a member id, a name, a flag
 * and a list of RelativeBlacklistItemAll relations, each read and written through its own getter
 * and setter.
 */
package com.kp5000.Main.model.relative;

import java.io.Serializable;
import java.util.List;

/**
 * A deleted relative in the blacklist: who, and the relations (detail) that were deleted.
 */
public class RelativeBlacklistItem implements Serializable {

	/**
	 * Fixed so that serialized instances keep deserializing while the fields keep their shape;
	 * changing it makes stored or passed copies fail to load.
	 */
	private static final long serialVersionUID = 3291586302771658211L;

	private String imgUrl;
	private Integer bandMemberId;
	private String name;
	private Integer flag;
	/**
	 * Stays null until setDetail is called; the whole item serializes only if the list
	 * implementation put here is serializable.
	 */
	private List<RelativeBlacklistItemAll> detail;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public Integer getBandMemberId() {
		return bandMemberId;
	}

	public void setBandMemberId(Integer bandMemberId) {
		this.bandMemberId = bandMemberId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public List<RelativeBlacklistItemAll> getDetail() {
		return detail;
	}

	public void setDetail(List<RelativeBlacklistItemAll> detail) {
		this.detail = detail;
	}
}
