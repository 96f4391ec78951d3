/*
 * Carries a list of Relation entries, each pairing a relation id and name with sex and seniority.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class MergeRelationListResult extends BaseResult {

    private static final long serialVersionUID = -2026754533269410858L;

    public static class Relation {
        public Integer relationId;
        /**
         * sex is a nullable Integer here, unlike the String sex fields in other results.
         */
        public Integer sex;
        public String relationName;
        public String seniority;
    }

    public List<Relation> list;

}
