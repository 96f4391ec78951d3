/*
 * Holds one nullable Integer id for a birthday notice.
 */
package com.kp5000.Main.aversion3.knotification.bean;

/**
 * 生日提醒
 */

public class BirthdayNoticeBean {

    public Integer birthId;
}
