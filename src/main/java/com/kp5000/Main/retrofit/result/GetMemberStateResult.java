/*
 * Result carrying a member's id, name, avatar URL and relation name.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class GetMemberStateResult extends BaseResult {
    public int id;
    public String name;
    public String headImgUrl;
    public String relativesName;
}
