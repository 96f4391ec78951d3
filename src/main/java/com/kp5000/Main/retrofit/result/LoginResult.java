/*
 * Plain holder of the login reply fields; setPwdFlag and mbId read 0 when unset, while setPassFlag
 * and freePayFlag read null.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

/**
 * Description: 登陆成功返回体
 */
public class LoginResult extends BaseResult {

    public String token;
    public String type;
    public int setPwdFlag;
    public Integer setPassFlag;
    public Integer freePayFlag;
    public int mbId;
}
