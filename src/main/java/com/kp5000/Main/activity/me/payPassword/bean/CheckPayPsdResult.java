/*
 * Server result reporting wrong password attempts and the maximum allowed.
 */
package com.kp5000.Main.activity.me.payPassword.bean;

import com.kp5000.Main.api.result.BaseResult;

public class CheckPayPsdResult extends BaseResult{
    public int maxWrongCount;
    public int errorCount;
}
