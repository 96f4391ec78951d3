/*
 * Holds an optional MemberWeixin with a nickname and a head image url; memberWeixin is null until
 * set.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class WxMemberResult extends BaseResult {

    private static final long serialVersionUID = -8448069938367350363L;

    public static class MemberWeixin {
        public String nickname;
        public String headimgurl;
    }

    public MemberWeixin memberWeixin;

}
