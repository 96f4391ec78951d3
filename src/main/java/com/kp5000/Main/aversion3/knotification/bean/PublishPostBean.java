/*
 * Holds a post's topic id as a primitive long, plus its title.
 */
package com.kp5000.Main.aversion3.knotification.bean;

/**
 * 发表贴子bean
 */

public class PublishPostBean {

    public long topicId;
    public String title;
}
