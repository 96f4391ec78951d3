/*
 * Plain holder of one member's basic profile fields; id reads 0 when unset and the Strings read
 * null.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class MemberInfoResult extends BaseResult {

    public int id;
    public String firstName;
    public String lastName;
    public String headImgUrl;
    public String sex;
    public String state;
}
