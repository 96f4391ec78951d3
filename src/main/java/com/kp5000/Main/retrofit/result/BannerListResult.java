/*
 * Result listing banners, each with a link, cover image, topic id, view count, title and an optIns
 * value.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class BannerListResult extends BaseResult{

    public List<BannerInfo> list;

    public static class BannerInfo{

        /**
         * linkUrl : http://www.baidu.com
         * optIns : 1
         * topicId : 271
         * relLookNum : 1007
         * title : 这个夏天最流行的T恤
         */

        public String linkUrl;
        public String coverImgUrl;
        /**
         * Boxed Integer like the other numbers in this class, so callers must check for null
         * before unboxing.
         */
        public Integer optIns;
        public Integer topicId;
        public Integer relLookNum;
        public String title;
    }



}
