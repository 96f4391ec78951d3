/*
 * Serializable bean holding member ids, an optional death id, a place, and goods ids and counts,
 * each behind a getter and setter.
 */
package com.kp5000.Main.goods;

import java.io.Serializable;

public class GoodsWorshipPay implements Serializable {

	private static final long serialVersionUID = 7950600075792635126L;

	private int mbId;

	private int deathMbId;

	/**
	 * Boxed, so it stays null when unset, unlike the int ids, which default to 0.
	 */
	private Integer deathId;

	private String place;

	/**
	 * Ids and counts are kept as raw strings; nothing here parses them or checks that they line
	 * up.
	 */
	private String goodsIds;

	private String goodsNums;

    public int getMbId() {
        return mbId;
    }

    public void setMbId(int mbId) {
        this.mbId = mbId;
    }

    public int getDeathMbId() {
        return deathMbId;
    }

    public void setDeathMbId(int deathMbId) {
        this.deathMbId = deathMbId;
    }

    public Integer getDeathId() {
        return deathId;
    }

    public void setDeathId(Integer deathId) {
        this.deathId = deathId;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getGoodsIds() {
        return goodsIds;
    }

    public void setGoodsIds(String goodsIds) {
        this.goodsIds = goodsIds;
    }

    public String getGoodsNums() {
        return goodsNums;
    }

    public void setGoodsNums(String goodsNums) {
        this.goodsNums = goodsNums;
    }
}
