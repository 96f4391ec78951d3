/*
 * Plain holder of the fields returned on registration; the int flags read 0 when unset, while the
 * Integer flags setPassFlag and freePayFlag read null.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

/**
 * Description: 注册成功返回体
 */
public class LoginRegisterResult extends BaseResult {

    public String name;
    public String token;
    public int id;
    public String sex;
    public int newMbFlag;
    public String type;
    public int setPwdFlag;
    public String headImgUrl;
    public Integer setPassFlag;
    public Integer freePayFlag;
    public int mbId;
}
