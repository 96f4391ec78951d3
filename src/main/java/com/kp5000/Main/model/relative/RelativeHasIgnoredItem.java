/*
 * Serializable bean for one ignored relative, holding seven fields (image url, member id, relation
 * name, state, relation id, relation degree and name) that are filled through setters; every field
 * starts null until its setter is called.
 */
package com.kp5000.Main.model.relative;

import java.io.Serializable;

/**
 * A relative that was ignored once: who, the relation and its state.
 */
public class RelativeHasIgnoredItem implements Serializable {

	/**
	 * Fixed so that serialized instances keep deserializing while the fields keep their shape;
	 * changing it makes copies written earlier fail to load.
	 */
	private static final long serialVersionUID = 8305264176023114327L;

	private String imgUrl;
	private Integer bandMemberId;
	private String relativesName;
	private String state;
	private Integer relationId;
	private Integer relationDegree;
	private String name;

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

	public String getRelativesName() {
		return relativesName;
	}

	public void setRelativesName(String relativesName) {
		this.relativesName = relativesName;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Integer getRelationId() {
		return relationId;
	}

	public void setRelationId(Integer relationId) {
		this.relationId = relationId;
	}

	public void setRelationDegree(Integer relationDegree) {
		this.relationDegree = relationDegree;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
