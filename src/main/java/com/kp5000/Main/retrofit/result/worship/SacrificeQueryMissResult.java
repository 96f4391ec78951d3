/*
 * Response carrying two independent lists, messages as Miss and gifts as Gift. Neither list is
 * initialized here, so each stays null until filled.
 */
package com.kp5000.Main.retrofit.result.worship;

import com.kp5000.Main.api.result.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class SacrificeQueryMissResult extends BaseResult {
    public ArrayList<Miss> missList;
    public ArrayList<Gift> giftList;

    /**
     * Same fields as Danmu except goodsImgUrl, which this class does not have.
     */
    public static class Miss implements Serializable{
        public Integer missId;

        public Integer mbId;

        public String mbName;

        public String headImgUrl;

        public String missContent;

        public String missDate;
    }

    /**
     * Same field set as SacrificeGoodsRecordResult.Goods, declared again as a separate type.
     */
    public static class Gift implements Serializable{
        public Integer worshipId;
        public Integer mbId;
        public String mbName;
        public String headImgUrl;
        public String worshipDate;
        public String goodsImgUrl;
        public String goodsName;
    }
}
