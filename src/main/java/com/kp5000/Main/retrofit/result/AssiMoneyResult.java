/*
 * Result of an assist action carrying money, a tip message, silver and copper counts, the assisted
 * member id, gourd types and a finish flag.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class AssiMoneyResult extends BaseResult {
    private static final long serialVersionUID = 4206290623579710340L;

    /**
     * money : 0.0
     * tipMsg : 凭召唤证会使用银葫芦,准备好了
     * beDefenseGourdType:
     * copperNum : 0
     * actId : 20
     * sliverNum : 1
     * beAssiMemberId : 515265
     * defenseGourdType :
     * assGourdType :
     */

    public String headImgUrl;
    /**
     * A primitive double, so an unset amount reads as 0.0, the same value the sample shows.
     */
    public double money;
    public String tipMsg;
    public Integer beDefenseGourdType;
    public Integer copperNum;
    public Integer actId;
    public Integer sliverNum;
    public Integer beAssiMemberId;
    public Integer defenseGourdType;
    public Integer assGourdType;
    public Integer useFinishFlag;
}
