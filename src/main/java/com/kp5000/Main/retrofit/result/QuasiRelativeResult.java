/*
 * Carries a list of Quasi entries, one per candidate relative, with relation ids, degree, names
 * and an image.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class QuasiRelativeResult extends BaseResult {

    public static class Quasi {
        public int relationId;
        public int bandMemberId;
        public int checked;
        public int relationDegree;
        public String relativesName;
        public String name;
        public String imgUrl;
        public String state;
        /**
         * locaState is a nullable Integer beside the int checked, so it can be absent where
         * checked would read 0.
         */
        public Integer locaState;
    }

    public List<Quasi> list;

}
