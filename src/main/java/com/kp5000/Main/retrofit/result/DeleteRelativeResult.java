/*
 * Result listing contacts that must also be deleted. Each has contact, member and relation ids, a
 * degree, name, avatar, relation name, registration state and a checked flag.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class DeleteRelativeResult extends BaseResult {
    private static final long serialVersionUID = -2026754533269410858L;


    public List<DeleteMember> list; //避免关系图混乱 需要删除的联系人

    public static class DeleteMember {
        /**
         * contactId : 51535
         * name : 二丫丫
         * mbId : 515389
         * relationDegree : 10996
         * relationId : 51536
         * checked : 1
         * relativesName : 女儿
         */

        public Integer contactId;
        public String headImgUrl;
        public String name;
        public Integer mbId;
        public Integer relationDegree;
        public Integer relationId;
        /**
         * Primitive int; the sample shows 1, and an unset value reads 0.
         */
        public int checked;
        public String relativesName;
        public String state; //0 未注册 1激活了 2注册了

    }
}
