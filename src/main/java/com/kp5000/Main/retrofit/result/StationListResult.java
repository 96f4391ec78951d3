/*
 * Carries a list of stations; each Station holds its products, and each Product holds its specs,
 * of which only unitPrice is kept.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class StationListResult extends BaseResult {

    public static class Spec {
        public double unitPrice;
    }

    public static class Product {
        public int baseId;
        public String name;
        public String imgPath;
        public List<Spec> specs;
    }

    public static class Station {
        public int id;
        public int hometownId;
        public int isVip;         //会员标识
        public String name;         //店铺名称
        public String intro;
        public int regionId;
        public int level;         //服务等级
        public String phoneNum;
        public int memberId;
        public int type;
        public int haveProd;
        public String imgPath;
        public int state;
        /**
         * Each station's product list reads null when unset, so nested reads need a check at each
         * level.
         */
        public List<Product> product;
    }

    public List<Station> list;

}
