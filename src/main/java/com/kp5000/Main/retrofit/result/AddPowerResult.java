package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class AddPowerResult extends BaseResult {
    private static final long serialVersionUID = -8313485265461943319L;

    public int actId;   //活动Id
    /**
     * 10 means no gourd seed yet, 20 means power is already held.
     */
    public int state;   //活动状态 10 未拥有葫芦籽 20 已拥有点点力
    public int sumPower; //加点成功后，返回的点点力
    /**
     * 1 means the add succeeded and 0 that it failed; check this before reading sumPower.
     */
    public int power;   //1=加点成功  0 加点失败
}
