/*
 * Holds a surname's name, an introduction text and a related url.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class SurnameIntroduceResult extends BaseResult {

    private static final long serialVersionUID = 4206290623579710341L;

    public String introduction;
    public String name;
    public String baiduUrl;

}
