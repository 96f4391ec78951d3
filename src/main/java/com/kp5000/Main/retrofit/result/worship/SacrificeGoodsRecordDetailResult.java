/*
 * Response that adds one member's id, name, avatar URL and date to BaseResult, along with the list
 * of goods attached to that record.
 */
package com.kp5000.Main.retrofit.result.worship;

import com.kp5000.Main.api.result.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class SacrificeGoodsRecordDetailResult extends BaseResult {
    public Integer mbId;

    public String mbName;

    public String headImgUrl;

    public String worshipDate;

    /**
     * Here price is a String, unlike the double in WorshipGoodsResult, so it must be parsed before
     * any arithmetic.
     */
    public ArrayList<GoodsDetail> list;

    public static class GoodsDetail implements Serializable{
        public String goodsName;
        public String goodsImgUrl;
        public String price;
    }
}
