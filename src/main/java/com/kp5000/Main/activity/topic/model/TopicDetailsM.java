/*
 * Extends TopicBaseM with a collect flag, cover image URL, introduction, optIns text and an
 * ordered list of content fragments. toString prints only optIns and the content list, so the
 * other fields here do not appear in it.
 */
package com.kp5000.Main.activity.topic.model;

import java.util.ArrayList;

public class TopicDetailsM extends TopicBaseM {
    private int collectFlag;
    String  optIns;
    String coverImgUrl;
    String introduce;

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getOptIns() {
        return optIns;
    }

    public void setOptIns(String optIns) {
        this.optIns = optIns;
    }

    public ArrayList<TopicContentM> getContent() {
        return content;
    }

    public void setContent(ArrayList<TopicContentM> content) {
        this.content = content;
    }

    /**
     * Each TopicContentM fragment parses its own height and width when they are read.
     */
    ArrayList<TopicContentM> content ;

    public int getCollectFlag() {
        return collectFlag;
    }

    public void setCollectFlag(int collectFlag) {
        this.collectFlag = collectFlag;
    }

    @Override
    public String toString() {
        return "TopicDetailsM{" +
                "optIns='" + optIns + '\'' +
                ", content=" + content +
                '}';
    }
}
