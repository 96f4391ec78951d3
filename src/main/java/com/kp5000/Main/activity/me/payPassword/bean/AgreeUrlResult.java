/*
 * Server result carrying a link address and its agreement title.
 */
package com.kp5000.Main.activity.me.payPassword.bean;

import com.kp5000.Main.api.result.BaseResult;

public class AgreeUrlResult extends BaseResult{
    public String linkUrl;
    public String protocalTitle;
}
