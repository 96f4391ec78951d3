package com.kp5000.Main.aversion3.find.model;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

/**
 * A page of a card's (or a card resource's) like list.
 */
public class LikeListModel extends BaseResult {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }
}
