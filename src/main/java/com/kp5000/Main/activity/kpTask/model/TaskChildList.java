/*
 * Result type that adds a list of TaskChild entries to the BaseResult fields; toString renders the
 * list through each element's own toString.
 */
package com.kp5000.Main.activity.kpTask.model;

import com.kp5000.Main.api.result.BaseResult;

import java.util.ArrayList;

public class TaskChildList extends BaseResult {
    private ArrayList<TaskChild> childList;

    public ArrayList<TaskChild> getChildList() {
        return childList;
    }

    public void setChildList(ArrayList<TaskChild> childList) {
        this.childList = childList;
    }

    @Override
    public String toString() {
        return "TaskChildList{" +
                "childList=" + childList +
                '}';
    }
}
