/*
 * Holds one supply or demand entry: a phone, a member id, a memo, share fields and a list of image
 * urls.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class SupplyDemandResult extends BaseResult {

    public String phoneNum;
    public Integer mbId;
    public String memo;
    public String wapUrl;
    public String shareTitle;
    public String shareContent;
    public List<String> imgUrl;
}
