/*
 * Carries a list of member id and name pairs, one MemberNames entry each, beside whatever
 * BaseResult holds.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class MemberIdNamesResult extends BaseResult {

    private static final long serialVersionUID = -597239070704777503L;

    /**
     * Static nested, so an entry can be created without an outer result instance.
     */
    public static class MemberNames {
        public Integer mbId;
        public String mbName;
    }

    public List<MemberNames> list;

}
