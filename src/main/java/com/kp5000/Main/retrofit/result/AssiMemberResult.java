/*
 * Result listing members with id, name, avatar, relation name and sex, plus silver and copper
 * counts as boxed Integers that may be null.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class AssiMemberResult extends BaseResult {
    public List<MemberBean> list;
    public Integer sliverNum;
    public Integer copperNum;

    public static class MemberBean {
        public Integer memberId;
        public String name;
        public String headImgUrl;
        public String relativeName;
        /**
         * 1 男
         * 2 女
         */
        public String sex;
    }
}
