/*
 * Result listing postal addresses. Each serializable entry holds a province, city, region and town
 * as paired ids and names, plus a detail address, contact name, phone number, zip code, id and
 * member id.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.io.Serializable;
import java.util.List;

public class AddressListResult extends BaseResult {
    private static final long serialVersionUID = -2638131735174830531L;
    public List<AddressInfo> list;

    public static class AddressInfo implements Serializable {
        private static final long serialVersionUID = 3705634219777626884L;
        /**
         * 是否默认地址： "0"地址不是默认地址  ;"1" 地址是默认地址
         * isDefault
         */
        public String isDefault;
        public Integer regionId;
        public String regionName;
        public Integer provinceId;
        public String provinceName;
        public String townName;
        public Integer townId;
        public Integer cityId;
        public String cityName;
        public String detailAddress;
        public String contactName;
        public String phoneNum;
        /**
         * Stored as an Integer, so a zip code with a leading zero loses that digit, for example
         * 012345 becomes 12345.
         */
        public Integer zipCode;
        public Integer id;
        public Integer memberId;

    }
}
