/*
 * Result holder for a relative's star details. It carries a list of entries with a star sum, a
 * numeric item sum, text and a praise id.
 */
package com.kp5000.Main.widget.other;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class RelativeStarDetail extends BaseResult {

    /**
     * This is a non-static inner class, so each instance needs an enclosing RelativeStarDetail.
     */
    public class RelativeStarDetailList {
        public String starsum;
        public float itemsum = 0;
        public String content;
        public String praiseId;
    }

    /**
     * Creates an entry bound to this result.
     */
    public RelativeStarDetailList newOnePersonList() {
        RelativeStarDetailList bean = new RelativeStarDetailList();
        return bean;
    }

    private List<RelativeStarDetailList> list;

    public List<RelativeStarDetailList> getList() {
        return list;
    }

    public void setList(List<RelativeStarDetailList> list) {
        this.list = list;
    }
}
