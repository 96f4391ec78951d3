/*
 * Plain holder of the code-login reply fields; the two int fields read 0 and the Strings read null
 * when unset.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

/**
 * Description: 验证码登陆成功返回体
 */
public class LoginValidateCodeResult extends BaseResult {

    public int setPwdFlag;
    public int mbId;
    public String type;
    public String token;
}
