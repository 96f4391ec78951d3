/*
 * Holds one product detail. The product field holds a Product, which carries its images and specs
 * as lists of the nested img and specs classes.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class ProductDetialResult extends BaseResult {

    public static class specs {
        public int specsId;
        public String specsDesc;
        public int stock;
        public double unitPrice;
    }

    public static class img {
        public int isMain;
        public String imgPath;
        public int imgId;
    }

    public static class Product {
        public int baseId;
        public int memberId;
        public int stationId;
        public String name;
        public String intro;
        public String gmtDate;
        public String shareUrl;
        public String shareTitle;
        public String shareContent;
        /**
         * The field and its element type share the name img, and Java keeps type names and field
         * names apart; renaming the class means changing these list types too.
         */
        public List<img> img;
        public List<specs> specs;
    }

    public Product product;

}
