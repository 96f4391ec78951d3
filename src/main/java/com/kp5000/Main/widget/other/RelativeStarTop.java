/*
 * Serializable result holding content, a life-drip id and a list of ranked relative entries.
 */
package com.kp5000.Main.widget.other;

import com.kp5000.Main.api.result.BaseResult;

import java.io.Serializable;
import java.util.List;

public class RelativeStarTop extends BaseResult implements Serializable {

    /**
     * This is static and Serializable, so the list can travel with its parent when the parent is
     * serialized.
     */
    public static class RelativeStarTopList implements Serializable{
        public String relativesName;
        public String mbName;
        public String sex;
        public String headImgUrl;
        public String laudNum;
        public Integer lifeDripId;
        public String relativesId;
        public Integer mbId;
        public String newContent;
    }

    public String content;

    public Integer lifeDripId;

    public List<RelativeStarTopList> list;
}
