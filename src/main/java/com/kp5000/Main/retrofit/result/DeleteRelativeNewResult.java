/*
 * Result listing the ids of deleted relatives, with the same type code as the map-based delete
 * result.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.ArrayList;

public class DeleteRelativeNewResult extends BaseResult {
    private static final long serialVersionUID = -2026754533269410858L;

    public ArrayList<Integer> list; //被删除的亲人Id
    public Integer type; // 联系人方式还是关系Id方式 1 联系人 2 关系人;

}
