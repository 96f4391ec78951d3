/*
 * Carries a list of RelativeDetails entries, each describing one relative with who brought them
 * in, relation data, an image and a sort value.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.io.Serializable;
import java.util.List;

public class RelativeDefendResult extends BaseResult {

    private static final long serialVersionUID = -2026754533269410858L;

    /**
     * Implements Serializable itself, so a single entry can be serialized without the outer
     * result.
     */
    public static class RelativeDetails implements Serializable{
        public Integer bringIntoPeopleId;
        public String bringIntoPeopleName;
        public Integer relationId;
        public String name;
        public Integer mbId;
        public String sex;
        public String loginName;
        public String relativesName;
        public String text;
        public Integer relationDegree;
        public String imgUrl;
        public Integer sort;
        /**
         * isChecked is a plain int that reads 0 on a new entry, unlike the nullable Integer fields
         * above it.
         */
        public int isChecked;
    }

    public List<RelativeDetails> list;

}
