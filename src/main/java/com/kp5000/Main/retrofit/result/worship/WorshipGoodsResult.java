/*
 * Response listing goods, each with an id, image URL, name and a numeric price.
 */
package com.kp5000.Main.retrofit.result.worship;

import com.kp5000.Main.api.result.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class WorshipGoodsResult extends BaseResult {

    private static final long serialVersionUID = -2026754533269410858L;

    public ArrayList<Goods> list;

    public static class Goods implements Serializable{

        public Integer goodsId;

        public String goodsImgUrl;

        public String goodsName;

        /**
         * A primitive double, so an absent price reads as 0.0 rather than null.
         */
        public double price;

        /**
         * A primitive boolean that starts false when the response omits it, and stays public so
         * code can toggle it on an entry.
         */
        public boolean selected;
    }
}
