/*
 * Carries a list of Content items, each with a title, comment, urls, int width and height, and its
 * own list of Classify tags.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class SameCityIntroductionResult extends BaseResult {

    public static class Classify {
        public Integer typeId;
        public String typeName;
        public String typeNo;
        public Integer imageId;

    }

    public static class Content {
        public String comment;
        public String title;
        public int width;
        public String url;
        public Integer memberId;
        public Integer id;
        public Integer laudNum;
        public int height;
        public String linkUrl;
        /**
         * The capitalized field name Classifys is used as it stands, so any code reading it must
         * match that exact spelling.
         */
        public List<Classify> Classifys;

    }

    public List<Content> list;


}
