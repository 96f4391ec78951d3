/*
 * Response listing goods records, where each entry pairs a worshipId and member details with one
 * goods name and image.
 */
package com.kp5000.Main.retrofit.result.worship;

import com.kp5000.Main.api.result.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class SacrificeGoodsRecordResult extends BaseResult {
    public ArrayList<Goods> list;

    public static class Goods implements Serializable{
        /**
         * This field set matches SacrificeQueryMissResult.Gift exactly, yet the two remain
         * distinct, non-interchangeable types.
         */
        public Integer worshipId;
        public Integer mbId;
        public String mbName;
        public String headImgUrl;
        public String worshipDate;
        public String goodsImgUrl;
        public String goodsName;
    }
}
