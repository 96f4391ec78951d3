/*
 * Result wrapping a notice flag and a list of notices behind plain getters and setters. toString
 * prints both, using the list's own toString.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.ArrayList;

public class GroupNotiveResult extends BaseResult {

    private int hasNoticeFlag;
    private ArrayList<GroupNotiveInfo> list;

    public int getHasNoticeFlag() {
        return hasNoticeFlag;
    }

    public void setHasNoticeFlag(int hasNoticeFlag) {
        this.hasNoticeFlag = hasNoticeFlag;
    }

    public ArrayList<GroupNotiveInfo> getList() {
        return list;
    }

    public void setList(ArrayList<GroupNotiveInfo> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // A null list prints as "null" through string concatenation instead of throwing.
        return "GroupNotiveResult{" +
                "hasNoticeFlag=" + hasNoticeFlag +
                ", list=" + list +
                '}';
    }
}
