/*
 * Response carrying one address, both as a nested AddressListResult.AddressInfo behind a getter
 * and setter and as flat public fields below; the two are independent, so filling one leaves the
 * other unset.
 */
package com.kp5000.Main.api.result;

import com.kp5000.Main.retrofit.result.AddressListResult;

public class AddressInfoResult extends BaseResult {

	private AddressListResult.AddressInfo addressInfo;

	/**
	 * Returns a new empty instance each call; it is not stored in addressInfo.
	 */
	public AddressListResult.AddressInfo newAddressInfo() {
		return new AddressListResult.AddressInfo();
	}

	public AddressListResult.AddressInfo getAddressInfo() {
		return addressInfo;
	}

	public void setAddressInfo(AddressListResult.AddressInfo addressInfo) {
		this.addressInfo = addressInfo;
	}

	public Integer id;
	public Integer mbId;
	public String contactName;
	public String phoneNum;
	public Integer provinceId;
	public String provinceName;
	public Integer cityId;
	public String cityName;
	public Integer regionId;
	public String regionName;
	public Integer townId;
	public String townName;
	public String detailAddress;
	public String isDefault;
	public Integer zipCode;
}
