/*
 * Carries a list of ListBean entries, each with relation and bridge ids, degree, states, and the
 * member's nickname, sex and image.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class RequestJoinFamilyResult extends BaseResult {


    public List<ListBean> list;

    public static class ListBean {
        public String mbState;
        public String state;
        /**
         * The int ids read 0 when unset and the Strings read null.
         */
        public int bridgeId;
        public int relationDegree;
        public int bandMenberId;
        public String headImgUrl;
        public int relationId;
        public String nickName;
        public String sex;
        public String relativesName;
    }
}
