/*
 * Carries a list of topic themes on a result that extends BaseResult, with a getter, a setter and
 * a toString that prints the list.
 */
package com.kp5000.Main.activity.topic.model;

import com.kp5000.Main.api.result.BaseResult;

import java.util.ArrayList;

public class TopicThemeList extends  BaseResult {
    ArrayList<TopicTheme> list ;

    public ArrayList<TopicTheme> getList() {
        return list;
    }

    public void setList(ArrayList<TopicTheme> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "TopicThemeList{" +
                "list=" + list +
                '}';
    }
}
