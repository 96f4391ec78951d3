/*
 * A read-only holder for one exchange-list prize. It has getters only and no setters, and it is
 * Serializable, so it can be put in an Intent or a Bundle.
 */
package com.kp5000.Main.activity.me.Model;

import java.io.Serializable;

/**
 * A prize of the exchange list: kind, state (0 open, 1 used), end time, goods, merchant and the links of its pages.
 */
public class ItemResult implements Serializable {

	/**
	 * Fixes the serialized form's version. Changing it makes objects serialized under the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = 2284911207312065443L;

	private String id;
	private int type;
	private int state;
	/**
	 * Kept as a long, not an int, so a millisecond-scale time value would fit.
	 */
	private long endTime;
	private String awardwardPicture;
	private String merchantName;
	private String goodsName;
	private String ctname;
	private String exchangeURL;
	private String voucherURL;
	private String kpBusinessURL;
	private String logisticsURL;
	private String urlImgMain;

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getState() {
		return state;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getAwardwardPicture() {
		return awardwardPicture;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getCtname() {
		return ctname;
	}

	public String getExchangeURL() {
		return exchangeURL;
	}

	public String getVoucherURL() {
		return voucherURL;
	}

	public String getKpBusinessURL() {
		return kpBusinessURL;
	}

	public String getLogisticsURL() {
		return logisticsURL;
	}

	public String getUrlImgMain() {
		return urlImgMain;
	}
}
