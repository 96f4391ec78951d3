/*
 * Serializable bean pairing a relation's name with its id through plain getters and setters;
 * RelativeBlacklistItem holds a list of these.
 */
package com.kp5000.Main.model.relative;

import java.io.Serializable;

/**
 * One deleted relation of a blacklisted relative: its name and id.
 */
public class RelativeBlacklistItemAll implements Serializable {

	/**
	 * Fixed so serialized instances keep deserializing while the fields stay the same.
	 */
	private static final long serialVersionUID = -1620367420924178841L;

	private String relativesName;
	private Integer relationId;

	public String getRelativesName() {
		return relativesName;
	}

	public void setRelativesName(String relativesName) {
		this.relativesName = relativesName;
	}

	public Integer getRelationId() {
		return relationId;
	}

	public void setRelationId(Integer relationId) {
		this.relationId = relationId;
	}
}
