package com.kp5000.Main.aversion3.knotification.bean;

/**
 * 发表贴子bean
 */

public class PublishCardBean {

   /* memberId	发布者ID
    cardId	卡片ID*/

    public Integer memberId;
    /**
     * Boxed, so a missing card id is null.
     */
    public Integer cardId;
}
