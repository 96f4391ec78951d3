/*
 * Adds a list of video entries to the comment fields; each entry has a title, post id, view count,
 * duration and picture URL.
 */
package com.kp5000.Main.retrofit.model;

import java.util.List;

public class PostVideo extends BaseComment {//平台视频基础信息
    public List<ListBean> list;

    public static class ListBean {
        /**
         * lookNum : 0
         * title : 20720160629
         * forumId : 6533
         * mediaLength : 13
         */

        public int lookNum;
        public String title;
        public int forumId;
        public int mediaLength;
        public String picUrl;
    }
}
