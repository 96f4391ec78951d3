/*
 * Holds a phone balance reply: state, remaining time values, a balance, a link, and flag and
 * message fields.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class PhoneAmountResult extends BaseResult {

    private static final long serialVersionUID = 28169299683159913L;

    public Integer state;
    public Integer remainTime;
    public Integer remainSecond;
    /**
     * A primitive double, so it reads 0.0 when unset, while the Integer fields read null.
     */
    public double balance;
    public String linkUrl;
    public String favorableFlag;
    public Integer favUseFlag;
    public String fromMember;
    public String title;
    public String content;
}
