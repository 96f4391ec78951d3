/*
 * Result whose only field, state, is a String code; compare it as text, since "01" is not equal to
 * "1".
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class AppPowerResult extends BaseResult {
    private static final long serialVersionUID = 404919933428041549L;

    /**
     * 01:成功打开暖貔貅程序
     * -1:其他错误，拒绝打开暖貔貅
     * -2:已打开暖貔貅，请勿频繁操作..
     * -3:暖貔貅电量不足，请及时充电..
     * -4:暖貔貅未激活，请及时激活...
     * -5:暖貔貅电量不足，请及时充电
     * -6:暖貔貅未激活，请及时激活
     */
    public String state;
}
