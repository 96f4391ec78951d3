/*
 * Holds a surname's share data: image url, name, origin, introduction, notable people,
 * distribution, forefathers and a related url.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class SurnameShareResult extends BaseResult {

    private static final long serialVersionUID = 4206290623579710340L;

    public String imgUrl;
    public String introduction;
    public String celebrity;
    public String distribution;
    public String forefathers;
    public String baiduUrl;
    public String origin;
    public String name;
}
